/*
 * Checks the odds section's unfolding game cells against a stub server whose clock runs two days
 * behind, so that some listed games have odds and others do not. Each test first calls
 * openOddsSection to start the server and switch to section 1. Rows are then chosen by asking the
 * server directly for each game's odds, and the unfolded cell is compared field by field with that
 * same data.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.OddsInfoSet;
import com.welvarex.victoglobal.DB.OddsItem;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OddsSectionTest {
    StubServer server;
    /**
     * Set by openOddsSection, which every test calls before using these fields.
     */
    MainActivity main;
    RecyclerView list;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app on a server whose day is two days behind, so tomorrow's games have no odds yet. */
    private void openOddsSection() throws Exception {
        // An anonymous StubServer moves its own now() back two days, so the server treats today's
        // and tomorrow's games as future games without open odds.
        server = AppHost.start(new StubServer() {
            @Override
            protected LocalDateTime now() {
                return super.now().minusDays(2);
            }
        }, null, true);
        main = AppHost.startMain();
        list = AppHost.showSection(main, 1, R.id.oddsRecyclerView);
    }

    /** The server's odds for a game, asked as the server keys them (year, day of year, number). */
    private List<OddsItem> serverOdds(GameItem game) {
        int key = game.getGameKey();
        // Integer division by 100000 drops the key's last five digits. Round and number are passed
        // separately to match the server's request.
        String json = new RequestHttpsURLConnection().requestOdds(key / 100000, game.getGameRound(), game.getGameNumber());
        // Parses the odds JSON with Gson, the same way the app reads it, into the list the
        // assertions compare with.
        return new Gson().fromJson(json, OddsInfoSet.class).getOddsItem();
    }

    /** The first game row whose odds are (or are not) on the server. */
    private int gameRow(boolean withOdds) {
        List<GameItem> rows = AppHost.listedGames(list);
        for (int p = 0; p < rows.size(); p++) {
            // Only game rows (view type 0) count. A row is picked when its server odds being empty
            // is the opposite of withOdds, so true finds the first game that has odds.
            if (rows.get(p).getViewHolderType() == 0 && serverOdds(rows.get(p)).isEmpty() != withOdds) {
                return p;
            }
        }
        // Fails the test if no row matches, rather than returning a position that does not exist.
        throw new AssertionError("no such game");
    }

    /** Taps the row; the cell it then shows. */
    private OddsRecyclerAdapter.OddsViewHolder tap(int position) throws Exception {
        AppHost.tap(list, position);
        // Looks up the holder by adapter position after the tap, so the same cell is inspected
        // even if views were rebound.
        return (OddsRecyclerAdapter.OddsViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * These tables map each arrow code to its arrow drawable and each company name to its logo
     * drawable, and are used to check the images in each company row.
     */
    private static final Map<String, Integer> ARROWS = new HashMap<>();
    private static final Map<String, Integer> LOGOS = new HashMap<>();
    static {
        ARROWS.put("U", R.drawable.arrow_up);
        ARROWS.put("D", R.drawable.arrow_down);
        ARROWS.put("-", R.drawable.arrow_draw);
        LOGOS.put("Bet 365(England)", R.drawable.company_bet365);
        LOGOS.put("William Hill", R.drawable.company_william);
        LOGOS.put("sbobet", R.drawable.company_sbobet);
        LOGOS.put("bwin", R.drawable.company_bwin);
        LOGOS.put("12bet.com", R.drawable.company_12bet);
    }

    /** O1: tapping a game unfolds it and shows its time, teams, the average and one row per company. */
    @Test
    public void tapUnfoldsGameWithItsOddsPerCompany() throws Exception {
        openOddsSection();
        int position = gameRow(true);
        GameItem game = AppHost.listedGames(list).get(position);
        // Fetched straight from the server, so the expected values are the same data the cell
        // should have loaded.
        List<OddsItem> odds = serverOdds(game);

        OddsRecyclerAdapter.OddsViewHolder cell = tap(position);
        assertTrue(cell.folding_cell_odds.isUnfolded());
        // The progress cover is removed once the cell's odds have loaded, so the fields are read
        // only after that.
        AppHost.waitFor(() -> cell.oddsProgressCover.getVisibility() == View.GONE);

        View v = cell.itemView;
        // gameTime is stored as hhmm, so 1845 becomes 18 and 45 and is shown as "18:45".
        assertEquals(String.format("%02d:%02d", game.getGameTime() / 100, game.getGameTime() % 100), text(v, R.id.openTimeInOdds));
        assertEquals(game.getGameHome(), text(v, R.id.openHomeTeamInOdds));
        assertEquals(game.getGameAway(), text(v, R.id.openAwayTeamInOdds));
        // The first odds item holds the averages shown in the cell header.
        assertEquals(String.valueOf(odds.get(0).getEndWinDividend()), text(v, R.id.winAvrInOdds));
        assertEquals(String.valueOf(odds.get(0).getEndDrawDividend()), text(v, R.id.drawAvrInOdds));
        assertEquals(String.valueOf(odds.get(0).getEndLoseDividend()), text(v, R.id.loseAvrInOdds));
        assertEquals(View.GONE, v.findViewById(R.id.noOddsInTV).getVisibility());

        RecyclerView companies = cell.oddsCompanyRecycler;
        // One company row per remaining item, because item 0 is the average and not a company.
        assertEquals(odds.size() - 1, companies.getAdapter().getItemCount());
        for (int c = 0; c < odds.size() - 1; c++) {
            final int at = c;
            // Scrolls first, so the row is bound and has a view holder before it is read.
            companies.scrollToPosition(at);
            AppHost.waitFor(() -> companies.findViewHolderForAdapterPosition(at) != null);
            View row = companies.findViewHolderForAdapterPosition(at).itemView;
            // Offset by one, because company row c shows odds item c + 1.
            OddsItem item = odds.get(c + 1);
            assertEquals(String.valueOf(item.getStartWinDividend()), text(row, R.id.startWin));
            assertEquals(String.valueOf(item.getStartDrawDividend()), text(row, R.id.startDraw));
            assertEquals(String.valueOf(item.getStartLoseDividend()), text(row, R.id.startLose));
            assertEquals(String.valueOf(item.getEndWinDividend()), text(row, R.id.endWin));
            assertEquals(String.valueOf(item.getEndDrawDividend()), text(row, R.id.endDraw));
            assertEquals(String.valueOf(item.getEndLoseDividend()), text(row, R.id.endLose));
            // Images may load later than the text, so this waits until all four images are
            // showing.
            AppHost.waitPicture(() -> AppHost.showsDrawable(row.findViewById(R.id.winArrow), ARROWS.get(item.getStreamWinDividend()))
                    && AppHost.showsDrawable(row.findViewById(R.id.drawArrow), ARROWS.get(item.getStreamDrawDividend()))
                    && AppHost.showsDrawable(row.findViewById(R.id.loseArrow), ARROWS.get(item.getStreamLoseDividend()))
                    && AppHost.showsDrawable(row.findViewById(R.id.companyImageView), LOGOS.get(item.getGameCompany())));
        }
    }

    /** A game whose markets are not open shows "-" and the no-odds text; offline, a tap only shows the snackbar. */
    @Test
    public void gameWithoutOddsShowsDashesAndOfflineTapDownloadsNothing() throws Exception {
        openOddsSection();
        // Picks a game that the server has no odds for.
        OddsRecyclerAdapter.OddsViewHolder cell = tap(gameRow(false));
        AppHost.waitFor(() -> cell.oddsProgressCover.getVisibility() == View.GONE);
        View v = cell.itemView;
        assertEquals("-", text(v, R.id.winAvrInOdds));
        assertEquals("-", text(v, R.id.drawAvrInOdds));
        assertEquals("-", text(v, R.id.loseAvrInOdds));
        assertEquals(View.VISIBLE, v.findViewById(R.id.noOddsInTV).getVisibility());
        // Without odds, the company list is empty, while the dashes and the no-odds text fill the
        // cell.
        assertEquals(0, cell.oddsCompanyRecycler.getAdapter().getItemCount());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Goes offline before tapping a game that does have odds on the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        OddsRecyclerAdapter.OddsViewHolder other = tap(gameRow(true));
        AppHost.waitFor(() -> AppHost.showsText(main, "Check your network state"));
        // An offline tap neither unfolds the cell nor removes its cover.
        assertFalse(other.folding_cell_odds.isUnfolded());
        assertEquals(View.VISIBLE, other.oddsProgressCover.getVisibility());
        // Without an adapter on the company list, nothing was loaded for this cell.
        assertNull(other.oddsCompanyRecycler.getAdapter());
    }
}
