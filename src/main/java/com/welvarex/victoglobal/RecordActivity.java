/*
 * Shows the past-record screen for one match. It reads a GameItem from the launching intent,
 * builds a team tab bar and a record tab bar, and downloads the match's record JSON on a
 * background thread. Gson parses that JSON into a RecordSet, and updateUI then fills the
 * head-to-head counts, the W/D/L marks and a running-points line chart. Tab changes are ignored
 * until completeDownload is true. After that, the selected team tab and record tab choose which of
 * six record lists the chart draws. Tapping a chart point opens a detail panel for that match, and
 * a Firebase auth listener is attached only between onStart and onStop.
 */
package com.welvarex.victoglobal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.Records.HeadToHeadStatistics;
import com.welvarex.victoglobal.DB.Records.RecordItem;
import com.welvarex.victoglobal.DB.Records.RecordSet;
import com.welvarex.victoglobal.DB.WordFactory;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends AppCompatActivity {

    String TAG = "RecordActivity";

    /**
     * Set to true by the home team tab and false by the away tab, and read by
     * getRecordTabRecordItem. It starts false even though the home tab is selected first, so code
     * that runs before any team tab event reads the tab position instead.
     */
    boolean selectedHome;

    // DB
    String gameKeyStr;
    /**
     * Taken from the "gameItem" intent extra and dereferenced at once in onCreate, so the
     * launching intent must carry it.
     */
    GameItem gameItem;

    DatabaseReference mDatabase;

    /**
     * These six lists and headToHead stay null until updateUI copies them out of the downloaded
     * RecordSet, which is why the tab listener checks completeDownload first.
     */
    List<RecordItem> awayTeamAwayLeague;
    List<RecordItem> awayTeamAway;
    List<RecordItem> awayTeam;

    List<RecordItem> homeTeamHomeLeague;
    List<RecordItem> homeTeamHome;
    List<RecordItem> homeTeam;

    List<RecordItem> headToHead;

    /**
     * Holds the first element of the RecordSet's statistics list, which feeds the win/draw/lose
     * counts, goals and progress bars.
     */
    HeadToHeadStatistics headToHeadStatistics;

    // Auth
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    FirebaseUser user;

    // Layout Views
    TextView openTimeInRecord;
    TextView winDate1, winDate2, winDate3, winDate4, winDate5;
    /**
     * Filled in reverse (winDate5 first), so headToHead index 0 lands in winDate5; winMarkList
     * uses the same order.
     */
    List<TextView> winDateList;
    TextView winMark1, winMark2, winMark3, winMark4, winMark5;
    List<TextView> winMarkList;

    ScrollView recordScrollView; // 서브 정보창에 의해 스크롤 애니메이션

    TextView awayWinCount, awayDrawCount, awayLoseCount;
    TextView homeWinCount, homeDrawCount, homeLoseCount;

    TextView homeUnderOver, homeAvrGoal, homeSumGoal;
    TextView awayUnderOver, awayAvrGoal, awaySumGoal;

    TabLayout teamTab1;
    TabLayout recordTab;
    LineChart lineChart;

    LinearLayout subInfoContainer;
    TextView vsTeamTV;
    TextView subInfoDate;
    TextView subInfoScore;
    TextView subInfoWOdds;
    TextView subInfoDOdds;
    TextView subInfoLOdds;

    TextView subInfoLeague;
    ImageView subLeagueImage;

    ProgressBar winProgress, drawProgress, loseProgress;

    RelativeLayout recordProgressCover;
    RelativeLayout recordProgressCover2;

    ProgressBar recordProgress;
    ProgressBar recordProgress2;

    /**
     * Set in onPostExecute just before updateUI runs. It stays false while the download runs, so
     * tab events in that time do nothing.
     */
    boolean completeDownload;

    RecordSet recordSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        // The views are bound before the tabs are built and the chart is configured, and the
        // download starts last, because onPostExecute writes into all of them.
        gameItem = getIntent().getParcelableExtra("gameItem");

        gameKeyStr = String.valueOf(gameItem.getGameKey());

        mDatabase = FirebaseDatabase.getInstance().getReference();

        setAuth();
        setViews();
        // Tabs are added here before their listener is attached, so the automatic selection of
        // each bar's first tab fires no callback.
        updateTabUI();
        setLineChartConfig();

        downloadData();
    }


    private void setViews() {

        openTimeInRecord = findViewById(R.id.openTimeInRecord);

        // 각 경기 날짜
        winDate1 = findViewById(R.id.winDate1);
        winDate2 = findViewById(R.id.winDate2);
        winDate3 = findViewById(R.id.winDate3);
        winDate4 = findViewById(R.id.winDate4);
        winDate5 = findViewById(R.id.winDate5);
        // Reverse order maps the head-to-head list index i to the date view winDate(5 - i).
        winDateList = new ArrayList<>();
        winDateList.add(winDate5);
        winDateList.add(winDate4);
        winDateList.add(winDate3);
        winDateList.add(winDate2);
        winDateList.add(winDate1);

        // 상대 전적 W,L,D 표시
        winMark1 = findViewById(R.id.winMark1);
        winMark2 = findViewById(R.id.winMark2);
        winMark3 = findViewById(R.id.winMark3);
        winMark4 = findViewById(R.id.winMark4);
        winMark5 = findViewById(R.id.winMark5);
        winMarkList = new ArrayList<>();
        winMarkList.add(winMark5);
        winMarkList.add(winMark4);
        winMarkList.add(winMark3);
        winMarkList.add(winMark2);
        winMarkList.add(winMark1);

        // 서브 정보 선택시 스크롤 애니메이션(레이아웃 길이가 변하므로)
        recordScrollView = findViewById(R.id.recordScrollView);

        // 전적 텍스트
        awayWinCount = findViewById(R.id.awayWinCount);
        awayDrawCount = findViewById(R.id.awayDrawCount);
        awayLoseCount = findViewById(R.id.awayLoseCount);
        homeWinCount = findViewById(R.id.homeWinCount);
        homeDrawCount = findViewById(R.id.homeDrawCount);
        homeLoseCount = findViewById(R.id.homeLoseCount);

        // Home, Away 하위 정보
        homeUnderOver = findViewById(R.id.homeUnderOver);
        homeAvrGoal = findViewById(R.id.homeAvrGoal);
        homeSumGoal = findViewById(R.id.homeSumGoal);

        awayUnderOver = findViewById(R.id.awayUnderOver);
        awayAvrGoal = findViewById(R.id.awayAvrGoal);
        awaySumGoal = findViewById(R.id.awaySumGoal);

        winProgress = findViewById(R.id.winProgress);
        drawProgress = findViewById(R.id.drawProgress);
        loseProgress = findViewById(R.id.loseProgress);

        teamTab1 = findViewById(R.id.teamTab1);
        recordTab = findViewById(R.id.recordTab);
        lineChart = findViewById(R.id.lineChart);

        subInfoContainer = findViewById(R.id.subInfoContainer); // 서브 정보창
        vsTeamTV = findViewById(R.id.vsTeamTV); // 양 팀 이름
        subInfoDate = findViewById(R.id.subInfoDate);
        subInfoScore = findViewById(R.id.subInfoScore);
        subInfoWOdds = findViewById(R.id.subInfoWOdds);
        subInfoDOdds = findViewById(R.id.subInfoDOdds);
        subInfoLOdds = findViewById(R.id.subInfoLOdds);
        subInfoLeague = findViewById(R.id.subInfoLeague);
        subLeagueImage = findViewById(R.id.subLeagueImage);
        // The detail panel stays hidden until a chart point is tapped, and any tab change hides it
        // again.
        subInfoContainer.setVisibility(View.GONE);

        recordProgressCover = findViewById(R.id.recordProgressCover);
        recordProgress = findViewById(R.id.recordProgress);
        recordProgressCover2 = findViewById(R.id.recordProgressCover2);
        recordProgress2 = findViewById(R.id.recordProgress2);
        // Both loading covers stay visible until updateUI hides them after the download.
        recordProgressCover.setVisibility(View.VISIBLE);
        recordProgress.setVisibility(View.VISIBLE);
        recordProgressCover2.setVisibility(View.VISIBLE);
        recordProgress2.setVisibility(View.VISIBLE);

    }


    /**
     * Builds the two tab bars from the game's data and writes the kick-off time label.
     */
    private void updateTabUI() { // 메인 탭(홈, 원정)과 서브 탭(전적)

        String homeTeamStr = gameItem.getGameHome().toUpperCase();
        String awayTeamStr = gameItem.getGameAway().toUpperCase();

        // The tags "tab10" and "tab11" are the keys the listener switches on. Home is added first,
        // so team tab position 0 always means home.
        teamTab1.addTab(teamTab1.newTab().setText(homeTeamStr).setTag("tab10"));
        teamTab1.addTab(teamTab1.newTab().setText(awayTeamStr).setTag("tab11"));

        recordTab.addTab(recordTab.newTab().setText(getString(R.string.record_recent)).setTag("tab30"));
        // The "-" label is only a placeholder; setRecordTabText replaces it with the home or away
        // label once data arrives.
        recordTab.addTab(recordTab.newTab().setText("-" + "\n" + "Record").setTag("tab31"));
        recordTab.addTab(recordTab.newTab().setText(gameItem.getGameLeague() + "\n" + "Record").setTag("tab32"));

        teamTab1.addOnTabSelectedListener(onTabSelectedListener);
        recordTab.addOnTabSelectedListener(onTabSelectedListener);

        String openHourStr = "";
        String openMinStr = "";

        // The time is an int in hmm or hhmm form, padded to four digits: 720 gives "07:20", 5
        // gives "00:05" and 1945 gives "19:45".
        String gameTimeStr = String.format("%04d", gameItem.getGameTime()); // ex : 0720
        int length = gameTimeStr.length(); // ex 4
        Log.d("ASD", " gameTimeStr : " + gameTimeStr);
        // The padded string is never shorter than four characters. A five-digit time fails this
        // check, leaves both parts empty, and the label shows just ":".
        if (length == 4) {
            openHourStr = gameTimeStr.substring(0, 2);
            openMinStr = gameTimeStr.substring(2, 4);
        }

        openTimeInRecord.setText(openHourStr+":"+openMinStr);

    }

    /**
     * Maps the team side (selectedHome) and the record tab position (0 overall, 1 home/away, 2
     * league) to one of the six lists. When no record tab is selected the position is -1, neither
     * switch matches, and homeTeam is returned.
     */
    private List<RecordItem> getRecordTabRecordItem() {

        int selectedPosition = recordTab.getSelectedTabPosition(); // 0, 1, 2

        if (selectedHome) { //Home
            switch (selectedPosition) {
                case 0:
                    return homeTeam;
                case 1:
                    return homeTeamHome;
                case 2:
                    return homeTeamHomeLeague;
            }
        } else {
            switch (selectedPosition) { //Away
                case 0:
                    return awayTeam;
                case 1:
                    return awayTeamAway;
                case 2:
                    return awayTeamAwayLeague;
            }
        }

        return homeTeam;
    }

    /**
     * Relabels record tabs 1 and 2 for the chosen side. Each block runs only when its list is
     * non-empty, and both blocks write the same two tabs. If both run, the second block's text
     * stands, and by then awayLeague has been filled. If both lists are empty, the labels are left
     * as they were.
     */
    private void setRecordTabText(boolean isHome) {

        String awayLeague = "";
        String homeLeague = "";

        if (homeTeamHome.size() != 0) {
            if (homeTeamHomeLeague.size() != 0) {
                homeLeague = homeTeamHomeLeague.get(0).getGame_league();
            }
            // Names longer than eight characters are cut to their first nine. A 12-character
            // league name keeps 9 characters, and a 9-character name comes through whole.
            if (homeLeague.length() > 8) {
                homeLeague = homeLeague.substring(0, 9);
            }

            if (isHome) {
                recordTab.getTabAt(1).setText(getString(R.string.record_home));
                String tabStr = homeLeague + "\n" + "Record";
                recordTab.getTabAt(2).setText(tabStr);
            } else {
                recordTab.getTabAt(1).setText(getString(R.string.record_away));
                String tabStr = awayLeague + "\n" + "Record";
                recordTab.getTabAt(2).setText(tabStr);
            }
        }

        if (awayTeamAway.size() != 0) {
            if (awayTeamAwayLeague.size() != 0) {
                awayLeague = awayTeamAwayLeague.get(0).getGame_league();
            }
            if (awayLeague.length() > 8) {
                awayLeague = awayLeague.substring(0, 9);
            }

            if (isHome) {
                recordTab.getTabAt(1).setText(getString(R.string.record_home));
                String tabStr = homeLeague + "\n" + "Record";
                recordTab.getTabAt(2).setText(tabStr);
            } else {
                recordTab.getTabAt(1).setText(getString(R.string.record_away));
                String tabStr = awayLeague + "\n" + "Record";
                recordTab.getTabAt(2).setText(tabStr);
            }
        }
    }

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            // A tab picked during the download is still recorded as the bar's selected position,
            // and updateUI reads that position when the data lands.
            if (tab.getTag() != null && completeDownload) {
                switch (tab.getTag().toString()) {
                    case "tab10":

                        updateHomeTeamUI();
                        // selectedHome must be set before getRecordTabRecordItem runs, because
                        // that method reads it to choose between the home and away lists.
                        selectedHome = true;
                        setRecordTabText(selectedHome);
                        updateLineChart(getRecordTabRecordItem());
                        closeSubInfoContainer();

                        break;
                    case "tab11":

                        updateAwayTeamUI();
                        selectedHome = false;
                        setRecordTabText(selectedHome);
                        updateLineChart(getRecordTabRecordItem());
                        closeSubInfoContainer();

                        break;

                    case "tab30":
                        // The record tabs decide the side from the team tab's position rather than
                        // from selectedHome, so they still work before any team tab event has
                        // fired.
                        if (teamTab1.getSelectedTabPosition() == 0) {
                            updateLineChart(homeTeam);
                        } else {
                            updateLineChart(awayTeam);
                        }
                        closeSubInfoContainer();

                        break;

                    case "tab31":
                        if (teamTab1.getSelectedTabPosition() == 0) {
                            updateLineChart(homeTeamHome);
                        } else {
                            updateLineChart(awayTeamAway);
                        }

                        closeSubInfoContainer();
                        break;
                    case "tab32":
                        if (teamTab1.getSelectedTabPosition() == 0) {
                            updateLineChart(homeTeamHomeLeague);
                        } else {
                            updateLineChart(awayTeamAwayLeague);
                        }

                        closeSubInfoContainer();

                        break;
                }
            }
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Labels the head-to-head history from the home side: a result starting with "승" shows W, one
     * starting with "패" shows L, and anything else shows D. Each record i is paired with
     * winMarkList and winDateList entry i.
     */
    private void updateHomeTeamUI() {
        for (int i = 0; i < headToHead.size(); i++) {
            if (headToHead.get(i).getGame_result().startsWith("승")) {
                winMarkList.get(i).setText("W");
            } else if (headToHead.get(i).getGame_result().startsWith("패")) {
                winMarkList.get(i).setText("L");
            } else {
                winMarkList.get(i).setText("D");
            }
            winDateList.get(i).setText(changeDateFormat(headToHead.get(i).getGame_date()));
        }

        // Each bar gets its own drawable from custom_progressbar; the away view uses
        // custom_progressbar2 instead.
        Drawable drawableWhite = ContextCompat.getDrawable(this, R.drawable.custom_progressbar);
        Drawable drawableWhite2 = ContextCompat.getDrawable(this, R.drawable.custom_progressbar);
        Drawable drawableWhite3 = ContextCompat.getDrawable(this, R.drawable.custom_progressbar);
        winProgress.setProgressDrawable(drawableWhite);
        drawProgress.setProgressDrawable(drawableWhite2);
        loseProgress.setProgressDrawable(drawableWhite3);

    }

    /**
     * Same loop as updateHomeTeamUI with the W and L labels swapped, because the stored results
     * are read from the home side.
     */
    private void updateAwayTeamUI() {
        for (int i = 0; i < headToHead.size(); i++) {
            if (headToHead.get(i).getGame_result().startsWith("승")) {
                winMarkList.get(i).setText("L");
            } else if (headToHead.get(i).getGame_result().startsWith("패")) {
                winMarkList.get(i).setText("W");
            } else {
                winMarkList.get(i).setText("D");
            }
            winDateList.get(i).setText(changeDateFormat(headToHead.get(i).getGame_date()));
        }
        Drawable drawableWhite = ContextCompat.getDrawable(this, R.drawable.custom_progressbar2);
        Drawable drawableWhite2 = ContextCompat.getDrawable(this, R.drawable.custom_progressbar2);
        Drawable drawableWhite3 = ContextCompat.getDrawable(this, R.drawable.custom_progressbar2);
        winProgress.setProgressDrawable(drawableWhite);
        drawProgress.setProgressDrawable(drawableWhite2);
        loseProgress.setProgressDrawable(drawableWhite3);
    }

    /**
     * A six-character date is read as yymmdd, so "180307" becomes "07.03.18". Any other length is
     * read from its first five characters with a one-digit year, so "80307" becomes "07.03.8". A
     * string shorter than five characters throws.
     */
    private String changeDateFormat(String date) {

        String year;
        String month;
        String day;

        if (date.length() == 6) {
            year = date.substring(0, 2);
            month = date.substring(2, 4);
            day = date.substring(4, 6);
        } else {
            year = date.substring(0, 1);
            month = date.substring(1, 3);
            day = date.substring(3, 5);
        }

        return day + "." + month + "." + year;
    }


    /**
     * The away labels reuse the home statistics with win and lose swapped. The under/over pair is
     * the same string on both sides.
     */
    private void updateHeadToHeadUI() {

        String underStr = String.valueOf(headToHeadStatistics.getScore_under_count());
        String overStr = String.valueOf(headToHeadStatistics.getScore_over_count());
        String underOverStr = underStr + " / " + overStr;

        // Text
        awayWinCount.setText(String.valueOf(headToHeadStatistics.getLose_count()));
        awayDrawCount.setText(String.valueOf(headToHeadStatistics.getDraw_count()));
        awayLoseCount.setText(String.valueOf(headToHeadStatistics.getWin_count()));

        awayUnderOver.setText(underOverStr);
        awayAvrGoal.setText(String.valueOf(headToHeadStatistics.getAway_score_avg()));
        awaySumGoal.setText(String.valueOf(headToHeadStatistics.getAway_score_sum()));

        homeWinCount.setText(String.valueOf(headToHeadStatistics.getWin_count()));
        homeDrawCount.setText(String.valueOf(headToHeadStatistics.getDraw_count()));
        homeLoseCount.setText(String.valueOf(headToHeadStatistics.getLose_count()));

        homeUnderOver.setText(underOverStr);
        homeAvrGoal.setText(String.valueOf(headToHeadStatistics.getHome_score_avg()));
        homeSumGoal.setText(String.valueOf(headToHeadStatistics.getHome_score_sum()));

        // For example, 3 wins and 2 losses set the win bar's maximum to 5 with progress 3, and the
        // lose bar's maximum to 5 with progress 2. The draw bar's maximum is twice the draw count,
        // so it is half full whenever there is at least one draw.
        winProgress.setMax(headToHeadStatistics.getWin_count() + headToHeadStatistics.getLose_count());
        drawProgress.setMax(headToHeadStatistics.getDraw_count() + headToHeadStatistics.getDraw_count());
        loseProgress.setMax(headToHeadStatistics.getWin_count() + headToHeadStatistics.getLose_count());

        winProgress.setProgress(headToHeadStatistics.getWin_count());
        drawProgress.setProgress(headToHeadStatistics.getDraw_count());
        loseProgress.setProgress(headToHeadStatistics.getLose_count());

    }

    private void downloadData() {

        // doInBackground runs the HTTPS request off the main thread. onPostExecute runs on the UI
        // thread, so it can parse the JSON and update views directly.
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                RequestHttpsURLConnection requestHttpsURLConnection = new RequestHttpsURLConnection();

                return requestHttpsURLConnection.requestRecord(gameKeyStr);
            }

            @Override
            protected void onPostExecute(String currentJson) {

                Gson gson = new Gson();

                recordSet = gson.fromJson(currentJson, RecordSet.class);

                // The flag is set before updateUI, so tab events from the moment the UI is filled
                // find the lists in place.
                completeDownload = true;

                RecordActivity.this.updateUI(recordSet);

            }
        };
        asyncTask.execute();

    }

    /**
     * Copies the lists out of the record set, hides the loading covers and fills the statistics.
     * It then draws whichever list matches the tab positions at that moment, since the user may
     * have changed tabs during the download.
     */
    private void updateUI(RecordSet recordSet) {

        awayTeamAwayLeague = recordSet.getAwayTeamAwayLeague();
        awayTeamAway = recordSet.getAwayTeamAway();
        awayTeam = recordSet.getAwayTeam();

        homeTeamHomeLeague = recordSet.getHomeTeamHomeLeague();
        homeTeamHome = recordSet.getHomeTeamHome();
        homeTeam = recordSet.getHomeTeam();

        headToHead = recordSet.getHeadToHead();

        // Only the first statistics entry is used. The call expects the list to hold at least one
        // element.
        headToHeadStatistics = recordSet.getHeadToHeadStatistics().get(0);

        recordProgressCover.setVisibility(View.GONE);
        recordProgress.setVisibility(View.GONE);
        recordProgressCover2.setVisibility(View.GONE);
        recordProgress2.setVisibility(View.GONE);

        updateHeadToHeadUI();

        if (teamTab1.getSelectedTabPosition() == 0) { // 홈팀이 선택된 상태

            if (recordTab.getSelectedTabPosition() == 0) { // 전적
                updateLineChart(homeTeam);
            } else if (recordTab.getSelectedTabPosition() == 1) { // 홈 or 원정 홈
                updateLineChart(homeTeamHome);
            } else { // 리그
                updateLineChart(homeTeamHomeLeague);
            }
            // The W/D/L marks and the tab labels follow the team tab that was selected when the
            // data arrived.
            updateHomeTeamUI();
            setRecordTabText(true);
        } else {
            if (recordTab.getSelectedTabPosition() == 0) { // 전적
                updateLineChart(awayTeam);
            } else if (recordTab.getSelectedTabPosition() == 1) { // 홈 or 원정 원정
                updateLineChart(awayTeamAway);
            } else { // 리그
                updateLineChart(awayTeamAwayLeague);
            }
            updateAwayTeamUI();
            setRecordTabText(false);
        }

    }


    /**
     * Hides the legend, the description, the right axis and every axis line, label and grid line.
     * Only the filled curve and its W/D/L value labels remain, and vertical zoom is disabled.
     */
    private void setLineChartConfig() {
        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        lineChart.setScaleYEnabled(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
    }

    /**
     * Plots running points across the list, walking it from the last item to the first. Each
     * result adds 3 for "승", 0 for "무" and -2 for anything else. For the list [승, 패, 무] the walk
     * meets 무, then 패, then 승, giving the points (0,0), (1,-2) and (2,1).
     */
    private void updateLineChart(List<RecordItem> recordItems) {
        List<Entry> entries = new ArrayList<>();

        int winScoreSum = 0;

        // An empty list clears the chart, so no points of the previous tab stay.
        if (recordItems.size() > 0) {

            for (int i = 0; i < recordItems.size(); i++) { // 역순으로 돌린다
                // Point x comes from list index size-1-x, and the formatter and tap listener below
                // reverse that mapping.
                RecordItem recordItem = recordItems.get(recordItems.size() - 1 - i);
                winScoreSum += getGameResultInt(recordItem.getGame_result());
                entries.add(new Entry(i, winScoreSum));
            }


            LineDataSet dataSet = new LineDataSet(entries, "Label1"); // add entries to dataset

            dataSet.setCircleRadius(4);
            dataSet.setCircleHoleRadius(2.5f);
            dataSet.setDrawCircleHole(true);
            dataSet.setCircleColor(Color.WHITE);
            dataSet.setCircleColorHole(Color.parseColor("#42424a"));

            dataSet.setValueTextSize(14f);
            dataSet.setColor(Color.parseColor("#42424a"), 255);
            dataSet.setDrawFilled(true);
            dataSet.setFillAlpha(255);

            dataSet.setFillColor(Color.parseColor("#42424a"));

            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            // Labels each point W, D or L from its own match result rather than from the running
            // total drawn on the y axis.
            dataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                    int curPosition = recordItems.size() - 1 - (int) entry.getX();
                    String gameResultStr = recordItems.get(curPosition).getGame_result();
                    int gameResult = getGameResultInt(gameResultStr);

                    if (gameResult == 3) {
                        return "W";
                    } else if (gameResult == 0) {
                        return "D";
                    } else {
                        return "L";
                    }
                }
            });


            LineData lineData = new LineData(dataSet);
            lineData.setValueTextColor(Color.parseColor("#89000000"));
            lineChart.setData(lineData);

            // At most eight points fit on screen. Scrolling to the end shows the latest x values,
            // which are the first items of the list.
            lineChart.setVisibleXRangeMaximum(8);
            // 마지막 xEntry로 이동
            lineChart.moveViewTo(entries.size(), 0f, YAxis.AxisDependency.LEFT);

            lineChart.invalidate(); // refresh

            // A new listener is attached on each redraw, so its captured recordItems always
            // matches the list now on the chart.
            lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {

                    int curPosition = recordItems.size() - 1 - (int) e.getX(); // 역순이라
                    RecordItem recordItem = recordItems.get(curPosition);

                    openSubInfoContainer(recordItem);
                }

                @Override
                public void onNothingSelected() {

                }
            });

        } else {
            // An empty list clears the chart, which leaves no points from the previous tab.
            lineChart.clear();
        }


    }

    private void closeSubInfoContainer() {
        subInfoContainer.setVisibility(View.GONE);
    }


    /**
     * Fills and shows the detail panel for one tapped match. The panel makes the page taller, so
     * the scroll to the bottom waits for the next layout pass.
     */
    private void openSubInfoContainer(RecordItem recordItem) {

        subInfoContainer.setVisibility(View.VISIBLE);

        recordScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recordScrollView.smoothScrollTo(0, recordScrollView.getHeight());
                // The listener removes itself after its first call, so the scroll happens once per
                // opening.
                recordScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        String matchTeamStr = recordItem.getHome_team() + " vs " + recordItem.getAway_team();
        String dateStr = recordItem.getGame_date();

        String year;
        String month;
        String day;
        // Uses the same date split as changeDateFormat. The month then goes through WordFactory as
        // a number, so "03" becomes 3.
        if (dateStr.length() == 6) {
            year = dateStr.substring(0, 2);
            month = dateStr.substring(2, 4);
            day = dateStr.substring(4, 6);
        }else{
            year = dateStr.substring(0, 1);
            month = dateStr.substring(1, 3);
            day = dateStr.substring(3, 5);
        }

        WordFactory wordFactory = new WordFactory(this);
        dateStr = day + "." + wordFactory.getMonthStrEn(Integer.valueOf(month)) + "." + year;

        String underScoreStr = "";

        String gameResultStr = recordItem.getGame_result();

        // The score is cut from between "(" and ":" and between ":" and ")". For "승(2:1)" this
        // gives "2:1". A result with no colon leaves the score empty.
        if (gameResultStr.contains(":")) {
            int index1 = gameResultStr.indexOf("(");
            int index2 = gameResultStr.indexOf(":");
            int index3 = gameResultStr.indexOf(")");
            String homeScoreStr = gameResultStr.substring(index1 + 1, index2);
            String awayScoreStr = gameResultStr.substring(index2 + 1, index3);
            underScoreStr = homeScoreStr + ":" + awayScoreStr;
        }

        // A result_under of 1 shows the under label, and any other value shows the over label.
        if (recordItem.getResult_under() == 1) { // 언더
            underScoreStr = getString(R.string.record_under) + " / " + underScoreStr;
        } else {
            underScoreStr = getString(R.string.record_over) + " / " + underScoreStr;
        }


        String wDividend = recordItem.getWin_dividend();
        String dDividend = recordItem.getDraw_dividend();
        String lDividend = recordItem.getLose_dividend();

        subInfoLeague.setText(recordItem.getGame_league());
        vsTeamTV.setText(matchTeamStr);
        subInfoDate.setText(dateStr);
        subInfoScore.setText(underScoreStr);
        subInfoWOdds.setText(wDividend);
        subInfoDOdds.setText(dDividend);
        subInfoLOdds.setText(lDividend);

        // 리그 이미지
        String curLeagueStr = recordItem.getGame_league();
        // Looks for a league image named after the league in the ".aivic" folder of external
        // storage. If no such file exists, the bundled default_league drawable is shown instead.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aivic/";
        File file = new File(path, curLeagueStr + ".png");
        if (file.exists()) {
            Picasso.with(this).load(file).into(subLeagueImage);
        } else {
            Picasso.with(this).load(R.drawable.default_league).into(subLeagueImage);
        }

    }

    /**
     * Points used by the chart. Any result that starts with neither "승" nor "무", including "패",
     * counts as -2.
     */
    private int getGameResultInt(String gameResult) {
        if (gameResult.startsWith("승")) {
            return 3;
        } else if (gameResult.startsWith("무")) {
            return 0;
        } else {
            return -2;
        }
    }


    // Firebase Auth -------------------------------------------------------------------------------------

    private void setAuth() {

        mAuth = FirebaseAuth.getInstance();
        // The listener is only created here. onStart attaches it and onStop detaches it, so auth
        // changes are handled only while the activity is visible.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    setSignInUI();
                    // User is signed in
                } else {
                    cantSignIn();
                    // User is signed out
                }
            }
        };
    }

    private void setSignInUI() {

        // Assumes user is non-null, which holds because the listener calls this method only after
        // that check.
        Log.d("ASD", "Cur User : " + user.getUid());

    }

    private void cantSignIn() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check guards against the listener being missing; in normal use setAuth has
        // already set it in onCreate.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }
}
