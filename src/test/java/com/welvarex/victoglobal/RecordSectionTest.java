package com.welvarex.victoglobal;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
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

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
        server = AppHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView ai = main.findViewById(R.id.aiRecyclerView);
        AppHost.waitFor(() -> ai.getAdapter().getItemCount() > 0);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        list = main.findViewById(R.id.recordRecyclerView);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<GameItem> rows() {
        return ((RecordAdapter) list.getAdapter()).getGameInfoSet().getGameItem();
    }

    private static RecordSet serverRecord(GameItem game) {
        return new Gson().fromJson(new RequestHttpsURLConnection().requestRecord(String.valueOf(game.getGameKey())), RecordSet.class);
    }

    /** Scrolls the row into view and taps its centre as a finger does. */
    private void tap(int position) throws Exception {
        list.scrollToPosition(position);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        tapAt(list, (row.getLeft() + row.getRight()) / 2f, (row.getTop() + row.getBottom()) / 2f);
    }

    private static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first game row with at least two past meetings and a home league list on the server. */
    private int gameWithHistory() {
        List<GameItem> rows = rows();
        for (int p = 0; p < rows.size(); p++) {
            if (rows.get(p).getViewHolderType() == 0) {
                RecordSet record = serverRecord(rows.get(p));
                if (record.getHeadToHead().size() >= 2 && !record.getHomeTeamHomeLeague().isEmpty()
                        && !record.getAwayTeamAwayLeague().isEmpty()) {
                    return p;
                }
            }
        }
        throw new AssertionError("no game with history");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** R1: tapping a game opens RecordActivity with that game; offline, a tap shows the snackbar only. */
    @Test
    public void tapOpensRecordActivityWithTheGame() throws Exception {
        int position = gameWithHistory();
        GameItem game = rows().get(position);
        tap(position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        GameItem sent = intent.getParcelableExtra("gameItem");
        assertEquals(game.getGameKey(), sent.getGameKey());
        assertEquals(game.getGameHome(), sent.getGameHome());
        assertEquals(game.getGameAway(), sent.getGameAway());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(position);
        AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Check your network state"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
