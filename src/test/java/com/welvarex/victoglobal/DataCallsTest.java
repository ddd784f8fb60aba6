/*
 * Robolectric tests for the SQLite game store and the HTTPS request class, each used the way the
 * app uses it. The first test stores games in the main table and in the temporary league table,
 * then reads, filters, updates and deletes them. League names that contain quotes or SQL text must
 * be matched literally. The second test starts a StubServer whose bill check accepts a single
 * argument set, then calls the five requests. It also points strDomain at a wrong page, a missing
 * page and a stopped server to get -1 back. The server field is only set in the second test, so
 * tearDown checks it for null.
 */
package com.welvarex.victoglobal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.SQLiteHelper;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D1 SQLiteHelper and D2 RequestHttpsURLConnection, called as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class DataCallsTest {
    StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds a game in which only the key, league, home team and time vary; the away team is
     * derived from the key, so key 12 gives "Away 12".
     */
    static GameItem game(int key, String league, String home, int time) {
        GameItem g = new GameItem();
        g.setGameKey(key);
        g.setGameYear(2026);
        g.setGameDate(2612172100L);
        g.setGameDay(17);
        g.setGameTime(time);
        g.setGameLeague(league);
        g.setGameHome(home);
        g.setGameAway("Away " + key);
        g.setGameAI1Main("1");
        g.setComboHitMain(-1);
        g.setStadiumWeather(3);
        return g;
    }

    static List<Integer> keys(List<GameItem> games) {
        List<Integer> out = new ArrayList<>();
        for (GameItem g : games) {
            out.add(g.getGameKey());
        }
        return out;
    }

    /** D1: the game table and the temporary league table keep what was stored (stadium weather too); league names are bound, not spliced. */
    @Test
    public void sqliteHelperKeepsGamesAndFiltersLeaguesByBoundNames() {
        SQLiteHelper db = new SQLiteHelper(RuntimeEnvironment.getApplication());
        // A league name with apostrophes checks that names are stored and matched as they are.
        String quoted = "Ligue 1 'A'";
        db.insertGameDataList(Arrays.asList(game(11, "EPL", "Arsenal", 2100), game(12, quoted, "Lyon", 930), game(13, "SerieA", "Napoli", 245)));
        db.insertGameData(game(14, "EPL", "Chelsea FC", 2330));

        List<GameItem> all = db.getAllGameData();
        assertEquals(Arrays.asList(11, 12, 13, 14), keys(all));
        GameItem lyon = all.get(1);
        assertEquals(quoted, lyon.getGameLeague());
        assertEquals("Lyon", lyon.getGameHome());
        assertEquals(930, lyon.getGameTime());
        assertEquals(2612172100L, lyon.getGameDate());
        assertEquals(-1, lyon.getComboHitMain());
        assertEquals(3, lyon.getStadiumWeather());
        // selectGameData takes a 1-based row position, so 2 yields the second game inserted, key
        // 12; an unknown position such as 99 returns an empty item with key 0, not null.
        assertEquals(12, db.selectGameData(2).getGameKey());
        assertEquals(3, db.selectGameData(2).getStadiumWeather());
        assertEquals(0, db.selectGameData(99).getGameKey());
        // One league entry is returned per stored game, in insertion order, with duplicates kept.
        assertEquals(Arrays.asList("EPL", quoted, "SerieA", "EPL"), db.getLeaguesStr());

        assertEquals(Arrays.asList(11, 12, 14), keys(db.getSelectLeaguesGames(Arrays.asList("EPL", quoted))));
        assertEquals(3, db.getSelectLeaguesGames(Arrays.asList(quoted)).get(0).getStadiumWeather());
        // This text must match no league at all, which shows the name is compared as a value.
        assertEquals(0, db.getSelectLeaguesGames(Arrays.asList("x' OR '1'='1")).size());

        db.updateGameData(game(13, "SerieA", "Juventus", 245));
        assertEquals("Juventus", db.selectGameData(3).getGameHome());
        // The update leaves paid item at 1 even though game() never sets it.
        assertEquals(1, db.selectGameData(3).getPaidItem());

        // Deleting position 1 removes the first game inserted, key 11.
        db.deleteGameData(1);
        assertEquals(Arrays.asList(12, 13, 14), keys(db.getAllGameData()));

        db.insertTemporaryLeague(Arrays.asList(game(21, "EPL", "Arsenal", 2100), game(22, quoted, "Lyon", 930)));
        assertEquals(Arrays.asList(21, 22), keys(db.getAllTemporaryLeague()));
        assertEquals(quoted, db.getAllTemporaryLeague().get(1).getGameLeague());
        assertEquals(3, db.getAllTemporaryLeague().get(1).getStadiumWeather());
        db.deleteTemporaryLeague();
        assertEquals(0, db.getAllTemporaryLeague().size());
        // Clearing the temporary table leaves the three games in the main table untouched.
        assertEquals(3, db.getAllGameData().size());

        db.deleteAllGameData();
        assertEquals(0, db.getAllGameData().size());
    }

    /** D2: the five calls against the server; requestGenuineBill gives -1 on a failed or malformed answer. */
    @Test
    public void requestsReachTheServerPagesAndBillFailuresGiveMinusOne() throws Exception {
        // verify returns 0 only for uid-1, this exact JSON and cost 1.99, and 5 otherwise; the
        // JSON contains & and +, so the body must be encoded for them to arrive intact.
        server = AppHost.start(new StubServer() {
            @Override
            protected int verify(String uid, String json, String signature, String cost) {
                return "uid-1".equals(uid) && "{\"a\":\"b&c=d+e\"}".equals(json) && "1.99".equals(cost) ? 0 : 5;
            }
        }, null, true);
        RequestHttpsURLConnection http = new RequestHttpsURLConnection();
        // Today's date in the Asia/Seoul zone as yyMMdd, which with 0000 and 2359 appended spans
        // the whole day.
        String today = LocalDate.now(ZoneId.of("Asia/Seoul")).format(DateTimeFormatter.ofPattern("yyMMdd"));

        JsonObject day = JsonParser.parseString(http.requestDate(today + "0000", today + "2359")).getAsJsonObject();
        assertEquals(4, day.getAsJsonArray("GameList").size());
        JsonObject game = day.getAsJsonArray("GameList").get(0).getAsJsonObject();
        JsonObject all = JsonParser.parseString(http.requestAIList()).getAsJsonObject();
        assertEquals(28, all.getAsJsonArray("GameList").size());

        // Odds are requested with the year, round and number of the first game in the day's list.
        JsonObject odds = JsonParser.parseString(http.requestOdds(game.get("game_year").getAsInt(),
                game.get("game_round").getAsInt(), game.get("game_number").getAsInt())).getAsJsonObject();
        assertEquals(6, odds.getAsJsonArray("OverseasDividend").size());
        JsonObject record = JsonParser.parseString(http.requestRecord(game.get("game_key").getAsString())).getAsJsonObject();
        assertTrue(record.has("HeadToHead"));

        assertEquals(0, http.requestGenuineBill("uid-1", "{\"a\":\"b&c=d+e\"}", "sig", "1.99"));
        assertEquals(5, http.requestGenuineBill("uid-2", "{}", "sig", "1.99"));
        // strDomain is static, so it is saved here and restored at the end to keep the change from
        // reaching other requests.
        String base = RequestHttpsURLConnection.strDomain;
        // a 200 answer without "Result" (the game list), a 404, and no server
        RequestHttpsURLConnection.strDomain = base + "/GameList_Json_EN.jsp?x=";
        assertEquals(-1, http.requestGenuineBill("uid-1", "{}", "sig", "1.99"));
        RequestHttpsURLConnection.strDomain = base + "/missing";
        assertEquals(-1, http.requestGenuineBill("uid-1", "{}", "sig", "1.99"));
        // Stopping the server makes the connection fail, and setting the field to null stops
        // tearDown from stopping it a second time.
        server.stop();
        server = null;
        RequestHttpsURLConnection.strDomain = base;
        assertEquals(-1, http.requestGenuineBill("uid-1", "{}", "sig", "1.99"));
    }
}
