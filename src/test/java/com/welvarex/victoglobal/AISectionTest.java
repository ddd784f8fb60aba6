/*
 * Robolectric tests of the AI prediction list on Main, run against a StubServer that setUp starts
 * after moving the JVM default zone to Seoul and that tearDown stops before restoring it. Expected
 * values are not written per row: servedGames requests the same list the app does, and each screen
 * row is checked against the served game with the same key. Two tests also go through the paying
 * flow of PaidStore and the folding cell, using settle to run animations and waitShows to wait for
 * Picasso. A test that changes the zone again is still restored, since tearDown uses the value
 * captured at construction.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.UserItem;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AISectionTest {
    /**
     * Replaced by restart() when a test needs the paying store; tearDown stops whichever server is
     * current at the end.
     */
    StubServer server;
    /**
     * Initialised when JUnit builds the test instance, before setUp changes the default, so it
     * holds the zone to restore.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // the device in the server's zone, so a row's day and time are the server's
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** I1: each row shows the server's game as the rules say; the banner gives the hit rate; the first load scrolls to today. */
    @Test
    public void listShowsEachGameAndAccuracyAndScrollsToToday() throws Exception {
        MainActivity main = AppHost.startMain();
        RecyclerView list = main.findViewById(R.id.aiRecyclerView);
        List<GameItem> rows = AppHost.listedGames(list);
        Map<Integer, GameItem> served = servedGames();

        // first load: today's header (the second one) comes to the top
        int todayHeader = -1;
        // Starts at 1 because row 0 is the first header; the ternary resets to -1 for game rows,
        // so the loop stops at the next header and keeps its index.
        for (int i = 1; i < rows.size() && todayHeader < 0; i++) {
            todayHeader = rows.get(i).getViewHolderType() == 1 ? i : -1;
        }
        // Runs two seconds of main-looper time so the first load's scroll has happened before the
        // visible position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(todayHeader, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // Device time as a yyMMddHHmm number, year first, so numeric order is time order and it
        // compares directly with getGameDate().
        long now = Long.parseLong(new SimpleDateFormat("yyMMddHHmm").format(new Date()));
        // judged counts rows with a non-negative combo value, hits those with 0 or 1; played and
        // future count rows of each kind checked below.
        int judged = 0, hits = 0, played = 0, future = 0;
        for (int p = 0; p < rows.size(); p++) {
            // Header rows carry no game and are skipped.
            if (rows.get(p).getViewHolderType() == 1) {
                continue;
            }
            GameItem game = served.get(rows.get(p).getGameKey());
            CommonRecyclerAdapter.AIViewHolder row = (CommonRecyclerAdapter.AIViewHolder) AppHost.holder(list, p);
            String label = game.getGameHome() + " - " + game.getGameAway();
            assertEquals(game.getGameLeague(), row.leagueNameInGL.getText().toString());
            assertEquals(game.getGameHome(), row.homeTeamInGL.getText().toString());
            assertEquals(game.getGameAway(), row.awayTeamInGL.getText().toString());
            // The time is an HHMM integer: 245 gives 2 and 45, shown as 02:45.
            assertEquals(String.format(Locale.ROOT, "%02d:%02d", game.getGameTime() / 100, game.getGameTime() % 100),
                    row.timeInGL.getText().toString());
            waitShows(row.leagueImageInGL, R.drawable.default_league, label);
            // The expected stadium drawable is derived from the home team's name, lower-cased with
            // spaces turned into underscores; the next line expects korea_republic for one team
            // instead.
            int stadium = main.getResources().getIdentifier(game.getGameHome().toLowerCase().replace(' ', '_'), "drawable", main.getPackageName());
            waitShows(row.stadiumImageInGL, game.getGameHome().equals("Nottingham Forest") ? R.drawable.korea_republic : stadium, label);

            // 0 expects stamp_main3, 1 expects stamp_sub2, any other value a hidden stamp;
            // negative values also leave the row out of the hit rate.
            int combo = game.getComboHitMain();
            if (combo == 0 || combo == 1) {
                assertEquals(label, View.VISIBLE, row.stampInAI.getVisibility());
                waitShows(row.stampInAI, combo == 0 ? R.drawable.stamp_main3 : R.drawable.stamp_sub2, label);
            } else {
                assertEquals(label, View.GONE, row.stampInAI.getVisibility());
            }
            judged += combo >= 0 ? 1 : 0;
            hits += combo == 0 || combo == 1 ? 1 : 0;

            // A non-empty result marks a played game: the score between the parentheses, as in a
            // result holding (2:1), shows as 2:1, and the price reads Free.
            if (!game.getGameResult().isEmpty()) {
                played++;
                Matcher score = Pattern.compile("\\((\\d+:\\d+)\\)").matcher(game.getGameResult());
                assertTrue(score.find());
                assertEquals(label, View.VISIBLE, row.scoreInGL.getVisibility());
                assertEquals(label, score.group(1), row.scoreInGL.getText().toString());
                assertEquals(label, "Free", row.coinAmountInGL.getText().toString());
            } else if (rows.get(p).getGameDate() > now) {
                future++;
                assertEquals(label, View.GONE, row.scoreInGL.getVisibility());
                assertEquals(label, "100", row.coinAmountInGL.getText().toString());
            }
        }
        // Twelve games plus three date header rows.
        assertEquals(12 + 3, rows.size());
        // yesterday's 02:45, 04:30 and 21:00 games are over at any hour, tomorrow's four are ahead
        assertTrue(played >= 3 && future >= 4);

        View banner = main.findViewById(R.id.percentContainerInAI);
        // English month abbreviation, upper-cased to match the banner's text.
        String today = new SimpleDateFormat("dd.MMM.yy", Locale.ENGLISH).format(new Date()).toUpperCase(Locale.ROOT);
        // The rate in tenths of a percent by integer maths: 7 hits of 9 judged gives 777, shown as
        // 77.7%.
        int permille = hits * 1000 / judged;
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("~ " + today + main.getString(R.string.accuracy_rate) + " " + permille / 10 + "." + permille % 10 + "%",
                ((TextView) main.findViewById(R.id.percentTextInAi)).getText().toString());
    }

    /** I2: with coins bought in the Store, OK on dialog_payment takes 100, records the game as paid and unfolds it; an open cell folds and reads Free; a paid game opens at once. */
    @Test
    public void payingForFutureGameUnfoldsItAndRecordsThePayment() throws Exception {
        // Swaps in the server that supports purchases; setUp's server is stopped first.
        restart(PaidStore.start());
        String uid = PaidStore.signUpMail("fan@example.com", "secret1");
        // Buys the first pack; the coin count read back afterwards is the baseline for the
        // 100-coin charge.
        PaidStore.buy(0);
        int coins = PaidStore.read("users/" + uid, UserItem.class).getMoneyAmount();
        MainActivity main = AppHost.startMain();
        TextView coinText = main.findViewById(R.id.userCoinInMain);
        // Waits until Main shows that balance, so the user's record has reached the screen before
        // the tap.
        AppHost.waitFor(() -> coinText.getText().toString().equals(String.valueOf(coins)));
        RecyclerView list = main.findViewById(R.id.aiRecyclerView);
        int last = list.getAdapter().getItemCount() - 1; // a game of tomorrow: never played
        GameItem game = servedGames().get(AppHost.listedGames(list).get(last).getGameKey());

        // An unpaid future game shows its price of 100 and opens the payment dialog.
        CommonRecyclerAdapter.AIViewHolder row = (CommonRecyclerAdapter.AIViewHolder) AppHost.tap(list, last);
        assertEquals("100", row.coinAmountInGL.getText().toString());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.dialog_payment)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the shown balance, then lets the cell's unfold animation run before checking
        // it.
        AppHost.waitFor(() -> coinText.getText().toString().equals(String.valueOf(coins - 100)));
        settle();
        assertTrue(row.fc.isUnfolded());
        assertEquals(coins - 100, PaidStore.read("users/" + uid, UserItem.class).getMoneyAmount());
        Map<?, ?> paid = PaidStore.read("paidUsers/" + uid + "/paidGame", Map.class);
        assertEquals(1, paid.size());
        // The record is read as a Map, whose numbers come back as Double, so the int key is
        // widened to compare.
        assertEquals((double) game.getGameKey(), ((Map<?, ?>) paid.values().iterator().next()).get("paidGameKey"));
        assertShowsPrediction(main, row, game);

        // Tapping the open cell folds it, and the price then reads Free.
        AppHost.tap(list, last);
        settle();
        assertFalse(row.fc.isUnfolded());
        assertEquals("Free", row.coinAmountInGL.getText().toString());

        // paid already: no dialog, no charge
        AppHost.tap(list, last);
        settle();
        assertTrue(row.fc.isUnfolded());
        // The same dialog object as before shows no new dialog was created.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(coins - 100, PaidStore.read("users/" + uid, UserItem.class).getMoneyAmount());
    }

    /** I2: a played game opens for anyone with the AI texts and its 00:45 kick-off; a future one: offline -> network snackbar, signed out -> sign-in snackbar, too few coins -> Store. */
    @Test
    public void playedGameOpensFreelyAndFutureGameAsksNetworkSignInAndCoins() throws Exception {
        // the device two hours behind Seoul: SerieA's 02:45 kick-off is at 00:45 here
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Bangkok"));
        MainActivity main = AppHost.startMain();
        RecyclerView list = main.findViewById(R.id.aiRecyclerView);
        Map<Integer, GameItem> served = servedGames();
        List<GameItem> rows = AppHost.listedGames(list);
        // Searches from row 1 for a played game with a 245 kick-off in server time; header rows
        // and unplayed games are passed over.
        int played = 1;
        while (rows.get(played).getViewHolderType() == 1 || served.get(rows.get(played).getGameKey()).getGameResult().isEmpty()
                || served.get(rows.get(played).getGameKey()).getGameTime() != 245) {
            played++;
        }
        CommonRecyclerAdapter.AIViewHolder row = (CommonRecyclerAdapter.AIViewHolder) AppHost.tap(list, played);
        settle();
        assertTrue(row.fc.isUnfolded());
        // Both the folded and the unfolded time are shifted into the device zone: 02:45 in Seoul,
        // two hours ahead, is 00:45 here.
        assertEquals("00:45", row.timeInGL.getText().toString());
        assertEquals("00:45", row.opentimeInGL.getText().toString());
        assertShowsPrediction(main, row, served.get(AppHost.listedGames(list).get(played).getGameKey()));

        // The last row is one of tomorrow's games, so it is never played.
        int future = list.getAdapter().getItemCount() - 1;
        // Nobody is signed in yet: the tap only shows the sign-in snackbar and the cell stays
        // folded.
        row = (CommonRecyclerAdapter.AIViewHolder) AppHost.tap(list, future);
        assertTrue(AppHost.showsText(main, main.getString(R.string.dialog_please_sign_in)));
        assertFalse(row.fc.isUnfolded());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline; the saved one is
        // restored so later taps see a network again.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.tap(list, future);
        assertTrue(AppHost.showsText(main, main.getString(R.string.dialog_check_network)));
        shadowOf(cm).setActiveNetworkInfo(network);

        // signed in with no coins: OK opens the Store
        PaidStore.signUpMail("poor@example.com", "secret1");
        // Waits until Main has picked up the new user before tapping.
        AppHost.waitFor(() -> main.curUser != null);
        AppHost.tap(list, future);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click's start of the Store has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());
        settle();
        // Going to the Store leaves the cell folded.
        assertFalse(row.fc.isUnfolded());
    }

    /** The AI panel: the three chances, the two AIs' picks and score, and WordFactory's verdict. */
    static void assertShowsPrediction(MainActivity main, CommonRecyclerAdapter.AIViewHolder row, GameItem game) {
        // The AI1 text starts with home, draw and away chances in that order, each string resource
        // followed by its percent value.
        String ai1 = row.ai1Message.getText().toString();
        assertTrue(ai1, ai1.startsWith(main.getString(R.string.ai_home_team) + " " + game.getGameWinPercent() + "%"
                + main.getString(R.string.ai_draw) + " " + game.getGameDrawPercent() + "%"
                + main.getString(R.string.ai_away_team) + " " + game.getGameLosePercent() + "%"));
        assertTrue(ai1, ai1.contains("'" + game.getGameAI1Main() + "' and '" + game.getGameAI1Sub() + "'"));
        assertEquals(main.getString(R.string.ai_two_score) + " " + game.getGameAI2HomeScore() + " - " + game.getGameAI2AwayScore()
                + " (" + game.getGameAI2Main() + ")", row.ai2Message.getText().toString());
        String verdict;
        // Both AIs picking 1 gives the home verdict and both picking 2 the away one, each naming
        // AI1's second pick; otherwise AI2's X gives the no-draw text and anything else the no-bet
        // text.
        if (game.getGameAI1Main().equals("1") && game.getGameAI2Main().equals("1")) {
            verdict = main.getString(R.string.ai_final_home) + "\n(" + main.getString(R.string.ai_final_but) + " '" + game.getGameAI1Sub() + "')";
        } else if (game.getGameAI1Main().equals("2") && game.getGameAI2Main().equals("2")) {
            verdict = main.getString(R.string.ai_final_away) + "\n(" + main.getString(R.string.ai_final_but) + " '" + game.getGameAI1Sub() + "')";
        } else {
            verdict = main.getString(game.getGameAI2Main().equals("X") ? R.string.ai_final_nodraw : R.string.ai_final_nobet);
        }
        assertEquals(verdict, row.aiCombinedResult.getText().toString());
        assertEquals(game.getGameHome(), row.openHomeTeamInGL.getText().toString());
        // The progress cover is hidden once the panel's texts are in place.
        assertEquals(View.GONE, row.aiProgressCover.getVisibility());
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Replaces the server started in setUp. */
    void restart(StubServer other) {
        // Stops the running server before replacing it, so only one runs at a time.
        server.stop();
        server = other;
    }

    /** Lets the folding cell's animation run. */
    static void settle() {
        // Two seconds of main-looper time, enough for the folding cell's animation in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The listed games as the server gives them (Seoul times), by game key. */
    static Map<Integer, GameItem> servedGames() {
        // Requests the list as the app does, so expected values come from the server's answer with
        // its Seoul times, not from the screen.
        GameInfoSet set = new Gson().fromJson(new RequestHttpsURLConnection().requestAIList(), GameInfoSet.class);
        Map<Integer, GameItem> byKey = new HashMap<>();
        for (GameItem game : set.getGameItem()) {
            byKey.put(game.getGameKey(), game);
        }
        return byKey;
    }

    /** Waits for Picasso to put the drawable into view; the label names the row on a time-out. */
    static void waitShows(ImageView view, int drawable, String label) throws Exception {
        // The row label and the drawable's resource name together form the time-out message.
        AppHost.waitPicture(label + ": " + view.getResources().getResourceEntryName(drawable),
                () -> AppHost.showsDrawable(view, drawable));
    }
}
