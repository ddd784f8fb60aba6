/*
 * Drives the main screen through its storage permission, date and league panels, sections, update
 * check, league-image cache, offline and failing-server paths, sign-in buttons and back handling.
 * setUp moves the JVM default zone to Seoul before starting the stub server, so a day picked on
 * the calendar is the same as a server day, and tearDown restores both. The static helpers turn
 * lists, the league grid and the view tree into plain values (games, league names, tile names, a
 * matching TextView), so the assertions compare names, days and counts rather than views.
 */
package com.welvarex.victoglobal;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.SQLiteHelper;
import com.welvarex.victoglobal.DB.UserItem;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M2..M10: the main screen's permission, filters, sections, version check, images, offline, user and back. */
@RunWith(RobolectricTestRunner.class)
public class MainFiltersTest {
    StubServer server;
    /**
     * Read once per test object and put back in tearDown, because setUp replaces the process-wide
     * default zone.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // the device in Seoul, the server's zone: a calendar day is a server day
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        // Started after the zone change, so the server and the device agree on what today is.
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The games (not the date headers) the AI section lists. */
    static List<GameItem> aiGames(MainActivity main) {
        // Looks up the AI section's list by id and removes its header rows through games.
        return games(main.findViewById(R.id.aiRecyclerView));
    }

    /** The games (not the date headers) a section's list holds. */
    static List<GameItem> games(RecyclerView list) {
        List<GameItem> items = new ArrayList<>();
        for (GameItem g : AppHost.listedGames(list)) {
            // View type 1 marks a date header, the same check MainActivityTest uses. Every other
            // row counts as a game.
            if (g.getViewHolderType() != 1) {
                items.add(g);
            }
        }
        return items;
    }

    /**
     * A LinkedHashSet keeps the first-seen order and drops repeats, so two days of the same four
     * leagues give four names.
     */
    static Set<String> leagues(List<GameItem> games) {
        Set<String> out = new LinkedHashSet<>();
        for (GameItem g : games) {
            out.add(g.getGameLeague());
        }
        return out;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches
     * exactly, or null if there is none. contentEquals compares character by character, so styled
     * (spanned) text still matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Passes false for the animate argument, so the app bar jumps straight to its state. The
     * waitFor call has a condition that is already true, so the wait ends at its first check.
     */
    static void collapse(MainActivity main, boolean collapsed) throws Exception {
        ((AppBarLayout) main.findViewById(R.id.appbar)).setExpanded(!collapsed, false);
        AppHost.waitFor(() -> true);
    }

    /**
     * Counts days in the default zone, which setUp sets to Seoul. Calendar.add rolls over months,
     * so on the 1st, day(-1) is the last day of the month before.
     */
    static CalendarDay day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return CalendarDay.from(c);
    }

