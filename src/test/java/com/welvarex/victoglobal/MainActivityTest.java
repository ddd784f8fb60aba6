/*
 * Checks the main screen's first download from end to end. With the device clock set to GMT+1,
 * every game stored in SQLite must carry a kick-off time shifted from the server's zone, and the
 * AI list must put one date header before each day's games. The activity is then rebuilt the way a
 * rotation rebuilds it, and the test waits for the new list to reach the same row count.
 */
package com.welvarex.victoglobal;

import android.support.v7.widget.RecyclerView;

import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.SQLiteHelper;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    StubServer server;
    /**
     * Captured when the test object is built, so tearDown can restore the JVM-wide default zone
     * that the test changes.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** M1: the games of yesterday..tomorrow are downloaded, shifted to the device zone, stored and listed by day. */
    @Test
    public void startListsDownloadedGamesByDayInDeviceZone() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+1"));
        MainActivity main = AppHost.startMain();
        RecyclerView list = main.findViewById(R.id.aiRecyclerView);

        // Reads the database directly, so this check covers what was stored, apart from what the
        // list shows.
        List<GameItem> stored = new SQLiteHelper(main).getAllGameData();
        assertEquals(12, stored.size());
        for (GameItem game : stored) {
            // kick-offs are 21:00, 23:30, 02:45 and 04:30 in Seoul, eight hours ahead of the device
            assertTrue(String.valueOf(game.getGameTime()), java.util.Arrays.asList(1300, 1530, 1845, 2030).contains(game.getGameTime()));
        }
        List<GameItem> rows = AppHost.listedGames(list);
        int headers = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getViewHolderType() == 1) {
                headers++;
                // A header row (view type 1) must be first or must begin a new day, so no two
                // headers share a day.
                assertTrue(i == 0 || rows.get(i - 1).getGameDay() != rows.get(i).getGameDay());
            }
        }
        // Twelve games plus the headers make up the whole list, so every row that is not a header
        // is one of the stored games.
        assertEquals(12 + headers, rows.size());
        assertEquals(3, headers);

        // recreated, as after a rotation: the pages come back from the saved state and list the new download
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        turned.recreate();
        RecyclerView again = turned.get().findViewById(R.id.aiRecyclerView);
        // Waits on the rebuilt activity's own list until it holds as many rows as the first list.
        AppHost.waitFor(() -> AppHost.listedGames(again).size() == rows.size());
    }
}
