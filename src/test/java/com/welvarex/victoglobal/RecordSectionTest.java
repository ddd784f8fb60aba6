/*
 * Tests the record section, the pager page at position 2, against a fresh StubServer. setUp starts
 * the server, launches MainActivity and waits for that list to lay out rows; tearDown stops the
 * server after each test. Each test picks the first game whose server record has enough history,
 * taps it, and checks either the intent RecordActivity is started with or that activity's screen.
 * Expected values come from the RecordSet parsed from the same server request. The helpers turn it
 * into W/D/L marks, running chart points and tab labels, so no server data is hard-coded.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.Records.HeadToHeadStatistics;
import com.welvarex.victoglobal.DB.Records.RecordItem;
import com.welvarex.victoglobal.DB.Records.RecordSet;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordSectionTest {
    StubServer server;
    MainActivity main;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Must run before MainActivity starts, because AppHost.start resets Firebase and points
        // RequestHttpsURLConnection at this server, where Main's downloads go.
        server = AppHost.start();
        main = AppHost.startMain();
        // showSection waits until the list has laid-out children, which AppHost.tap needs to find
        // a row to touch.
        list = AppHost.showSection(main, 2, R.id.recordRecyclerView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uses the app's own request class, keyed by the game key as a string, so expectations follow
     * whatever the server returns.
     */
    private static RecordSet serverRecord(GameItem game) {
        return new Gson().fromJson(new RequestHttpsURLConnection().requestRecord(String.valueOf(game.getGameKey())), RecordSet.class);
    }

    /** The first game row with at least two past meetings and a home league list on the server. */
    private int gameWithHistory() {
        List<GameItem> rows = AppHost.listedGames(list);
        for (int p = 0; p < rows.size(); p++) {
            // Only rows of view holder type 0 are checked; rows of any other type are skipped.
            if (rows.get(p).getViewHolderType() == 0) {
                RecordSet record = serverRecord(rows.get(p));
                // The two league lists must be non-empty because recordTabLeague reads their first
                // item; at least two meetings are required for the last-meetings and chart checks.
                if (record.getHeadToHead().size() >= 2 && !record.getHomeTeamHomeLeague().isEmpty()
                        && !record.getAwayTeamAwayLeague().isEmpty()) {
                    return p;
                }
            }
        }
        // Fails the test outright rather than returning an unusable position.
        throw new AssertionError("no game with history");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** R1: tapping a game opens RecordActivity with that game; offline, a tap shows the snackbar only. */
    @Test
    public void tapOpensRecordActivityWithTheGame() throws Exception {
        int position = gameWithHistory();
        GameItem game = AppHost.listedGames(list).get(position);
        AppHost.tap(list, position);
        // getNextStartedActivity removes the recorded intent, so the later assertNull sees only
        // what the offline tap started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        GameItem sent = intent.getParcelableExtra("gameItem");
        assertEquals(game.getGameKey(), sent.getGameKey());
        assertEquals(game.getGameHome(), sent.getGameHome());
        assertEquals(game.getGameAway(), sent.getGameAway());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.tap(list, position);
        AppHost.waitFor(() -> AppHost.showsText(main, "Check your network state"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // the list shown again with no new games keeps its rows
        List<GameItem> rows = new ArrayList<>(AppHost.listedGames(list));
        // Reloading with no new games must leave the rows equal, compared item by item with
        // GameItem.equals.
        main.pagerAdapter.recordFragment.updateGameList();
        assertEquals(rows, AppHost.listedGames(list));
        // games a month apart on the same day of the month each get a date header
        GameInfoSet apart = new GameInfoSet();
        apart.setGameItem(new ArrayList<>(Arrays.asList(new GameItem(2026, 1, 5, 0), new GameItem(2026, 2, 5, 0))));
        new RecordAdapter(main).setGameInfoSet(apart);
        // Two games plus one date header each gives 4; setGameInfoSet adds the headers to the very
        // list it was handed, which is why the test reads size from apart.
        assertEquals(4, apart.getGameItem().size());
    }

    /** Taps the tab as a finger does (the tab row's views sit in the TabLayout's first child). */
    private static void tapTab(TabLayout tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        // Idling lets the tab-selection listeners redraw the chart before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String mark(String result, boolean mirrored) {
        // A result with the draw prefix is always D. Otherwise the result is W when the win prefix
        // and mirrored differ. For the away side (mirrored true), a home win gives true != true,
        // which is false, so it shows L.
        return result.startsWith("무") ? "D" : result.startsWith("승") != mirrored ? "W" : "L";
    }

    /**
     * Server game dates are six digits: two-digit year, month, day.
     */
    private static final DateTimeFormatter SERVER_DAY = DateTimeFormatter.ofPattern("yyMMdd");

    /** The chart holds the list's running points oldest to newest (3 win, 0 draw, -2 loss), labelled W/D/L. */
    private static void assertChart(LineChart chart, List<RecordItem> items) {
        LineDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(items.size(), set.getEntryCount());
        int points = 0;
        for (int x = 0; x < items.size(); x++) {
            String result = items.get(items.size() - 1 - x).getGame_result();
            points += result.startsWith("승") ? 3 : result.startsWith("무") ? 0 : -2;
            Entry e = set.getEntryForIndex(x);
            assertEquals(x, e.getX(), 0f);
            assertEquals(points, e.getY(), 0f);
            // The chart's value formatter must label each point with that game's unmirrored W/D/L
            // mark.
            assertEquals(mark(result, false), set.getValueFormatter().getFormattedValue(e.getY(), e, 0, chart.getViewPortHandler()));
        }
    }

    private static void assertLastMeetings(RecordActivity act, List<RecordItem> h2h, boolean mirrored) {
        // Views are listed from 5 down to 1, so meeting i (0 newest) lands in winMark(5 - i). This
        // assumes at most five meetings.
        int[] marks = {R.id.winMark5, R.id.winMark4, R.id.winMark3, R.id.winMark2, R.id.winMark1};
        int[] dates = {R.id.winDate5, R.id.winDate4, R.id.winDate3, R.id.winDate2, R.id.winDate1};
        for (int i = 0; i < h2h.size(); i++) {
            assertEquals(mark(h2h.get(i).getGame_result(), mirrored), text(act.getWindow().getDecorView(), marks[i]));
            String date = LocalDate.parse(h2h.get(i).getGame_date(), SERVER_DAY).format(DateTimeFormatter.ofPattern("dd.MM.yy"));
            assertEquals(date, text(act.getWindow().getDecorView(), dates[i]));
        }
    }

    private static String recordTabLeague(List<RecordItem> leagueGames) {
        String league = leagueGames.get(0).getGame_league();
        // League names longer than 8 characters are cut to their first 9. A 12-character name
        // becomes 9 characters; an 8-character name stays whole.
        return (league.length() > 8 ? league.substring(0, 9) : league) + "\nRecord";
    }

    /**
     * R2: the record shows the head-to-head statistics and last meetings (mirrored for the away team),
     * the tabs choose the chart's list, and tapping the newest point opens its details.
     */
    @Test
    public void recordShowsHeadToHeadAndChartFollowsTabs() throws Exception {
        int position = gameWithHistory();
        GameItem game = AppHost.listedGames(list).get(position);
        RecordSet record = serverRecord(game);
        AppHost.tap(list, position);
        // Robolectric records Main's intent but launches nothing, so the test builds
        // RecordActivity from that intent.
        RecordActivity act = Robolectric.buildActivity(RecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = act.getWindow().getDecorView();
        // The progress cover turning GONE marks the end of loading; every screen check below
        // depends on it.
        AppHost.waitFor(() -> screen.findViewById(R.id.recordProgressCover).getVisibility() == View.GONE);

        HeadToHeadStatistics stats = record.getHeadToHeadStatistics().get(0);
        assertEquals(String.valueOf(stats.getWin_count()), text(screen, R.id.homeWinCount));
        assertEquals(String.valueOf(stats.getDraw_count()), text(screen, R.id.homeDrawCount));
        assertEquals(String.valueOf(stats.getLose_count()), text(screen, R.id.homeLoseCount));
        // The away column is the home statistics swapped: away wins equal home losses, and the
        // reverse.
        assertEquals(String.valueOf(stats.getLose_count()), text(screen, R.id.awayWinCount));
        assertEquals(String.valueOf(stats.getDraw_count()), text(screen, R.id.awayDrawCount));
        assertEquals(String.valueOf(stats.getWin_count()), text(screen, R.id.awayLoseCount));
        String underOver = stats.getScore_under_count() + " / " + stats.getScore_over_count();
        assertEquals(underOver, text(screen, R.id.homeUnderOver));
        assertEquals(underOver, text(screen, R.id.awayUnderOver));
        assertEquals(String.valueOf(stats.getHome_score_avg()), text(screen, R.id.homeAvrGoal));
        assertEquals(String.valueOf(stats.getAway_score_avg()), text(screen, R.id.awayAvrGoal));
        assertEquals(String.valueOf(stats.getHome_score_sum()), text(screen, R.id.homeSumGoal));
        assertEquals(String.valueOf(stats.getAway_score_sum()), text(screen, R.id.awaySumGoal));
        ProgressBar win = screen.findViewById(R.id.winProgress);
        ProgressBar draw = screen.findViewById(R.id.drawProgress);
        ProgressBar lose = screen.findViewById(R.id.loseProgress);
        // The win bar's maximum leaves out draws. For 3 wins, 2 draws and 1 loss, the maximum is 4
        // and the progress is 3.
        assertEquals(stats.getWin_count() + stats.getLose_count(), win.getMax());
        assertEquals(stats.getWin_count(), win.getProgress());
        assertEquals(stats.getDraw_count(), draw.getProgress());
        assertEquals(stats.getLose_count(), lose.getProgress());
        assertLastMeetings(act, record.getHeadToHead(), false);

        TabLayout teams = screen.findViewById(R.id.teamTab1);
        TabLayout records = screen.findViewById(R.id.recordTab);
        LineChart chart = screen.findViewById(R.id.lineChart);
        assertEquals(game.getGameHome().toUpperCase(), teams.getTabAt(0).getText().toString());
        // With team tab 0 and record tab 0, the chart shows the home team's full list.
        assertChart(chart, record.getHomeTeam());
        tapTab(records, 1);
        assertChart(chart, record.getHomeTeamHome());
        assertEquals("Home\nRecord", records.getTabAt(1).getText().toString());
        tapTab(records, 2);
        assertChart(chart, record.getHomeTeamHomeLeague());
        assertEquals(recordTabLeague(record.getHomeTeamHomeLeague()), records.getTabAt(2).getText().toString());

        // the newest game is the last point, at the right edge of the chart's content
        assertTrue(chart.getWidth() > 0);
        // Taps 16 dp in from the right edge at mid-height, where the newest point sits because x
        // runs oldest to newest.
        AppHost.tapAt(chart, chart.getWidth() - 16 * chart.getResources().getDisplayMetrics().density, chart.getHeight() / 2f);
        RecordItem newest = record.getHomeTeamHomeLeague().get(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subInfoContainer).getVisibility());
        assertEquals(newest.getHome_team() + " vs " + newest.getAway_team(), text(screen, R.id.vsTeamTV));
        LocalDate day = LocalDate.parse(newest.getGame_date(), SERVER_DAY);
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd.MMM.yy", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH), text(screen, R.id.subInfoDate));
        String result = newest.getGame_result();
        // The score is the text between the first '(' and the first ')' of the result.
        String score = result.substring(result.indexOf('(') + 1, result.indexOf(')'));
        // A result_under of 1 reads Under; any other value reads Over.
        assertEquals((newest.getResult_under() == 1 ? "Under" : "Over") + " / " + score, text(screen, R.id.subInfoScore));
        assertEquals(newest.getWin_dividend(), text(screen, R.id.subInfoWOdds));
        assertEquals(newest.getDraw_dividend(), text(screen, R.id.subInfoDOdds));
        assertEquals(newest.getLose_dividend(), text(screen, R.id.subInfoLOdds));
        assertEquals(newest.getGame_league(), text(screen, R.id.subInfoLeague));
        // waitPicture moves the clock for Picasso's batches; the default league drawable is
        // compared pixel for pixel.
        AppHost.waitPicture(() -> AppHost.showsDrawable(screen.findViewById(R.id.subLeagueImage), R.drawable.default_league));

        // Switching the team hides the detail panel and mirrors the marks. The record tab stays on
        // index 2, so the chart shows the away team's league list.
        tapTab(teams, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.subInfoContainer).getVisibility());
        assertLastMeetings(act, record.getHeadToHead(), true);
        assertChart(chart, record.getAwayTeamAwayLeague());
        assertEquals("Away\nRecord", records.getTabAt(1).getText().toString());
        assertEquals(recordTabLeague(record.getAwayTeamAwayLeague()), records.getTabAt(2).getText().toString());
        tapTab(records, 1);
        assertChart(chart, record.getAwayTeamAway());
        tapTab(records, 0);
        assertChart(chart, record.getAwayTeam());
    }
}