    /** Which league tiles show selected, by name. */
    static List<String> selectedTiles(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (tile.isSelected() && tile.findViewById(R.id.leagueImageInTB).getAlpha() == 1f) {
                out.add(((TextView) tile.findViewById(R.id.leagueNameInTB)).getText().toString());
            }
        }
        return out;
    }

    // ---- tests ----------------------------------------------------------------------------------

    /** M2: without storage permission the app asks; refused -> the toast and no download; granted -> the download. */
    @Test
    public void storagePermissionAskedThenGrantedDownloadsRefusedDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denies the permission at the application level before any activity exists, so the very
        // first launch has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request must have been made during setup, for exactly one permission.
        assertArrayEquals(asked, shadowOf(refused).getLastRequestedPermission().requestedPermissions);
        // Delivers the refusal by hand with the activity's own request code, as the system would.
        refused.onRequestPermissionsResult(refused.PERMISSION_WRITE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("권한이 거부되었습니다. 설정 -> 권한에서 권한을 허용해주세요.", ShadowToast.getTextOfLatestToast());
        // One second of real time plus a pass through waitFor gives any download that was started
        // a chance to finish. Then both the list and the database must still be empty.
        Thread.sleep(1000);
        AppHost.waitFor(() -> true);
        assertEquals(0, aiGames(refused).size());
        assertEquals(0, new SQLiteHelper(refused).getAllGameData().size());

        // relaunched after the refusal (the rationale flag set): the toast says why, and it asks again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        // Clears earlier toasts, so the next check can only pass on a toast from the second
        // launch.
        ShadowToast.reset();
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("권한이 거부되었습니다. 설정 -> 권한에서 권한을 허용해주세요.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(asked, shadowOf(granted).getLastRequestedPermission().requestedPermissions);
        granted.onRequestPermissionsResult(granted.PERMISSION_WRITE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the normal yesterday-to-tomorrow download of 12 games must
        // arrive.
        AppHost.waitFor(() -> aiGames(granted).size() == 12);
    }

    /** M3: 1..4 days + Select download that range; more than 4 clears with the toast; none -> "Select date"; Cancel restores the committed days. */
    @Test
    public void datePanelDownloadsPickedRangeAndGuardsItsLimits() throws Exception {
        MainActivity main = AppHost.startMain();
        MaterialCalendarView calendar = main.findViewById(R.id.calendarView);
        // The date and league buttons sit in the filter bar, which M10 shows appears only when the
        // app bar is collapsed.
        collapse(main, true);
        main.findViewById(R.id.dateBtn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.dateContainer).getVisibility());

        // two days: today and tomorrow, four leagues each
        calendar.selectRange(day(0), day(1));
        main.findViewById(R.id.selectDateBtn).performClick();
        AppHost.waitFor(() -> aiGames(main).size() == 8);
        Set<Integer> days = new LinkedHashSet<>();
        for (GameItem g : aiGames(main)) {
            days.add(g.getGameDay());
        }
        // Compares day-of-month numbers only, which is enough for two adjacent days.
        assertEquals(new LinkedHashSet<>(Arrays.asList(day(0).getDay(), day(1).getDay())), days);

        // one day
        main.findViewById(R.id.dateBtn).performClick();
        calendar.selectRange(day(-2), day(-2));
        main.findViewById(R.id.selectDateBtn).performClick();
        AppHost.waitFor(() -> aiGames(main).size() == 4);
        assertEquals(day(-2).getDay(), aiGames(main).get(0).getGameDay());
        // a day tapped afterwards and cancelled leaves the committed one
        main.findViewById(R.id.dateBtn).performClick();
        // Selects a day without pressing Select, so the panel holds a change that was never
        // committed.
        calendar.setDateSelected(day(-1), true);
        main.findViewById(R.id.cancelDateBtn).performClick();
        // Cancel must bring back only the single committed day and drop the extra one.
        assertEquals(Arrays.asList(day(-2)), calendar.getSelectedDates());

        // four days is the most
        main.findViewById(R.id.dateBtn).performClick();
        calendar.selectRange(day(-3), day(0));
        main.findViewById(R.id.selectDateBtn).performClick();
        // Four days times four leagues gives 16 games, the most one download may hold.
        AppHost.waitFor(() -> aiGames(main).size() == 16);

        // five: cleared, with the toast; Select then has no day
        main.findViewById(R.id.dateBtn).performClick();
        calendar.selectRange(day(-2), day(2));
        // A five-day range is refused as a whole, leaving no day selected instead of a shortened
        // range.
        assertEquals(0, calendar.getSelectedDates().size());
        assertEquals(main.getString(R.string.dialog_maxium), ShadowToast.getTextOfLatestToast());
        // Select with an empty selection asks for a date and starts no download, so the list keeps
        // its 16 games.
        main.findViewById(R.id.selectDateBtn).performClick();
        AppHost.waitFor(() -> AppHost.showsText(main, "Select date"));
        assertEquals(16, aiGames(main).size());

        // Cancel shows the committed four days again
        main.findViewById(R.id.cancelDateBtn).performClick();
        // Cancel both closes the panel and restores the last four days that were committed.
        assertEquals(View.GONE, main.findViewById(R.id.dateContainer).getVisibility());
        assertEquals(Arrays.asList(day(-3), day(-2), day(-1), day(0)), calendar.getSelectedDates());
    }

    /** M4: each league once in first-seen order; taps toggle; all / none; Select filters the list; Cancel restores. */
    @Test
    public void leaguePanelTogglesAndFiltersTheCurrentSection() throws Exception {
        MainActivity main = AppHost.startMain();
        RecyclerView grid = main.findViewById(R.id.leagueRecyclerView);
        collapse(main, true);
        // a second download (a date Select) must not make one tap count twice
        main.findViewById(R.id.dateBtn).performClick();
        ((MaterialCalendarView) main.findViewById(R.id.calendarView)).selectRange(day(-1), day(0));
        main.findViewById(R.id.selectDateBtn).performClick();
        AppHost.waitFor(() -> aiGames(main).size() == 8);

        main.findViewById(R.id.leagueBtn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.leagueContainer).getVisibility());
        // One tile per league, even though each league appears on two days.
        AppHost.waitFor(() -> grid.getChildCount() == 4);
        // yesterday's Seoul kick-offs: SerieA 02:45, LaLiga 04:30, EPL 21:00, Bundesliga 23:30
        List<String> order = Arrays.asList("SerieA", "LaLiga", "EPL", "Bundesliga");
        assertEquals(order, AppHost.texts(grid));
        // Every league starts selected, so the full list is shown until the user narrows it.
        assertEquals(order, selectedTiles(grid));

        main.findViewById(R.id.deselectAllBtn).performClick();
        AppHost.waitFor(() -> selectedTiles(grid).isEmpty());
        main.findViewById(R.id.selectAllBtn).performClick();
        AppHost.waitFor(() -> selectedTiles(grid).size() == 4);
        // with all selected, Select all again, then two taps off
        main.findViewById(R.id.selectAllBtn).performClick();
        AppHost.tap(grid, 0);
        AppHost.tap(grid, 3);
        assertEquals(Arrays.asList("LaLiga", "EPL"), selectedTiles(grid));
        main.findViewById(R.id.selectLeagueBtn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.leagueContainer).getVisibility());
        // Two leagues over the two downloaded days give 4 of the 8 games.
        AppHost.waitFor(() -> aiGames(main).size() == 4);
        assertEquals(new LinkedHashSet<>(Arrays.asList("LaLiga", "EPL")), leagues(aiGames(main)));

        // Cancel drops a tap made since opening
        main.findViewById(R.id.leagueBtn).performClick();
        // Tapping tile 0 again turns SerieA back on inside the open panel only.
        AppHost.tap(grid, 0);
        assertEquals(Arrays.asList("SerieA", "LaLiga", "EPL"), selectedTiles(grid));
        main.findViewById(R.id.cancelLeagueBtn).performClick();
        main.findViewById(R.id.leagueBtn).performClick();
        // After Cancel and reopening, the grid must again show the two leagues that were
        // committed, not the tap that was cancelled.
        AppHost.waitFor(() -> selectedTiles(grid).equals(Arrays.asList("LaLiga", "EPL")));
        assertEquals(4, aiGames(main).size());
    }

    /** M5: each section sets its title and icon, loads its address and gets the current games. */
    @Test
    public void swipingToEachSectionSetsToolbarWebPageAndGames() throws Exception {
        MainActivity main = AppHost.startMain();
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.pager);
        String[] titles = {"AI", "ODDS", "RECORDS", "CHAT"};
        int[] icons = {R.id.sectionImage1InTB, R.id.sectionImage2InTB, R.id.sectionImage3InTB, R.id.sectionImage4InTB};
        int[] lists = {R.id.aiRecyclerView, R.id.oddsRecyclerView, R.id.recordRecyclerView, R.id.chatRecyclerView};
        String[] pages = {"AI_EN", "ODDS_EN", "RECORDS_EN", "CHAT_EN"};
        // Visits sections 1, 2 and 3 and ends on 0, so every section, the starting AI one
        // included, is reached by a real page change.
        for (int section : new int[]{1, 2, 3, 0}) {
            pager.setCurrentItem(section);
            // The condition is already true, so this only lets the page change settle before the
            // toolbar is read.
            AppHost.waitFor(() -> true);
            assertEquals(titles[section], ((TextView) main.findViewById(R.id.curFragmentTextView)).getText().toString());
            for (int i = 0; i < 4; i++) {
                // Exactly one section icon is selected, the one for the current page.
                assertEquals(i == section, main.findViewById(icons[i]).isSelected());
            }
            // The web view's last loaded address must end in the section's own page name.
            assertEquals("https://www.sportsapp.example/VicTo_Global/" + pages[section] + ".html",
                    shadowOf((android.webkit.WebView) main.findViewById(R.id.webviewInMain)).getLastLoadedUrl());
            RecyclerView list = main.findViewById(lists[section]);
            // Each section's list gets the same 12 games that were downloaded, without the
            // headers.
            assertEquals(12, games(list).size());
        }

        // offline a section hides the web view; back online the next one shows it again
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        View web = main.findViewById(R.id.webviewInMain);
        // A null active network is how the shadow reports that the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        pager.setCurrentItem(1);
        // Offline, the web view is made invisible, which keeps its space in the layout, rather
        // than removed.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Moving to another section while online makes the web view visible again.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** M6: a published version above versionCode opens the update dialog, YES opens the store; nothing published, no dialog. */
    @Test
    public void publishedNewerVersionOpensUpdateDialogOnlyThen() throws Exception {
        MainActivity plain = AppHost.startMain();
        // With nothing published in remote config, no dialog of any kind may appear.
        assertNull(ShadowDialog.getLatestDialog());
        plain.finish();

        // Clears the first launch's config so that only the two values published next are seen by
        // the second launch.
        FirebaseRemoteConfig.reset();
        FirebaseRemoteConfig.publish("aivic_cur_version", "2");
        FirebaseRemoteConfig.publish("store_address", "market://details?id=victo.update");
        MainActivity main = AppHost.startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.main_dialog_version)));
        // The positive button is YES, which must close the dialog and open the store address.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store is opened as a plain VIEW intent on the published address.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=victo.update", store.getDataString());
    }

    /** M7: a league image in Storage is saved to .aivic after a download; an absent one is only logged; a present file is kept. */
    @Test
    public void leagueImagesAreSavedOnceFromStorage() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".aivic");
        // Creates the image cache directory on external storage ahead of the app.
        dir.mkdirs();
        File laLiga = new File(dir, "LaLiga.png");
        // A one-byte LaLiga file that already exists is used to prove that cached images are not
        // overwritten.
        Files.write(laLiga.toPath(), new byte[]{1});
        com.google.firebase.storage.StorageReference images = FirebaseStorage.getInstance()
                .getReferenceFromUrl("gs://your-project-id.appspot.com").child("league_images");
        images.child("EPL.png").putBytes(new byte[]{7, 7, 7});
        // Storage holds images for EPL and LaLiga but none for SerieA, covering the new, existing
        // and missing cases.
        images.child("LaLiga.png").putBytes(new byte[]{9, 9});

        AppHost.startMain();
        File epl = new File(dir, "EPL.png");
        // The app writes EPL only after its download, so the test waits for the file to exist.
        AppHost.waitFor(epl::exists);
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(epl.toPath()));
        // LaLiga keeps its original byte although storage has different bytes for it.
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(laLiga.toPath()));
        assertFalse(new File(dir, "SerieA.png").exists());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ASD")) {
            // Any one log line under the ASD tag that starts with the failure prefix and names
            // SerieA.png is enough to pass.
            logged |= item.msg.startsWith("저장 실패") && item.msg.contains("SerieA.png");
        }
        assertTrue(logged);
    }

    /** How many game list requests got no answer. */
    static long failedAnswers() {
        // Counts every log line under the ASD tag that exactly matches the null-result message,
        // which is what the app logs when the game list gets no answer.
        return ShadowLog.getLogsForTag("ASD").stream().filter(item -> item.msg.equals("result : null")).count();
    }

    /** M8: offline -> dialog_check_network with RETRY, which downloads once online; a null answer -> dialog_error2, three new tries 3 s apart, then RETRY. */
    @Test
    public void offlineAndFailedServerShowSnackbarsAndTryAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Goes offline before the activity is built, so the very first download attempt meets no
        // network.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> AppHost.showsText(main, main.getString(R.string.dialog_check_network)));
        TextView retry = findText(main.getWindow().getDecorView(), "RETRY");
        // RETRY pressed while still offline must show the same network message again and download
        // nothing.
        retry.performClick();
        AppHost.waitFor(() -> AppHost.showsText(main, main.getString(R.string.dialog_check_network)));
        assertEquals(0, aiGames(main).size());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, but the stub now fails the game-list request, so the app gets a null
        // answer.
        server.gameListDown = true;
        findText(main.getWindow().getDecorView(), "RETRY").performClick();
        AppHost.waitFor(() -> AppHost.showsText(main, main.getString(R.string.dialog_error2)));
        // Four failed answers are expected: the first one plus three automatic tries. For each,
        // the test waits until the count reaches the try number, moves the main looper 2 s and
        // sees no new request, then moves it 1 s more, to 3 s, where the next try falls due.
        for (int tries = 1; tries <= 4; tries++) {
            long answered = tries;
            AppHost.waitFor(() -> failedAnswers() == answered);
            // not at once: none within 2 s (the clock also moves a little by itself), one at 3 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(answered, failedAnswers());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Thread.sleep(500);
        AppHost.waitFor(() -> findText(main.getWindow().getDecorView(), "RETRY") != null);
        // The extra second after the fourth failure must not start a fifth try, so the count stops
        // at 4 and RETRY takes over.
        assertEquals(4, failedAnswers());
        assertTrue(AppHost.showsText(main, main.getString(R.string.dialog_error2)));
        server.gameListDown = false;
        // With the server answering again, a manual RETRY must bring in the normal 12 games.
        findText(main.getWindow().getDecorView(), "RETRY").performClick();
        AppHost.waitFor(() -> aiGames(main).size() == 12);
    }

    /** M9: profile -> SignUp when signed out, Profile when signed in; coins -> Store; coins follow users/<uid>. */
    @Test
    public void profileAndCoinButtonsFollowTheSignedInUser() throws Exception {
        MainActivity main = AppHost.startMain();
        // While signed out, the profile button leads to sign-up.
        main.findViewById(R.id.myProfileImageButton).performClick();
        Intent signUp = shadowOf(main).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        // The coin button opens the store whether or not a user is signed in.
        main.findViewById(R.id.coinContainerInMain).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Builds the sign-up screen from the exact intent the main screen sent, and signs up
        // through its form.
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        ((EditText) form.findViewById(R.id.emailETInSignUp)).setText("fan@victo.example");
        ((EditText) form.findViewById(R.id.passwordETInSignUp)).setText("secret1");
        form.findViewById(R.id.signUpBtnInSignUp).performClick();
        // The form finishing is the sign that sign-up has completed.
        AppHost.waitFor(form::isFinishing);
        TextView coins = main.findViewById(R.id.userCoinInMain);
        // A freshly signed-up user shows zero coins on the main screen.
        AppHost.waitFor(() -> "0".contentEquals(coins.getText()));

        main.findViewById(R.id.myProfileImageButton).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the record changing (M9 only: no coins are used anywhere)
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserItem record = new UserItem();
        record.setUserUID(uid);
        record.setAuthType(4);
        record.setMoneyAmount(300);
        // Writes a new record under users/<uid>, and the main screen must show its 300 coins
        // without being restarted.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).setValue(record);
        AppHost.waitFor(() -> "300".contentEquals(coins.getText()));
    }

    /** M10: back twice within 2 s exits (the exit snackbar first); the app bar collapsed shows the filter bar, expanded hides it and the panels. */
    @Test
    public void backTwiceExitsAndAppBarTogglesFilterBar() throws Exception {
        MainActivity main = AppHost.startMain();
        View filters = main.findViewById(R.id.setContainer);
        // While the app bar is expanded, the filter bar stays hidden.
        assertEquals(View.GONE, filters.getVisibility());
        collapse(main, true);
        assertEquals(View.VISIBLE, filters.getVisibility());
        main.findViewById(R.id.leagueBtn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.leagueContainer).getVisibility());
        // Opening the date panel closes the league panel, so at most one panel is open at a time.
        main.findViewById(R.id.dateBtn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.leagueContainer).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dateContainer).getVisibility());
        // Expanding the app bar hides the filter bar together with both panels.
        collapse(main, false);
        assertEquals(View.GONE, filters.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.dateContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.leagueContainer).getVisibility());

        main.onBackPressed();
        // The first back press only shows the exit message and does not finish the activity.
        AppHost.waitFor(() -> AppHost.showsText(main, main.getString(R.string.dialog_exit)));
        assertFalse(main.isFinishing());
        // the app reads the wall clock: past 2 s the first press counts again
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes less than 2 s after the previous one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
