/*
 * Runs the main screen, built around a pager whose positions 0 to 3 each pair with a toolbar
 * section and a web page. A date panel and a league panel choose which downloaded games the
 * current page shows. onCreate builds the views, starts a remote-config fetch for the version
 * check and page addresses, and, once write-storage permission is held, downloads games for the
 * committed day range through RequestHttpsURLConnection. The JSON answer is parsed with Gson,
 * shifted from Seoul time to device time, and stored in SQLite in place of earlier rows. The games
 * are then read back by league into the current page, while missing league images are cached from
 * Firebase Storage. Both panels edit temporary lists, and only their select buttons replace the
 * committed lists, selectedDate and selectedLeagues. Auth listening follows onStart and onStop,
 * and while a user is signed in their coin count and purchases are watched in Realtime Database
 * until onStop.
 */
package com.welvarex.victoglobal;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.PaidGame;
import com.welvarex.victoglobal.DB.SQLiteHelper;
import com.welvarex.victoglobal.DB.UserItem;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by getTodayDate from the clock when the activity is created; tomorrow and yesterday are
     * 86,400,000 ms (24 h) after and before that moment, and initSelectedDate uses them as the
     * ends of the first calendar range.
     */
    Date todayDate,tomorrowDate,yesterdayDate;
    /**
     * The same three moments as yyMMdd text, formatted in the device's default time zone.
     */
    String tomorrowStr,todayStr,yesterdayStr;
    FirebaseAuth.AuthStateListener mAuthListener;
    FirebaseAuth mAuth;
    FirebaseUser user;
    GridLayoutManager leagueLayoutManager;
    /**
     * Distinct league names read from SQLite after each successful download, in first-seen order;
     * tile positions in the league grid index into this list.
     */
    List<String> allLeagues;
    /**
     * selectedLeagues is the committed filter used by SQLite queries; temporaryLeagues is what the
     * open league panel edits, and it only becomes committed through selectLeagueUpdate.
     */
    List<String> selectedLeagues, temporaryLeagues;
    /**
     * selectedDate is the committed day range passed to every download and retry; temporaryDate is
     * the last range of at most four days reported by the calendar listener.
     */
    List<CalendarDay> selectedDate,temporaryDate,singleTemporaryDate;
    List<PaidGame> paidGames;
    /**
     * Games of the committed leagues as last read from SQLite; onPageSelected also hands this to
     * the newly shown page, so it can still be null there before the first download finishes.
     */
    List<GameItem> selectedLeagueGames;
    LeagueRecyclerAdapter leagueAdapter;
    SQLiteHelper sqLiteHelper;
    DatabaseReference mDatabase, userRef, paidGameRef;
    ValueEventListener userListener;
    ChildEventListener paidGameListener;
    RecyclerView leagueRecyclerView;
    LinearLayout leagueContainer, setContainer, coinContainerInMain;
    UserItem curUser;
    TextView curFragmentTextView, titleInTB2, userCoinInMain;
    ImageView sectionImage4InTB, sectionImage3InTB, sectionImage2InTB, sectionImage1InTB;
    Button selectDateBtn, cancelDateBtn, cancelLeagueBtn, selectLeagueBtn, selectAllBtn, deselectAllBtn, dateBtn, leagueBtn;
    MaterialCalendarView calendarView;
    ViewPager pager;
    CustomPagerAdapter pagerAdapter;
    ImageButton myProfileImageButton;
    AppBarLayout appBarLayout;
    ConstraintLayout dateContainer;
    WebView webviewInMain;
    CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;

    /**
     * Page addresses read from remote config; they stay null until a fetch succeeds, and while
     * null setSelectedToolbarImage loads a fallback page instead.
     */
    String aiAddress, oddsAddress, recordsAddress, chatAddress;
    GameInfoSet gameInfoSet;
    /**
     * Request code that links the write-storage permission request to its answer in
     * onRequestPermissionsResult.
     */
    int PERMISSION_WRITE = 7751;
    ProgressBar commonProgressBar;
    /**
     * Written by the auth listener, true while a user is signed in; the profile button opens the
     * profile screen when true and the sign-up screen when false.
     */
    boolean curSignState;
    boolean firstCreatedMain;
    boolean finishLeagueSelect;
    /**
     * Index of the pager page on screen; game lists are sent to this page only.
     */
    int curFragmentNumber;
    /**
     * Number of failed download answers in a row; refreshDownload reads and raises it, and a
     * successful parse or the give-up branch sets it back to 0.
     */
    int failedDownloads;

    // [FIREBASE] - firebase remote config
    FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Keys looked up in Firebase Remote Config by getUpdateChecker; their values come from the
     * server after activation, or from the remote_config_default XML before that.
     */
    String CUR_VERSION_KEY = "aivic_cur_version";
    String STORE_ADDRESS = "store_address";
    String AI_ADDRESS = "ai_address";
    String ODDS_ADDRESS = "odds_address";
    String RECORDS_ADDRESS = "records_address";
    String CHAT_ADDRESS = "chat_address";

    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1972;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: it calls setContentView, which every findViewById below depends on, and
        // it creates pager and pagerAdapter used at the end of onCreate.
        setViewPager();
        isGooglePlayServicesAvailable();
        // Only builds the auth listener; it is registered in onStart, so user data starts loading
        // after onCreate has returned.
        setAuth();

        // [WEBVIEW COMPONENT]
        webviewInMain = findViewById(R.id.webviewInMain);
        // JavaScript is turned on for the pages the four toolbar sections load into this view.
        webviewInMain.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient myWebViewClient = new MyWebViewClient();
        webviewInMain.setWebViewClient(myWebViewClient);

        // [UI COMPONENT]
        titleInTB2 = findViewById(R.id.titleInTB2);

        myProfileImageButton = findViewById(R.id.myProfileImageButton);
        myProfileImageButton.setOnClickListener(clickedView);

        leagueContainer = findViewById(R.id.leagueContainer);
        leagueRecyclerView = findViewById(R.id.leagueRecyclerView);

        setContainer = findViewById(R.id.setContainer);

        coinContainerInMain = findViewById(R.id.coinContainerInMain);
        coinContainerInMain.setOnClickListener(clickedView);

        appBarLayout = findViewById(R.id.appbar);
        calendarView = findViewById(R.id.calendarView);

        dateContainer = findViewById(R.id.dateContainer);

        userCoinInMain = findViewById(R.id.userCoinInMain);

        leagueBtn = findViewById(R.id.leagueBtn);
        dateBtn = findViewById(R.id.dateBtn);
        leagueBtn.setOnClickListener(clickedView);
        dateBtn.setOnClickListener(clickedView);

        sectionImage1InTB = findViewById(R.id.sectionImage1InTB);
        sectionImage2InTB =  findViewById(R.id.sectionImage2InTB);
        sectionImage3InTB = findViewById(R.id.sectionImage3InTB);
        sectionImage4InTB = findViewById(R.id.sectionImage4InTB);
        curFragmentTextView = findViewById(R.id.curFragmentTextView);

        // [LEAGUE COMPONENT]
        selectDateBtn = findViewById(R.id.selectDateBtn);
        selectDateBtn.setOnClickListener(clickedView);

        cancelDateBtn = findViewById(R.id.cancelDateBtn);
        cancelDateBtn.setOnClickListener(clickedView);

        cancelLeagueBtn = findViewById(R.id.cancelLeagueBtn);
        cancelLeagueBtn.setOnClickListener(clickedView);

        selectLeagueBtn = findViewById(R.id.selectLeagueBtn);
        selectLeagueBtn.setOnClickListener(clickedView);

        commonProgressBar = findViewById(R.id.commonProgressBar);

        selectAllBtn = findViewById(R.id.selectAllBtn);
        selectAllBtn.setOnClickListener(clickedView);

        deselectAllBtn = findViewById(R.id.deselectAllBtn);
        deselectAllBtn.setOnClickListener(clickedView);

        // Creates the league adapter and grid before any league data exists; getLeagueList fills
        // them after the first successful parse.
        settingLeagueBasic();
        // The fetch runs asynchronously, so the page addresses are usually still null when the
        // first web page is loaded at the end of onCreate.
        setFirebaseConfig();

        // [DATE COMPONENT]
        getTodayDate();
        selectedDate = new ArrayList<>();
        singleTemporaryDate = new ArrayList<>();
        calendarView.setTileWidthDp(50);
        calendarView.setTileHeightDp(30);
        // Range mode lets the user drag across consecutive days; the listener below caps a range
        // at four days.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        // Needs getTodayDate and the selectedDate list created just above; it selects yesterday to
        // tomorrow on the calendar and commits those three days, which the first download then
        // uses.
        initSelectedDate();

        // YOU CAN RECOGNIZE TEMPORARY SELECTED DATE IN THIS METHOD
        calendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
                // A range of five or more days is cleared and rejected with a toast, and
                // temporaryDate keeps its previous value; dragging over exactly four days is
                // accepted.
                if(dates.size() > 4) {
                    calendarView.clearSelection();
                    Toast.makeText(MainActivity.this, getString(R.string.dialog_maxium), Toast.LENGTH_SHORT).show();
                } else {
                    // Kept as given; selectDateBtn commits this list when more than one day is
                    // selected on the calendar.
                    temporaryDate = dates;
                }
            }
        });

        // Created before permissionChecker, because a download can start there and its parse stage
        // writes through sqLiteHelper.
        sqLiteHelper = new SQLiteHelper(this);
        // With the permission already held, the download starts right here; otherwise it waits for
        // the user's answer in onRequestPermissionsResult.
        permissionChecker();    // 권한 체크 후 데이터 받아오고 파싱하고 리스팅함
        setAppbar();
        // Loads the web page of the page shown at start; otherwise that page would stay empty
        // until the first page change.
        setSelectedToolbarImage(pager.getCurrentItem());
    }

    // [FIREBASE] - 리모트 컨픽을 가져오기 위해 리모트 컨픽 세팅해주고 기본세팅도 가져옴
    private void setFirebaseConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings
                        .Builder()
                        .setDeveloperModeEnabled(false)
                        .build();

        firebaseRemoteConfig.setConfigSettings(configSettings);
        // The XML defaults answer any key the server has not supplied yet.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_default);

        // 세팅해줬으면 받아와야 하니까 패치해줍니다
        fetchData();
    }

    /**
     * Fetches remote config and, only when the fetch succeeds, activates it and runs the version
     * check; a failed fetch is not retried here.
     */
    private void fetchData() {
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the Firebase Remote Config service.
        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // fetch honours cacheExpiration, so values fetched within the last 3600 s are reused
        // instead of asking the server again; the listener is scoped to this activity and is
        // dropped when it stops.
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values reach the getters only after activation, so this must
                            // come before getUpdateChecker reads them.
                            firebaseRemoteConfig.activateFetched();
                            getUpdateChecker();
                        }
                    }
                });
    }

    /**
     * Copies the four page addresses into fields and compares the server's version number with
     * this build's versionCode; a higher server number opens a dialog whose YES opens the store
     * address and whose NO only closes it.
     */
    private void getUpdateChecker() {
        // [FIREBASE] - 리모트 컨픽을 통해서 다 받아옴
        Double serverVersion = firebaseRemoteConfig.getDouble(CUR_VERSION_KEY);
        final String storeAddress = firebaseRemoteConfig.getString(STORE_ADDRESS);
        aiAddress = firebaseRemoteConfig.getString(AI_ADDRESS);
        oddsAddress = firebaseRemoteConfig.getString(ODDS_ADDRESS);
        recordsAddress = firebaseRemoteConfig.getString(RECORDS_ADDRESS);
        chatAddress = firebaseRemoteConfig.getString(CHAT_ADDRESS);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode is an int widened to double; a server value of 12.0 against versionCode 11
        // shows the dialog, while 11.0 or lower does not.
        Double clientVersion = (double)pInfo.versionCode;

        Log.d("ASD", "serverVersion : " + serverVersion + " clientVersion : " + clientVersion);
        // 버전을 비교해서 스토어로 갈지 말지 다이얼로그를 호출해줍니다
        if(serverVersion > clientVersion) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.main_dialog_version));
            dialog.setPositiveButton("YES" , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // ACTION_VIEW lets the system choose the app that opens the store address read
                    // from remote config.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeAddress));
                    startActivity(intent);
                    dialogInterface.dismiss();
                }
            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        }
    }

    // [SQLITE] - 데이터 베이스상의 리그들 중에서 선택된 리그랑 일치하는 게임만 가져옴
    private void updateLeagueList() {
        // Runs after each successful parse and reads the games of the committed leagues; a null
        // result leaves the page and the tiles as they were.
        selectedLeagueGames = sqLiteHelper.getSelectLeaguesGames(selectedLeagues);

        if(selectedLeagueGames != null) {
            // Only the page on screen gets the list now; any other page gets it when selected
            // through onPageSelected.
            pagerAdapter.updateCurFragmentGames(curFragmentNumber, selectedLeagueGames);
            updateLeagueAdapter();
        }
    }

    // [LAYOUT] - 선택한 리그를 반영해서 게임 리스트를 다시 세팅해줍니다
    private void selectLeagueUpdate() {
        // Commits the panel's picks: selectedLeagues becomes a separate copy of temporaryLeagues,
        // so later panel edits do not change it.
        selectedLeagues.clear();
        selectedLeagues.addAll(temporaryLeagues);

        // Queried with temporaryLeagues, which at this point holds the same names as
        // selectedLeagues.
        selectedLeagueGames = sqLiteHelper.getSelectLeaguesGames(temporaryLeagues);

        if(selectedLeagueGames != null) {
            pagerAdapter.updateCurFragmentGames(curFragmentNumber, selectedLeagueGames);
            updateLeagueAdapter();
        }
    }

    // [SQLITE] - 데이터를 삽입하기 전에 시간대를 그 나라의 시간에 맞게 세팅해주고 넣어줍니다
    public void insertGameDateTable(List<GameItem> gameItems) {

        // Each item is changed in place, so the caller's list holds device-time values afterwards.
        for(GameItem gameItem : gameItems) {
            changeDateForTimezone(gameItem);
        }

        // All stored games are deleted before the insert, so the table holds only the games of the
        // latest successful download.
        sqLiteHelper.deleteAllGameData();
        sqLiteHelper.insertGameDataList(gameItems);
    }

    // [FIREBASE DATABASE] - UID로 지정된 유저 오브젝트를 가져와 코인을 뿌려주고 & 유료 구매를 했던 내역들을 리스트에 넣어줍니다
    private void downloadUserData(String userUID) {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // A fresh list on each call, so after onStop and onStart the purchase list starts empty
        // and the child listener refills it.
        paidGames = new ArrayList<>();

        // This listener stays attached until onStop and updates the coin count on every change to
        // the user node. A missing node gives null and leaves the count unchanged.
        userRef = mDatabase.child("users").child(userUID);
        userListener = userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                curUser = dataSnapshot.getValue(UserItem.class);
                if(curUser != null) {
                    userCoinInMain.setText(String.valueOf(curUser.getMoneyAmount()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Fires once for each purchase already stored and again for each new one, appending to
        // paidGames, until onStop.
        paidGameRef = mDatabase.child("paidUsers").child(userUID).child("paidGame");
        paidGameListener = paidGameRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                PaidGame paidGame = dataSnapshot.getValue(PaidGame.class);
                // No duplicate check: each child reported after the list was created is appended
                // once.
                paidGames.add(paidGame);
                Log.d("ASD", " paidGame : " + paidGame.getPaidGameKey());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    // [HTTP COMPONENT]
    private void getDownloadDateTask(List<CalendarDay> selectedDate) {

        // Checked before building the request; while offline nothing is sent and failedDownloads
        // does not change.
        if(checkNetworkState()) {
            // selectedDate must hold at least one day; only its first and last entries are read,
            // and they bound the range.
            int sizeOfDate = selectedDate.size();
            Date startDate = new Date();
            startDate.setTime(selectedDate.get(0).getDate().getTime());

            Date endDate = new Date();
            endDate.setTime(selectedDate.get(sizeOfDate - 1).getDate().getTime());

            TimeZone koreaTimeZone = TimeZone.getTimeZone("Asia/Seoul");
            // getRawOffset gives the zone's standard offset in ms; for Seoul it is +9 h, which is
            // 32,400,000.
            int koreaGmtOffset = koreaTimeZone.getRawOffset();
            TimeZone userTimeZone = TimeZone.getDefault();
            int userGmtOffset = userTimeZone.getRawOffset();
            // Raw offsets ignore daylight saving. timeDifferent is the Seoul offset minus the
            // device offset. With the device at UTC+1 that is 32,400,000 − 3,600,000 = 28,800,000
            // ms, so the picked day's start is sent as 08:00 Seoul time.
            int timeDifferent = koreaGmtOffset - userGmtOffset;

            Log.d("ASD", "userTimeZone.getDisplayName() : " + userTimeZone.getDisplayName());
            Log.d("ASD", "timeDifferent : " + timeDifferent);
            long addedStartTime = startDate.getTime() + timeDifferent;

            // 마지막 날의 23:59 까지 포함
            long addedEndTime = endDate.getTime() + timeDifferent + 86400000 - 60000;

            // The end is the last day's local midnight, plus the same shift, plus one day, minus
            // one minute. For a device at UTC+1 and a last day D, that gives D+1 at 07:59 on the
            // device clock, which is Seoul's wall time when D reaches 23:59 on the device.
            startDate.setTime(addedStartTime);
            endDate.setTime(addedEndTime);

            // Both ends are sent as yyMMddHHmm text in the device zone, which after the shift
            // reads as Seoul wall time; a start at device-local 08:00 on day D is written as D's
            // yyMMdd followed by 0800.
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");   //파라미터 서버 값으로 넣어야 함
            final String startStr = format.format(startDate);
            final String endStr = format.format(endDate);

            // The request runs off the main thread; onPostExecute runs on the main thread, where
            // it touches views and calls parseData.
            new AsyncTask<Void,Void,String>() {

                @Override
                protected String doInBackground(Void... voids) {
                    RequestHttpsURLConnection urlc = new RequestHttpsURLConnection();
                    return urlc.requestDate(startStr, endStr);
                }

                @Override
                protected void onPostExecute(String result) {
                    Log.d("ASD", "result : " + result);
                    if(result != null) {
                        parseData(result);
                    } else {
                        // A null answer counts as a failed attempt: it is reported to Firebase
                        // Crash, a short snackbar shows, and refreshDownload decides whether to
                        // retry.
                        FirebaseCrash.report(new Exception("RequestHttpsURLConnection error : result null 발생"));
                        snackbar = Snackbar.make(calendarView, getString(R.string.dialog_error2), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        refreshDownload();
                    }
                }
            }.execute();
        } else {
            // Offline, an indefinite snackbar stays until RETRY re-runs this method with the
            // current selectedDate.
            snackbar = Snackbar.make(calendarView, getString(R.string.dialog_check_network), Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.parseColor("#FF0000"))
                    .setAction("RETRY", clickSnackbar);
            snackbar.show();
        }
    }

    /**
     * Shared by the offline and give-up snackbars; a tap retries with whatever selectedDate holds
     * at that moment.
     */
    View.OnClickListener clickSnackbar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDownloadDateTask(selectedDate);
        }
    };

    // A failed answer retries the same range after 3 s, up to 3 times in a row; then the snackbar
    // offers RETRY instead.
    private void refreshDownload() {
        // The post-increment compares the old count: 0, 1 and 2 pass and schedule a retry, so the
        // fourth failure in a row reaches the else branch.
        if(failedDownloads++ < 3) {
            // postDelayed on the calendar view runs the retry on the main thread 3000 ms later.
            calendarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDownloadDateTask(selectedDate);
                }
            }, 3000);
        } else {
            // Reset so that a RETRY tap starts a new run of automatic retries.
            failedDownloads = 0;
            snackbar = Snackbar.make(calendarView, getString(R.string.dialog_error2), Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.parseColor("#FF0000"))
                    .setAction("RETRY", clickSnackbar);
            snackbar.show();
        }
    }

    /**
     * Parses the JSON off the main thread, then stores the games and rebuilds leagues, images and
     * the page on the main thread; a null set or a null game list counts as a failed download and
     * goes through refreshDownload.
     */
    private void parseData(String result) {
        new AsyncTask<Void, Void, GameInfoSet>() {

            @Override
            protected GameInfoSet doInBackground(Void... voids) {
                // Also stores the result in the gameInfoSet field; the parameter of onPostExecute
                // below has the same name and hides that field.
                gameInfoSet = new Gson().fromJson(result, GameInfoSet.class);
                return gameInfoSet;
            }

            @Override
            protected void onPostExecute(GameInfoSet gameInfoSet) {
                // Gson gives null for an empty answer.
                if(gameInfoSet != null && gameInfoSet.getGameItem() != null) {
                    // A good answer ends the run of failures, so a later failure starts its
                    // retries from zero.
                    failedDownloads = 0;
                    // Holds the helper's lock across the write and the reads that follow, so these
                    // steps run as one unit against any other code that locks the same object.
                    synchronized (sqLiteHelper) {
                        insertGameDateTable(gameInfoSet.getGameItem());
                        // Must follow the insert: it reads league names from the new rows, commits
                        // every league again, and gives the adapter a map with all leagues on.
                        getLeagueList();
                        // Uses the allLeagues list that getLeagueList has just rebuilt.
                        downloadLeagueImage(allLeagues);
                        // Tile taps toggle leagues through the touch listener added here.
                        setLeagueContainer();
                        commonProgressBar.setVisibility(View.GONE);
                        // Runs last because it queries with selectedLeagues, which getLeagueList
                        // has just set to every league.
                        updateLeagueList();
                    }
                } else {
                    FirebaseCrash.report(new Exception("ParseTask error : gameInfoSet.getGameItem() null 발생"));
                    snackbar = Snackbar.make(calendarView, getString(R.string.dialog_error2), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    refreshDownload();
                }
            }
        }.execute();
    }

    /**
     * Caches one PNG per league name in a hidden .aivic folder on external storage, which is why
     * write permission is requested first; a league whose file already exists is skipped.
     */
    private void downloadLeagueImage(List<String> leagueNames) {

        FirebaseStorage mStorage = FirebaseStorage.getInstance();
        StorageReference storageRef;

        Log.d("ASD", "FirebaseStorage.getInstance() : " + FirebaseStorage.getInstance());

        for(final String league : leagueNames) {

            // The folder path is built and checked inside the loop, so a missing folder is created
            // while handling the first league.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aivic/";
            File dir = new File(dirPath);
            if(!dir.exists()) // 폴더 없을 경우
            {
                Log.d("ASD", "폴더가 없습니다. 폴더를 생성합니다");
                dir.mkdirs();
            }
            final File leagueFile = new File(dirPath, league +  ".png");
            // Existence alone counts as cached; a file that is present is never downloaded again.
            if(!leagueFile.exists()) {
                // Create a reference to the league image to download
                storageRef = mStorage.getReferenceFromUrl("gs://your-project-id.appspot.com");
                StorageReference leagueImageRef = storageRef.child("league_images").child(league + ".png");
                // getBytes loads the whole object into memory, up to 1024 × 1024 = 1,048,576
                // bytes; a larger image fails and reaches the failure listener, which only logs.
                // The success callback runs on the main thread, so the file write happens there.
                leagueImageRef.getBytes(1024*1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        BufferedOutputStream bufferedOutputStream = null;
                        try {
                            // FileOutputStream creates the league's file, or overwrites it if it
                            // exists.
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(leagueFile));
                            bufferedOutputStream.write(bytes);
                            bufferedOutputStream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A partly written file would count as cached: drop it to fetch again.
                            leagueFile.delete();
                        } finally {
                            try {
                                if(bufferedOutputStream != null)
                                    bufferedOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("ASD", "저장 실패 : " + e);
                    }
                });
            } else {
                Log.d("ASD", "파일 존재 다운로드 안함");
            }
        }
    }

    /**
     * Commits the first range, yesterday to tomorrow (three days), by copying the calendar's
     * selected days into selectedDate in order.
     */
    private void initSelectedDate() {
        final CalendarDay yesterdayCD = CalendarDay.from(yesterdayDate);
        final CalendarDay tomorrowCD = CalendarDay.from(tomorrowDate);
        // selectRange marks every day between the two ends, so the calendar then reports three
        // selected days.
        calendarView.selectRange(yesterdayCD, tomorrowCD);

        if(calendarView.getSelectedDates().size() >= 0)
            selectedDate.add(calendarView.getSelectedDates().get(0));
        if(calendarView.getSelectedDates().size() >= 1)
            selectedDate.add(calendarView.getSelectedDates().get(1));
        if(calendarView.getSelectedDates().size() >= 2)
            selectedDate.add(calendarView.getSelectedDates().get(2));
    }

    /**
     * Selects the committed range on the calendar again, from its first to its last day, which
     * discards any pick that was not committed.
     */
    private void showSelectedDate() {
        final CalendarDay firstCD = CalendarDay.from(selectedDate.get(0).getDate());
        final CalendarDay endCD = CalendarDay.from(selectedDate.get(selectedDate.size() - 1).getDate());
        calendarView.selectRange(firstCD, endCD);
    }

    /**
     * Fills the today, tomorrow and yesterday fields from the current clock; tomorrow and
     * yesterday are exactly 24 h away from now, not aligned to midnight.
     */
    private void getTodayDate() {
        todayDate = new Date();
        tomorrowDate = new Date();
        yesterdayDate = new Date();

        tomorrowDate.setTime(tomorrowDate.getTime() + 86400000);
        yesterdayDate.setTime(yesterdayDate.getTime() - 86400000);
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");

        todayStr = format.format(todayDate);
        tomorrowStr = format.format(tomorrowDate);
        yesterdayStr = format.format(yesterdayDate);
    }

    /**
     * Creates the pager adapter, inflates the layout, and on each page change keeps the page
     * index, the toolbar section and the page's games in step.
     */
    private void setViewPager() {
        pagerAdapter = new CustomPagerAdapter(MainActivity.this, getSupportFragmentManager());
        // setContentView happens here, so onCreate must call this method before any findViewById.
        setContentView(R.layout.activity_main);

        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                //페이지가 선택되었을 때 툴바와 현재 프래그먼트의 게임을 갱신합니다.
                setSelectedToolbarImage(position);
                Log.d("ASD", "onPageSelected position : " + position);
                curFragmentNumber = position;
                // selectedLeagueGames is still null if no download has finished, and it is passed
                // to the page as it is.
                pagerAdapter.updateCurFragmentGames(curFragmentNumber, selectedLeagueGames);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Called at start and on every page change; each call loads the section's page again, so
     * returning to a section reloads its page.
     */
    private void setSelectedToolbarImage(int position) {

        switch (position) {
            // Positions 0 to 3 are AI, ODDS, RECORDS and CHAT. Each shows the web view and loads its
            // remote address, or a fallback page when that is null, while online, and hides the web
            // view when offline.
            case 0:
                if(checkNetworkState()) {
                    if(webviewInMain != null) {
                        webviewInMain.setVisibility(View.VISIBLE);
                        if(aiAddress != null)
                            webviewInMain.loadUrl(aiAddress);
                        else
                            webviewInMain.loadUrl("https://www.webhost.example/app/AI_text.jsp");
                    }
                } else {
                    webviewInMain.setVisibility(View.INVISIBLE);
                }
                curFragmentTextView.setText("AI");
                setSelectorImage(0);
                break;
            case 1:
                if(checkNetworkState()) {
                    if(webviewInMain != null) {
                        webviewInMain.setVisibility(View.VISIBLE);
                        if(oddsAddress != null)
                            webviewInMain.loadUrl(oddsAddress);
                        else
                            webviewInMain.loadUrl("https://www.webhost.example/app/ODDS_text.jsp");
                    }
                } else {
                    webviewInMain.setVisibility(View.INVISIBLE);
                }
                curFragmentTextView.setText("ODDS");
                setSelectorImage(1);
                break;
            case 2:
                if(checkNetworkState()) {
                    if(webviewInMain != null) {
                        webviewInMain.setVisibility(View.VISIBLE);
                        if(recordsAddress != null)
                            webviewInMain.loadUrl(recordsAddress);
                        else
                            webviewInMain.loadUrl("https://www.webhost.example/app/RECORD_text.jsp");
                    }
                } else {
                    webviewInMain.setVisibility(View.INVISIBLE);
                }
                curFragmentTextView.setText("RECORDS");
                setSelectorImage(2);
                break;
            case 3:
                if(checkNetworkState()) {
                    if(webviewInMain != null) {
                        webviewInMain.setVisibility(View.VISIBLE);
                        if(chatAddress != null)
                            webviewInMain.loadUrl(chatAddress);
                        else
                            webviewInMain.loadUrl("https://www.webhost.example/app/CHAT_text.jsp");
                    }
                } else {
                    webviewInMain.setVisibility(View.INVISIBLE);
                }
                curFragmentTextView.setText("CHAT");
                setSelectorImage(3);
                break;
        }
    }

    /**
     * Marks exactly one of the four section images as selected for positions 0 to 3; any other
     * position changes nothing.
     */
    private void setSelectorImage(int position) {

        switch (position) {
            case 0:
                sectionImage1InTB.setSelected(true);
                sectionImage2InTB.setSelected(false);
                sectionImage3InTB.setSelected(false);
                sectionImage4InTB.setSelected(false);
                break;
            case 1:
                sectionImage1InTB.setSelected(false);
                sectionImage2InTB.setSelected(true);
                sectionImage3InTB.setSelected(false);
                sectionImage4InTB.setSelected(false);
                break;
            case 2:
                sectionImage1InTB.setSelected(false);
                sectionImage2InTB.setSelected(false);
                sectionImage3InTB.setSelected(true);
                sectionImage4InTB.setSelected(false);
                break;
            case 3:
                sectionImage1InTB.setSelected(false);
                sectionImage2InTB.setSelected(false);
                sectionImage3InTB.setSelected(false);
                sectionImage4InTB.setSelected(true);
                break;
        }
    }

    /**
     * Shows the row of date and league buttons once the app bar has collapsed past half its scroll
     * range; otherwise it hides the row and closes both panels.
     */
    private void setAppbar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and falls to minus the total
                // scroll range; for a range of 400 px, appbarRange is −400 and the threshold is
                // −200.
                int appbarRange = appBarLayout.getTotalScrollRange() * -1;
                // An offset of −250 is below −200 and shows the row; an offset of −100 hides it.
                if(verticalOffset < appbarRange / 2) {
                    setContainer.setVisibility(View.VISIBLE);
                } else {
                    setContainer.setVisibility(View.GONE);
                    // Closing the date panel here also resets the calendar to the committed range,
                    // through hideDate.
                    hideDate();
                    hideLeague();
                }
            }
        });
    }

    private void hideDate() {                               // date 컨테이너 없애는 메소드
        // A selected date button means its panel is closed: tapping a selected button opens the
        // panel, and opening clears the flag.
        dateBtn.setSelected(true);
        dateContainer.setVisibility(View.GONE);
        calendarView.setVisibility(View.GONE);
        // Skipped while no range is committed, because showSelectedDate reads the first and last
        // entries.
        if(selectedDate != null && selectedDate.size() != 0) {
            showSelectedDate();
        }
    }

    /**
     * Returns false for any status other than SUCCESS; when the user can fix the problem, the
     * system dialog is shown first with request code 2404.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * One listener shared by every clickable view wired in onCreate; it dispatches on the view id.
     */
    View.OnClickListener clickedView = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 상단 레이아웃 유저이미지 클릭, 현재상태가 로그인이면 프로필 화면 로그아웃이면 회원가입 화면
                case R.id.myProfileImageButton :

                    if(curSignState) {
                        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivity.this, SignUpActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.coinContainerInMain :
                    Intent intentToStore = new Intent(MainActivity.this, StoreActivity.class);
                    startActivity(intentToStore);
                    break;
                case R.id.leagueBtn :
                    if(leagueBtn.isSelected()) {        // 리그 컨테이너를 open
                        hideDate();
                        // Before opening, both league lists are rebuilt from the adapter's map, so
                        // the panel starts from the leagues that are ticked.
                        initLeagueList();
                        leagueBtn.setSelected(false);
                        leagueContainer.setVisibility(View.VISIBLE);
                    } else {                            // 리그 컨테이너를 close
                        hideLeague();
                    }
                    break;

                case R.id.dateBtn :                     // date 컨테이너를 open 할때
                    if(dateBtn.isSelected()) {
                        // The league panel is closed first, so only one panel is open at a time.
                        hideLeague();
                        dateBtn.setSelected(false);
                        dateContainer.setVisibility(View.VISIBLE);
                        calendarView.setVisibility(View.VISIBLE);
                    } else {                            // date 컨테이너를 close 할때
                        hideDate();
                    }
                    break;

                // date 컨테이너 내부 버튼들
                case R.id.cancelDateBtn :
                    hideDate();
                    break;

                case R.id.selectDateBtn :
                    // Reads the calendar's own selection, not temporaryDate; an empty selection
                    // only asks the user to pick a date.
                    if(calendarView.getSelectedDates().size() == 0) {
                        snackbar = Snackbar.make(calendarView,"Select date", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } else if(calendarView.getSelectedDates().size() == 1) {
                        // With one day picked, a copy of the calendar's selection is committed. With
                        // more, the last range from the listener is used, and the previous
                        // selectedDate is kept if none arrived.
                        selectedDate = new ArrayList<>(calendarView.getSelectedDates());
                        // The download starts with the new range; a successful parse hides the
                        // progress bar again.
                        getDownloadDateTask(selectedDate);
                        if(commonProgressBar != null)
                            commonProgressBar.setVisibility(View.VISIBLE);
                        hideDate();
                    } else {
                        if(temporaryDate != null)
                            selectedDate = temporaryDate;
                        getDownloadDateTask(selectedDate);
                        if(commonProgressBar != null)
                            commonProgressBar.setVisibility(View.VISIBLE);
                        hideDate();
                    }
                    break;

                // 리그 컨테이너 내부 버튼들
                case R.id.selectAllBtn :
                    if(selectedLeagues != null)
                        selectAllLeague();
                    break;
                case R.id.deselectAllBtn :
                    if(selectedLeagues != null)
                         deselectAllLeague();
                    break;
                case R.id.cancelLeagueBtn :
                    // Rebuilds the adapter's map from the committed selectedLeagues, which throws
                    // away any ticks changed in the panel.
                    syncLeagueHashMap();
                    hideLeague();
                    break;
                case R.id.selectLeagueBtn :
                    // selectedLeagues stays null until the first successful parse, so before then
                    // this button does nothing.
                    if(selectedLeagues != null) {
                        selectLeagueUpdate();
                        hideLeague();
                    }
                    break;
            }
        }
    };

    /**
     * Only prepares the listener; onStart registers it and onStop removes it, so it reports the
     * current user again each time the activity comes back to the foreground.
     */
    private void setAuth() {
        // [START initialize_auth]
        mAuth = FirebaseAuth.getInstance();
        // [END initialize_auth]

        // [START auth_state_listener]
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if(user != null) {
                    curSignState = true;
                    // Called on each signed-in report, including the one after every onStart;
                    // onStop removes the listeners this call attaches, so they do not pile up.
                    downloadUserData(user.getUid());
                    for(String id : user.getProviders()) {
                        Log.d("ASD", " getProviders id : " + id);
                    }
                } else {
                    // When signed out, the coin text and paidGames are left as they were.
                    curSignState = false;
                    Log.d("ASD", " 로그아웃 상태 ");
                }
            }
        };
    }

    private void settingLeagueBasic() {
        leagueAdapter = new LeagueRecyclerAdapter(this);
        leagueRecyclerView.setAdapter(leagueAdapter);
        // Four league tiles per row.
        leagueLayoutManager = new GridLayoutManager(this, 4);
        leagueRecyclerView.setLayoutManager(leagueLayoutManager);

        if(leagueScrollListener != null)
            leagueRecyclerView.addOnScrollListener(leagueScrollListener);
    }

    /**
     * Rebuilds both league lists from the adapter's map: each league whose entry is true goes into
     * both lists, in allLeagues order.
     */
    private void initLeagueList() {
        // 해시맵을 돌면서 선택된 리그만 리스트에 다시 담는다
        if(selectedLeagues != null && temporaryLeagues != null) {
            selectedLeagues.clear();
            temporaryLeagues.clear();

            HashMap<String, Boolean> leagueHashMap = leagueAdapter.leagueHashMap;

            for(String league : allLeagues) {
                // The Boolean is unboxed, so each league in allLeagues needs an entry; both map
                // builders in use put one entry for every league.
                boolean leagueBoolean = leagueHashMap.get(league);
                if(leagueBoolean) {
                    selectedLeagues.add(league);
                    temporaryLeagues.add(league);
                }
            }
        }
    }

    /**
     * Drops ticks made in the panel but not committed, by rebuilding the map from selectedLeagues.
     */
    private void syncLeagueHashMap() {
        updateLeagueAdapter();
    }

    /**
     * Sets the closed flag on the league button and redraws the tiles from the adapter's current
     * map.
     */
    private void hideLeague() {                              // 리그 컨테이너 없애는 메소드
        leagueBtn.setSelected(true);
        leagueContainer.setVisibility(View.GONE);
        leagueAdapter.notifyDataSetChanged();
    }

    // [SQLITE] - 갖고 있던 리그 리스트를 중복 없이 가져오고 전부 true로 해줌
    private void getLeagueList() {
        // Duplicates in the returned names are removed through the LinkedHashSet, keeping the
        // order in which names first appear; [A, B, A, C] becomes [A, B, C].
        allLeagues = sqLiteHelper.getLeaguesStr();
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
        linkedHashSet.addAll(allLeagues);
        allLeagues.clear();
        allLeagues.addAll(linkedHashSet);

        if (selectedLeagues == null)
            selectedLeagues = new ArrayList<>();

        if (temporaryLeagues == null)
            temporaryLeagues = new ArrayList<>();

        // Each new download commits every league again, so an earlier league filter is not carried
        // over.
        selectedLeagues.clear();
        selectedLeagues.addAll(allLeagues);

        // The adapter gets allLeagues itself, so a tile's position is its index in allLeagues.
        leagueAdapter.setLeagueList(allLeagues);
        leagueAdapter.setLeagueHashMap(getLeagueHashMap());
        leagueAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the adapter's map to the committed selection and redraws the tiles.
     */
    private void updateLeagueAdapter() {
        leagueAdapter.setLeagueHashMap(getSelectedLeagueHashMap());
        leagueAdapter.notifyDataSetChanged();
    }

    /**
     * A tap toggles the league under the tile: the tile's selected state decides whether the
     * league is removed from or added to temporaryLeagues.
     */
    private void setLeagueContainer() {
        leagueRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The touched view is a row of leagueRecyclerView, so its holder is a
                // LeagueViewHolder.
                LeagueRecyclerAdapter.LeagueViewHolder leagueViewHolder = (LeagueRecyclerAdapter.LeagueViewHolder)leagueRecyclerView.getChildViewHolder(view);

                if(leagueViewHolder.leagueRowContainer.isSelected()) {
                    deselectLeagueEffect(leagueViewHolder, position);
                } else {
                    selectLeagueEffect(leagueViewHolder, position);
                }
            }
        }));
    }

    /**
     * Changes only the panel's working list, the tile and the map; the committed filter changes on
     * selectLeagueBtn.
     */
    private void deselectLeagueEffect(LeagueRecyclerAdapter.LeagueViewHolder leagueViewHolder, int position) {             // Remove items : 임시 리스트에서 빼고 해당 타일과 해시맵을 false로
        // Removes by name, taking the first matching entry.
        temporaryLeagues.remove(allLeagues.get(position));
        leagueViewHolder.leagueRowContainer.setSelected(false);
        HashMap<String, Boolean> leagueHashMap = leagueAdapter.leagueHashMap;
        leagueHashMap.put(allLeagues.get(position), false);
        leagueAdapter.notifyDataSetChanged();
    }

    /**
     * The reverse of deselectLeagueEffect: adds the name to the working list and sets its tile and
     * its map entry to selected.
     */
    private void selectLeagueEffect(LeagueRecyclerAdapter.LeagueViewHolder leagueViewHolder, int position) {                   // Add items : 임시 리스트에 넣고 해당 타일과 해시맵을 true로
        temporaryLeagues.add(allLeagues.get(position));
        leagueViewHolder.leagueRowContainer.setSelected(true);
        HashMap<String, Boolean> leagueHashMap = leagueAdapter.leagueHashMap;
        leagueHashMap.put(allLeagues.get(position), true);
        leagueAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the working list and turns every map entry off; selectedLeagues is untouched until
     * selectLeagueBtn.
     */
    private void deselectAllLeague() {                          // deselectAllBtn 눌렸을 때
        temporaryLeagues.clear();
        HashMap<String, Boolean> leagueHashMap = leagueAdapter.leagueHashMap;
        for(String league : allLeagues) {
            leagueHashMap.put(league, false);
        }
        leagueAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the working list with every league and turns every map entry on.
     */
    private void selectAllLeague() {                            // selectAllBtn 눌렸을 때
        temporaryLeagues.clear();
        temporaryLeagues.addAll(allLeagues);
        HashMap<String, Boolean> leagueHashMap = leagueAdapter.leagueHashMap;
        for(String league : allLeagues) {
            leagueHashMap.put(league, true);
        }
        leagueAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a map with every league on; getLeagueList uses it after each download.
     */
    private HashMap<String, Boolean> getLeagueHashMap() {
        HashMap<String, Boolean> leagueHashMap = new HashMap<>();
        for(String league : allLeagues) {
            leagueHashMap.put(league, true);
        }
        return leagueHashMap;
    }

    /**
     * Builds a map with every league off.
     */
    private HashMap<String, Boolean> getDeselectLeagueHashMap() {
        HashMap<String, Boolean> leagueHashMap = new HashMap<>();
        for(String league : allLeagues) {
            leagueHashMap.put(league, false);
        }
        return leagueHashMap;
    }

    /**
     * Turns every league off, then turns each committed league on; for allLeagues [A, B, C] and
     * selectedLeagues [B], the map is A=false, B=true, C=false.
     */
    private HashMap<String, Boolean> getSelectedLeagueHashMap() {
        HashMap<String, Boolean> leagueHashMap = new HashMap<>();
        for(String league : allLeagues) {
            leagueHashMap.put(league, false);
        }
        for(String league : selectedLeagues) {
            leagueHashMap.put(league, true);
        }
        return leagueHashMap;
    }

    // [TIMEZONE] - 나라별 타임존에 따라 시간을 변경해주는 로직을 적용
    private void changeDateForTimezone(GameItem curGame) {
        // Converts the game's Seoul date and time to device time, then writes back year, month,
        // day, HHmm and a yyMMddHHmm number into the same item.
        int gameYear = curGame.getGameYear();
        int gameMonth = curGame.getGameMonth();
        int gameDay = curGame.getGameDay();

        int hourInt = 0;
        int minInt = 0;

        // A value of five or more digits keeps its length, so it fails the length check and hour
        // and minute stay 0.
        String gameTimeStr = String.format("%04d", curGame.getGameTime());

        int length = gameTimeStr.length();

        // gameTime is an int, so 09:30 arrives as 930 and 00:45 as 45; padded to four digits,
        // they read as 0930 and 0045.
        if (length == 4) {
            String hourStr = gameTimeStr.substring(0, 2);
            String minStr = gameTimeStr.substring(2, 4);
            hourInt = Integer.valueOf(hourStr);
            minInt = Integer.valueOf(minStr);
        }

        TimeZone koreaTimeZone = TimeZone.getTimeZone("Asia/Seoul");
        int koreaGmtOffset = koreaTimeZone.getRawOffset();
        TimeZone userTimeZone = TimeZone.getDefault();
        int userGmtOffset = userTimeZone.getRawOffset();
        // Raw offsets, no daylight saving. With the device at UTC+1 this is 3,600,000 − 32,400,000
        // = −28,800,000 ms, so a 21:00 Seoul game shows at 13:00.
        int timeDifferent = userGmtOffset - koreaGmtOffset;

        Calendar gameCalendar = Calendar.getInstance();
        // Calendar months count from zero, hence gameMonth − 1; the calendar is in the device
        // zone, and its seconds and milliseconds keep the current clock's values, which the
        // minute-level formats below drop.
        gameCalendar.set(gameYear, (gameMonth - 1), gameDay, hourInt, minInt);

        // Example across midnight: a 05:00 Seoul game on day D with the device at UTC+1 moves back
        // 8 h to 21:00 on D−1, so the day changes too, and at the end of a month or year so do the
        // month and year.
        long gameTimeChanged = gameCalendar.getTime().getTime() + timeDifferent;

        gameCalendar.setTimeInMillis(gameTimeChanged);
        Date gameDateChanged = gameCalendar.getTime();
        // Two formats of one instant: the four-digit-year text supplies the separate fields, and
        // the two-digit-year text supplies gameDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        String gameDateStr = format.format(gameDateChanged);
        SimpleDateFormat format_without = new SimpleDateFormat("yyMMddHHmm");
        String gameDateStr_without = format_without.format(gameDateChanged);
        // A yyMMddHHmm value has ten digits and can exceed the int maximum of 2,147,483,647, hence
        // a long.
        long changedDateInt = Long.valueOf(gameDateStr_without);
        int changedYearInt = Integer.valueOf(gameDateStr.substring(0, 4));
        int changedMonthInt = Integer.valueOf(gameDateStr.substring(4, 6));
        int changedDayInt = Integer.valueOf(gameDateStr.substring(6, 8));
        // Parsing HHmm as an int drops leading zeros again, so 0930 is stored as 930 and 0045 as
        // 45; every reader pads it back to four digits.
        int changedTimeInt = Integer.valueOf(gameDateStr.substring(8).replace(":",""));

        // 최종적으로 값이 변경된 데이터를 다시 set해준다
        curGame.setGameDate(changedDateInt);
        curGame.setGameYear(changedYearInt);
        curGame.setGameMonth(changedMonthInt);
        curGame.setGameDay(changedDayInt);
        curGame.setGameTime(changedTimeInt);
    }

    /**
     * Both callbacks only call the base class; settingLeagueBasic attaches this listener to the
     * league grid.
     */
    RecyclerView.OnScrollListener leagueScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * True when a network is connected or still connecting, so a connecting network counts as
     * online.
     */
    public boolean checkNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The first game download waits on write permission: it starts here only if the permission is
     * already granted, and otherwise from onRequestPermissionsResult once the user grants it.
     */
    private void permissionChecker() {
        // 최초 실행일 경우에 requestPermissions을 호출하면 팝업창 생성
        int writePermissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            // This shows the system dialog, and the answer arrives in onRequestPermissionsResult.
            // After a refusal (the rationale flag is set) the toast says why before it is asked again.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                Toast.makeText(this, "권한이 거부되었습니다. 설정 -> 권한에서 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
            // The answer comes back with request code PERMISSION_WRITE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE);
        } else {
            getDownloadDateTask(selectedDate);
            Log.d("ASD", "권한있음");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == PERMISSION_WRITE) {
            // An empty grantResults array, as when the request is cancelled, counts as a refusal;
            // a refusal starts no download and only shows the toast.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getDownloadDateTask(selectedDate);
            else
                Toast.makeText(this, "권한이 거부되었습니다. 설정 -> 권한에서 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering makes the listener report the current user, which starts downloadUserData
        // when someone is signed in.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
        // The next onStart hears the user again and downloadUserData attaches them anew.
        if (userListener != null) {
            // downloadUserData attaches both database listeners together, so a non-null
            // userListener means paidGameListener and both references are set as well.
            userRef.removeEventListener(userListener);
            paidGameRef.removeEventListener(paidGameListener);
        }
    }

    /**
     * Time of the last back press that showed the exit snackbar; 0 means there has been none yet.
     */
    private long curTimeForBackPress = 0;

    @Override
    public void onBackPressed() {
        // A first press, or a press more than 2000 ms after the last prompt, only shows the exit
        // snackbar and records the time.
        if (System.currentTimeMillis() > curTimeForBackPress + 2000) {
            snackbar = Snackbar.make(calendarView, getString(R.string.dialog_exit), Snackbar.LENGTH_SHORT);
            snackbar.show();
            curTimeForBackPress = System.currentTimeMillis();
            return;
        }
        // A second press within 2000 ms closes the snackbar and finishes the activity; presses at
        // t and t+1500 ms exit, while presses at t and t+2500 ms prompt again.
        if (System.currentTimeMillis() <= curTimeForBackPress + 2000) {
            snackbar.dismiss();
            finish();
        }
    }
}
