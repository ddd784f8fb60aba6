/*
 * Stores match records in a local SQLite database through Android's SQLiteOpenHelper, mapping each
 * row to a GameItem and back. A main game list table and a temporary league table share one column
 * layout, and createTables builds both with IF NOT EXISTS. Four read methods open the database,
 * walk a cursor that copies every column into a new GameItem, then close the cursor and the
 * database; getLeaguesStr reads only the league column. Insert and update methods build
 * ContentValues from GameItem getters. Every method closes the database before returning, so no
 * connection is held between calls and the next call reopens it.
 */
package com.welvarex.victoglobal.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Log tag holding the class's simple name; the insert and delete methods log through it.
     */
    String TAG= SQLiteHelper.class.getSimpleName();

    /**
     * File name SQLiteOpenHelper opens in the app's database directory; a different name would
     * open a separate, empty database and leave the old file in place.
     */
    private static final String DB_NAME = "victo_db_1";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file goes through
     * onCreate, and a file with a lower stored version goes through onUpgrade instead. Raising
     * this number therefore sends existing installs to onUpgrade, not to onCreate.
     */
    private static final int DB_VERSION = 2;
    /**
     * The two table names. Both tables are built from the same column constants below, so one
     * GameItem mapping fits either.
     */
    private static final String GAME_LIST_TABLE = "game_list_table";
    private static final String TEMPORARY_LEAGUE_TABLE = "temporary_league_table";

    /**
     * Autoincrement primary key. No insert method puts this column, so SQLite assigns it;
     * selectGameData and deleteGameData find rows by it.
     */
    private static final String KEY_GAME_INDEX = "game_index";
    /**
     * Plain INTEGER with no unique constraint. updateGameData picks rows by this column, so every
     * row sharing a key receives the same update.
     */
    private static final String KEY_GAME_KEY = "game_key";
    private static final String KEY_GAME_YEAR = "game_year";
    private static final String KEY_GAME_ROUND = "game_round";
    private static final String KEY_GAME_NUMBER = "game_number";
    private static final String KEY_GAME_DATE = "game_date";
    private static final String KEY_GAME_MONTH = "game_month";
    private static final String KEY_GAME_DAY = "game_day";
    private static final String KEY_GAME_TIME = "game_time";
    private static final String KEY_GAME_LEAGUE = "game_league";
    private static final String KEY_GAME_HOME = "game_home";
    private static final String KEY_GAME_AWAY = "game_away";
    private static final String KEY_GAME_WIN_PERCENT = "game_win_percent";
    private static final String KEY_GAME_LOSE_PERCENT = "game_lose_percent";
    private static final String KEY_GAME_DRAW_PERCENT = "game_draw_percent";
    private static final String KEY_GAME_AI1_MAIN = "game_ai1_main";
    private static final String KEY_GAME_AI1_SUB = "game_ai1_sub";
    private static final String KEY_GAME_AI2_MAIN = "game_ai2_main";
    private static final String KEY_GAME_AI2_HOME_SCORE = "game_ai2_home_score";
    private static final String KEY_GAME_AI2_AWAY_SCORE = "game_ai2_away_score";
    private static final String KEY_GAME_RESULT = "game_result";
    private static final String KEY_GAME_COMBO_HIT_MAIN = "game_combo_hit_main";
    private static final String KEY_ITEM_COST = "item_cost";
    /**
     * Stored as INTEGER. updateGameData always writes 1 here, while the insert methods store
     * whatever the GameItem holds.
     */
    private static final String KEY_PAID_ITEM = "paid_item";

    /**
     * Weather is stored as INTEGER, the name as TEXT, and latitude and longitude as REAL; the read
     * methods return the REAL columns through getFloat.
     */
    private static final String KEY_GAME_STADIUM_WEATHER = "game_stadium_weather";
    private static final String KEY_GAME_STADIUM_NAME = "game_stadium_name";
    private static final String KEY_GAME_STADIUM_LATITUDE = "game_stadium_latitude";
    private static final String KEY_GAME_STADIUM_LONGITUDE = "game_stadium_longitude";

    Context mContext;

    /**
     * Only records the name and version. SQLiteOpenHelper creates or opens the file on the first
     * getReadableDatabase or getWritableDatabase call, and onCreate runs at that point.
     */
    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }


    /**
     * SQLiteOpenHelper calls this only when the database file is first created. It delegates to
     * createTables so the same table definitions can also be run against an already open database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Public, so a caller can run it on an open database. Both statements are no-ops for tables
     * that already exist, so repeated calls neither fail nor change an existing schema.
     */
    public void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets createTables run against a database that already has these tables
        // without error. It also means an existing table keeps its old columns.
        db.execSQL("CREATE TABLE " + "IF NOT EXISTS " + GAME_LIST_TABLE
                + " (" + KEY_GAME_INDEX + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + KEY_GAME_KEY + " INTEGER"
                + ", " + KEY_GAME_YEAR + " INTEGER"
                + ", " + KEY_GAME_ROUND + " INTEGER"
                + ", " + KEY_GAME_NUMBER + " INTEGER"
                + ", " + KEY_GAME_DATE + " INTEGER"
                + ", " + KEY_GAME_MONTH + " INTEGER"
                + ", " + KEY_GAME_DAY + " INTEGER"
                + ", " + KEY_GAME_TIME
                + ", " + KEY_GAME_LEAGUE + " TEXT"
                + ", " + KEY_GAME_HOME + " TEXT"
                + ", " + KEY_GAME_AWAY + " TEXT"
                + ", " + KEY_GAME_WIN_PERCENT + " TEXT"
                + ", " + KEY_GAME_LOSE_PERCENT + " TEXT"
                + ", " + KEY_GAME_DRAW_PERCENT + " TEXT"
                + ", " + KEY_GAME_AI1_MAIN + " TEXT"
                + ", " + KEY_GAME_AI1_SUB + " TEXT"
                + ", " + KEY_GAME_AI2_MAIN + " TEXT"
                + ", " + KEY_GAME_AI2_HOME_SCORE + " INTEGER"
                + ", " + KEY_GAME_AI2_AWAY_SCORE + " INTEGER"
                + ", " + KEY_GAME_RESULT + " TEXT"
                + ", " + KEY_GAME_COMBO_HIT_MAIN + " INTEGER"
                + ", " + KEY_ITEM_COST + " INTEGER"
                + ", " + KEY_PAID_ITEM + " INTEGER"
                + ", "+ KEY_GAME_STADIUM_WEATHER + " INTEGER"
                + ", "+ KEY_GAME_STADIUM_NAME + " TEXT"
                + ", "+ KEY_GAME_STADIUM_LATITUDE + " REAL"
                + ", "+ KEY_GAME_STADIUM_LONGITUDE + " REAL"
                + ");");

        // Uses the same column list as the game list table, so getAllTemporaryLeague can use the
        // same getColumnIndex lookups. A column added to only one of the two statements would be
        // missing from the other table.
        db.execSQL("CREATE TABLE " + "IF NOT EXISTS " + TEMPORARY_LEAGUE_TABLE
                + " (" + KEY_GAME_INDEX + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + KEY_GAME_KEY + " INTEGER"
                + ", " + KEY_GAME_YEAR + " INTEGER"
                + ", " + KEY_GAME_ROUND + " INTEGER"
                + ", " + KEY_GAME_NUMBER + " INTEGER"
                + ", " + KEY_GAME_DATE + " INTEGER"
                + ", " + KEY_GAME_MONTH + " INTEGER"
                + ", " + KEY_GAME_DAY + " INTEGER"
                + ", " + KEY_GAME_TIME
                + ", " + KEY_GAME_LEAGUE + " TEXT"
                + ", " + KEY_GAME_HOME + " TEXT"
                + ", " + KEY_GAME_AWAY + " TEXT"
                + ", " + KEY_GAME_WIN_PERCENT + " TEXT"
                + ", " + KEY_GAME_LOSE_PERCENT + " TEXT"
                + ", " + KEY_GAME_DRAW_PERCENT + " TEXT"
                + ", " + KEY_GAME_AI1_MAIN + " TEXT"
                + ", " + KEY_GAME_AI1_SUB + " TEXT"
                + ", " + KEY_GAME_AI2_MAIN + " TEXT"
                + ", " + KEY_GAME_AI2_HOME_SCORE + " INTEGER"
                + ", " + KEY_GAME_AI2_AWAY_SCORE + " INTEGER"
                + ", " + KEY_GAME_RESULT + " TEXT"
                + ", " + KEY_GAME_COMBO_HIT_MAIN + " INTEGER"
                + ", " + KEY_ITEM_COST + " INTEGER"
                + ", " + KEY_PAID_ITEM + " INTEGER"
                + ", "+ KEY_GAME_STADIUM_WEATHER + " INTEGER"
                + ", "+ KEY_GAME_STADIUM_NAME + " TEXT"
                + ", "+ KEY_GAME_STADIUM_LATITUDE + " REAL"
                + ", "+ KEY_GAME_STADIUM_LONGITUDE + " REAL"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns every game list row, in whatever order SQLite yields, because the query passes no
     * orderBy. An empty table gives an empty list, never null.
     */
    public List<GameItem> getAllGameData() {
        List<GameItem> gameItemList = new ArrayList<>();

        SQLiteDatabase gameDB = getReadableDatabase();

        // Null columns select all columns, and null selection and arguments select all rows.
        Cursor cursor = gameDB.query(GAME_LIST_TABLE,
                null, null, null, null, null, null);

        // A new cursor sits before the first row, so moveToNext visits each row once and returns
        // false at once on an empty result.
        while(cursor.moveToNext()) {
            GameItem temp = new GameItem();
            // Each lookup is by column name. If a name here matched no column in the table,
            // getColumnIndex would return -1.
            temp.setGameKey(cursor.getInt(cursor.getColumnIndex(KEY_GAME_KEY)));
            temp.setGameYear(cursor.getInt(cursor.getColumnIndex(KEY_GAME_YEAR)));
            temp.setGameRound(cursor.getInt(cursor.getColumnIndex(KEY_GAME_ROUND)));
            temp.setGameNumber(cursor.getInt(cursor.getColumnIndex(KEY_GAME_NUMBER)));
            // The date column is read with getLong while the other integer columns use getInt, so
            // only this column keeps values beyond the int range.
            temp.setGameDate(cursor.getLong(cursor.getColumnIndex(KEY_GAME_DATE)));
            temp.setGameMonth(cursor.getInt(cursor.getColumnIndex(KEY_GAME_MONTH)));
            temp.setGameDay(cursor.getInt(cursor.getColumnIndex(KEY_GAME_DAY)));
            temp.setGameTime(cursor.getInt(cursor.getColumnIndex(KEY_GAME_TIME)));
            temp.setGameLeague(cursor.getString(cursor.getColumnIndex(KEY_GAME_LEAGUE)));
            temp.setGameHome(cursor.getString(cursor.getColumnIndex(KEY_GAME_HOME)));
            temp.setGameAway(cursor.getString(cursor.getColumnIndex(KEY_GAME_AWAY)));
            temp.setGameWinPercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_WIN_PERCENT)));
            temp.setGameLosePercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_LOSE_PERCENT)));
            temp.setGameDrawPercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_DRAW_PERCENT)));
            temp.setGameAI1Main(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI1_MAIN)));
            temp.setGameAI1Sub(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI1_SUB)));
            temp.setGameAI2Main(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI2_MAIN)));
            temp.setGameAI2HomeScore(cursor.getInt(cursor.getColumnIndex(KEY_GAME_AI2_HOME_SCORE)));
            temp.setGameAI2AwayScore(cursor.getInt(cursor.getColumnIndex(KEY_GAME_AI2_AWAY_SCORE)));
            temp.setGameResult(cursor.getString(cursor.getColumnIndex(KEY_GAME_RESULT)));
            temp.setComboHitMain(cursor.getInt(cursor.getColumnIndex(KEY_GAME_COMBO_HIT_MAIN)));
            temp.setItemCost(cursor.getInt(cursor.getColumnIndex(KEY_ITEM_COST)));
            temp.setPaidItem(cursor.getInt(cursor.getColumnIndex(KEY_PAID_ITEM)));

            // 날씨 및 경기장 위치
            temp.setStadiumWeather(cursor.getInt(cursor.getColumnIndex(KEY_GAME_STADIUM_WEATHER)));
            temp.setStadiumName(cursor.getString(cursor.getColumnIndex(KEY_GAME_STADIUM_NAME)));
            // getFloat narrows the stored REAL to float precision before it reaches the GameItem.
            temp.setStadiumLatitude(cursor.getFloat(cursor.getColumnIndex(KEY_GAME_STADIUM_LATITUDE)));
            temp.setStadiumLongitude(cursor.getFloat(cursor.getColumnIndex(KEY_GAME_STADIUM_LONGITUDE)));

            gameItemList.add(temp);
        }

        // The database is closed only inside this block, after the cursor. Closing it means the
        // next method reopens it through getReadableDatabase or getWritableDatabase.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            if(gameDB.isOpen()){
                gameDB.close();
            }
        }

        return gameItemList;
    }

    /* 저장된 경기들의 리그 이름 가져오기*/
    public List<String> getLeaguesStr() {

        // Collects the league column row by row. There is no DISTINCT or groupBy, so a league on
        // five games appears five times, in row order, and a null league is added as null.
        List<String> leaguesStr = new ArrayList<>();

        SQLiteDatabase gameDB = getReadableDatabase();

        // Uses the query overload that also takes a limit; the limit is null, so all rows come
        // back.
        Cursor cursor = gameDB.query(GAME_LIST_TABLE,
                new String[]{KEY_GAME_LEAGUE}, null, null, null, null, null, null );

        while(cursor.moveToNext()) {

            String leagueName = cursor.getString(cursor.getColumnIndex(KEY_GAME_LEAGUE));
            leaguesStr.add(leagueName);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            if(gameDB.isOpen()){
                gameDB.close();
            }
        }

        return leaguesStr;
    }

    /**
     * Builds a WHERE clause with one placeholder per league. For length 3 it returns
     * "game_league=? OR game_league=? OR game_league=?". The first term is added before the loop,
     * which starts at 1, so both length 1 and length 0 give a single term.
     */
    public String getSelectionStr(int length) {

        String resultStr = KEY_GAME_LEAGUE + "=?";
        for (int i = 1; i < length; i++) {
            resultStr += " OR " + KEY_GAME_LEAGUE + "=?";
        }

        return resultStr;
    }


    /**
     * Returns game list rows whose league equals any name in the list. The comparison is SQLite's
     * default text equality, so names must match exactly, case included.
     */
    public List<GameItem> getSelectLeaguesGames(List<String> leagueList) {

        // toArray fills the presized array and returns it, so leaguesStr ends up with one element
        // per list entry, in list order.
        String[] leaguesStr = new String[leagueList.size()];
        leaguesStr = leagueList.toArray(leaguesStr);
        // The placeholder count comes from the same array passed as selectionArgs, so the counts
        // agree for any non-empty list.
        String selectionStr = getSelectionStr(leaguesStr.length);

        List<GameItem> gameItemList = new ArrayList<>();

        SQLiteDatabase gameDB = getReadableDatabase();

        // The league names are bound as selection arguments, not pasted into the SQL, so a name
        // containing a quote is compared literally.
        Cursor cursor = gameDB.query(GAME_LIST_TABLE,
                null, selectionStr, leaguesStr, null, null, null);

        while(cursor.moveToNext()) {
            GameItem temp = new GameItem();

            temp.setGameKey(cursor.getInt(cursor.getColumnIndex(KEY_GAME_KEY)));
            temp.setGameYear(cursor.getInt(cursor.getColumnIndex(KEY_GAME_YEAR)));
            temp.setGameRound(cursor.getInt(cursor.getColumnIndex(KEY_GAME_ROUND)));
            temp.setGameNumber(cursor.getInt(cursor.getColumnIndex(KEY_GAME_NUMBER)));
            temp.setGameDate(cursor.getLong(cursor.getColumnIndex(KEY_GAME_DATE)));
            temp.setGameMonth(cursor.getInt(cursor.getColumnIndex(KEY_GAME_MONTH)));
            temp.setGameDay(cursor.getInt(cursor.getColumnIndex(KEY_GAME_DAY)));
            temp.setGameTime(cursor.getInt(cursor.getColumnIndex(KEY_GAME_TIME)));
            temp.setGameLeague(cursor.getString(cursor.getColumnIndex(KEY_GAME_LEAGUE)));
            temp.setGameHome(cursor.getString(cursor.getColumnIndex(KEY_GAME_HOME)));
            temp.setGameAway(cursor.getString(cursor.getColumnIndex(KEY_GAME_AWAY)));
            temp.setGameWinPercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_WIN_PERCENT)));
            temp.setGameLosePercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_LOSE_PERCENT)));
            temp.setGameDrawPercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_DRAW_PERCENT)));
            temp.setGameAI1Main(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI1_MAIN)));
            temp.setGameAI1Sub(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI1_SUB)));
            temp.setGameAI2Main(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI2_MAIN)));
            temp.setGameAI2HomeScore(cursor.getInt(cursor.getColumnIndex(KEY_GAME_AI2_HOME_SCORE)));
            temp.setGameAI2AwayScore(cursor.getInt(cursor.getColumnIndex(KEY_GAME_AI2_AWAY_SCORE)));
            temp.setGameResult(cursor.getString(cursor.getColumnIndex(KEY_GAME_RESULT)));
            temp.setComboHitMain(cursor.getInt(cursor.getColumnIndex(KEY_GAME_COMBO_HIT_MAIN)));
            temp.setItemCost(cursor.getInt(cursor.getColumnIndex(KEY_ITEM_COST)));
            temp.setPaidItem(cursor.getInt(cursor.getColumnIndex(KEY_PAID_ITEM)));

            // 날씨 및 경기장 위치
            temp.setStadiumWeather(cursor.getInt(cursor.getColumnIndex(KEY_GAME_STADIUM_WEATHER)));
            temp.setStadiumName(cursor.getString(cursor.getColumnIndex(KEY_GAME_STADIUM_NAME)));
            temp.setStadiumLatitude(cursor.getFloat(cursor.getColumnIndex(KEY_GAME_STADIUM_LATITUDE)));
            temp.setStadiumLongitude(cursor.getFloat(cursor.getColumnIndex(KEY_GAME_STADIUM_LONGITUDE)));

            gameItemList.add(temp);
        }

        // Closes the cursor and then the database in the same order as the other read methods.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            if(gameDB.isOpen()){
                gameDB.close();
            }
        }

        return gameItemList;
    }



    /**
     * Writes every GameItem field onto the rows whose game_key equals the item's key. If no row
     * has that key, nothing changes and no row is inserted.
     */
    public void updateGameData(GameItem gameItem) {

        SQLiteDatabase gameDB = getWritableDatabase();

        // 유료 아이템 처리
        gameItem.setPaidItem(1);
        ContentValues values = new ContentValues();
        values.put(KEY_GAME_KEY, gameItem.getGameKey());
        values.put(KEY_GAME_YEAR, gameItem.getGameYear());
        values.put(KEY_GAME_ROUND, gameItem.getGameRound());
        values.put(KEY_GAME_NUMBER, gameItem.getGameNumber());
        values.put(KEY_GAME_DATE, gameItem.getGameDate());
        values.put(KEY_GAME_MONTH, gameItem.getGameMonth());
        values.put(KEY_GAME_DAY, gameItem.getGameDay());
        values.put(KEY_GAME_TIME, gameItem.getGameTime());
        values.put(KEY_GAME_LEAGUE, gameItem.getGameLeague());
        values.put(KEY_GAME_HOME, gameItem.getGameHome());
        values.put(KEY_GAME_AWAY, gameItem.getGameAway());
        values.put(KEY_GAME_WIN_PERCENT, gameItem.getGameWinPercent());
        values.put(KEY_GAME_LOSE_PERCENT, gameItem.getGameLosePercent());
        values.put(KEY_GAME_DRAW_PERCENT, gameItem.getGameDrawPercent());
        values.put(KEY_GAME_AI1_MAIN, gameItem.getGameAI1Main());
        values.put(KEY_GAME_AI1_SUB, gameItem.getGameAI1Sub());
        values.put(KEY_GAME_AI2_MAIN,gameItem.getGameAI2Main());
        values.put(KEY_GAME_AI2_HOME_SCORE, gameItem.getGameAI2HomeScore());
        values.put(KEY_GAME_AI2_AWAY_SCORE, gameItem.getGameAI2AwayScore());
        values.put(KEY_GAME_RESULT, gameItem.getGameResult());
        values.put(KEY_GAME_COMBO_HIT_MAIN, gameItem.getComboHitMain());
        values.put(KEY_ITEM_COST, gameItem.getItemCost());
        values.put(KEY_PAID_ITEM, gameItem.getPaidItem());

        // 날씨 및 경기장 위치
        values.put(KEY_GAME_STADIUM_WEATHER, gameItem.getStadiumWeather());
        values.put(KEY_GAME_STADIUM_NAME, gameItem.getStadiumName());
        values.put(KEY_GAME_STADIUM_LATITUDE, gameItem.getStadiumLatitude());
        values.put(KEY_GAME_STADIUM_LONGITUDE, gameItem.getStadiumLongitude());

        // The key is appended as text into the where clause, and no selection arguments are
        // passed. game_index is not among the values, so matched rows keep their index.
        gameDB.update(GAME_LIST_TABLE,
                values, KEY_GAME_KEY +"=" + gameItem.getGameKey(),null);

        gameDB.close();
    }
    /**
     * Scans the whole game list table and copies the row whose game_index equals index. Because
     * game_index is the primary key, at most one row matches.
     */
    public GameItem selectGameData(int index){
        // This object is returned whether or not a row matches. If no row has the index, the
        // caller gets a GameItem with only the defaults GameItem gives itself.
        GameItem temp = new GameItem();

        SQLiteDatabase gameDB = getReadableDatabase();

        Cursor cursor = gameDB.query(GAME_LIST_TABLE, null, null, null, null
                , null, null);

        while(cursor.moveToNext()) {

            // The match is tested in Java rather than in SQL, so every row is read and the cost
            // grows with the table's size.
            if(cursor.getInt(cursor.getColumnIndex(KEY_GAME_INDEX))==index) {
                temp.setGameKey(cursor.getInt(cursor.getColumnIndex(KEY_GAME_KEY)));

                temp.setGameYear(cursor.getInt(cursor.getColumnIndex(KEY_GAME_YEAR)));
                temp.setGameRound(cursor.getInt(cursor.getColumnIndex(KEY_GAME_ROUND)));
                temp.setGameNumber(cursor.getInt(cursor.getColumnIndex(KEY_GAME_NUMBER)));
                temp.setGameDate(cursor.getLong(cursor.getColumnIndex(KEY_GAME_DATE)));
                temp.setGameMonth(cursor.getInt(cursor.getColumnIndex(KEY_GAME_MONTH)));
                temp.setGameDay(cursor.getInt(cursor.getColumnIndex(KEY_GAME_DAY)));
                temp.setGameTime(cursor.getInt(cursor.getColumnIndex(KEY_GAME_TIME)));
                temp.setGameLeague(cursor.getString(cursor.getColumnIndex(KEY_GAME_LEAGUE)));
                temp.setGameHome(cursor.getString(cursor.getColumnIndex(KEY_GAME_HOME)));
                temp.setGameAway(cursor.getString(cursor.getColumnIndex(KEY_GAME_AWAY)));
                temp.setGameWinPercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_WIN_PERCENT)));
                temp.setGameLosePercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_LOSE_PERCENT)));
                temp.setGameDrawPercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_DRAW_PERCENT)));
                temp.setGameAI1Main(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI1_MAIN)));
                temp.setGameAI1Sub(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI1_SUB)));
                temp.setGameAI2Main(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI2_MAIN)));
                temp.setGameAI2HomeScore(cursor.getInt(cursor.getColumnIndex(KEY_GAME_AI2_HOME_SCORE)));
                temp.setGameAI2AwayScore(cursor.getInt(cursor.getColumnIndex(KEY_GAME_AI2_AWAY_SCORE)));
                temp.setGameResult(cursor.getString(cursor.getColumnIndex(KEY_GAME_RESULT)));
                temp.setComboHitMain(cursor.getInt(cursor.getColumnIndex(KEY_GAME_COMBO_HIT_MAIN)));
                temp.setItemCost(cursor.getInt(cursor.getColumnIndex(KEY_ITEM_COST)));
                temp.setPaidItem(cursor.getInt(cursor.getColumnIndex(KEY_PAID_ITEM)));

                // 날씨 및 경기장 위치
                temp.setStadiumWeather(cursor.getInt(cursor.getColumnIndex(KEY_GAME_STADIUM_WEATHER)));
                temp.setStadiumName(cursor.getString(cursor.getColumnIndex(KEY_GAME_STADIUM_NAME)));
                temp.setStadiumLatitude(cursor.getFloat(cursor.getColumnIndex(KEY_GAME_STADIUM_LATITUDE)));
                temp.setStadiumLongitude(cursor.getFloat(cursor.getColumnIndex(KEY_GAME_STADIUM_LONGITUDE)));
            }

        }

        // Same cleanup as the other read methods: the cursor first, then the database.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            if(gameDB.isOpen()){
                gameDB.close();
            }
        }
        return temp;
    }

    /**
     * Adds each item as a new row in list order, and SQLite assigns each a new game_index. Each
     * insert runs as its own statement with no surrounding transaction, so a failure partway
     * leaves the earlier rows stored.
     */
    public void insertGameDataList(List<GameItem> gameListItem) {

        SQLiteDatabase gameDB = getWritableDatabase();
        // One ContentValues is reused for every item. This works only because every column is put
        // on each pass, which overwrites the previous item's value. A column put only on some
        // passes would carry the previous item's value into the next row.
        ContentValues values = new ContentValues();
        Iterator<GameItem> it = gameListItem.iterator();

        while (it.hasNext()) {
            GameItem newGame = it.next();

            values.put(KEY_GAME_KEY, newGame.getGameKey());
            values.put(KEY_GAME_YEAR, newGame.getGameYear());
            values.put(KEY_GAME_ROUND, newGame.getGameRound());
            values.put(KEY_GAME_NUMBER, newGame.getGameNumber());
            values.put(KEY_GAME_DATE, newGame.getGameDate());
            values.put(KEY_GAME_MONTH, newGame.getGameMonth());
            values.put(KEY_GAME_DAY, newGame.getGameDay());
            values.put(KEY_GAME_TIME, newGame.getGameTime());
            values.put(KEY_GAME_LEAGUE, newGame.getGameLeague());
            values.put(KEY_GAME_HOME, newGame.getGameHome());
            values.put(KEY_GAME_AWAY, newGame.getGameAway());
            values.put(KEY_GAME_WIN_PERCENT, newGame.getGameWinPercent());
            values.put(KEY_GAME_LOSE_PERCENT, newGame.getGameLosePercent());
            values.put(KEY_GAME_DRAW_PERCENT, newGame.getGameDrawPercent());
            values.put(KEY_GAME_AI1_MAIN, newGame.getGameAI1Main());
            values.put(KEY_GAME_AI1_SUB, newGame.getGameAI1Sub());
            values.put(KEY_GAME_AI2_MAIN,newGame.getGameAI2Main());
            values.put(KEY_GAME_AI2_HOME_SCORE, newGame.getGameAI2HomeScore());
            values.put(KEY_GAME_AI2_AWAY_SCORE, newGame.getGameAI2AwayScore());
            values.put(KEY_GAME_RESULT, newGame.getGameResult());
            values.put(KEY_GAME_COMBO_HIT_MAIN, newGame.getComboHitMain());
            values.put(KEY_ITEM_COST, newGame.getItemCost());
            values.put(KEY_PAID_ITEM, newGame.getPaidItem());

            // 날씨 및 경기장 위치
            values.put(KEY_GAME_STADIUM_WEATHER, newGame.getStadiumWeather());
            values.put(KEY_GAME_STADIUM_NAME, newGame.getStadiumName());
            values.put(KEY_GAME_STADIUM_LATITUDE, newGame.getStadiumLatitude());
            values.put(KEY_GAME_STADIUM_LONGITUDE, newGame.getStadiumLongitude());
            // Null nullColumnHack is fine here because values always holds the full column set.
            gameDB.insert(GAME_LIST_TABLE, null, values);

        }
        // The database is closed once, after the loop. An empty list opens and closes it without
        // writing anything.
        gameDB.close();
        Log.d(TAG, "새로운 게임 데이터가 저장되었습니다.");
    }

    /**
     * Single-row form of insertGameDataList. Unlike updateGameData, it stores the item's paid
     * value as given.
     */
    public void insertGameData(GameItem newGame) {
        SQLiteDatabase gameDB = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_GAME_KEY, newGame.getGameKey());
        values.put(KEY_GAME_YEAR, newGame.getGameYear());
        values.put(KEY_GAME_ROUND, newGame.getGameRound());
        values.put(KEY_GAME_NUMBER, newGame.getGameNumber());
        values.put(KEY_GAME_DATE, newGame.getGameDate());
        values.put(KEY_GAME_MONTH, newGame.getGameMonth());
        values.put(KEY_GAME_DAY, newGame.getGameDay());
        values.put(KEY_GAME_TIME, newGame.getGameTime());
        values.put(KEY_GAME_LEAGUE, newGame.getGameLeague());
        values.put(KEY_GAME_HOME, newGame.getGameHome());
        values.put(KEY_GAME_AWAY, newGame.getGameAway());
        values.put(KEY_GAME_WIN_PERCENT, newGame.getGameWinPercent());
        values.put(KEY_GAME_LOSE_PERCENT, newGame.getGameLosePercent());
        values.put(KEY_GAME_DRAW_PERCENT, newGame.getGameDrawPercent());
        values.put(KEY_GAME_AI1_MAIN, newGame.getGameAI1Main());
        values.put(KEY_GAME_AI1_SUB, newGame.getGameAI1Sub());
        values.put(KEY_GAME_AI2_MAIN,newGame.getGameAI2Main());
        values.put(KEY_GAME_AI2_HOME_SCORE, newGame.getGameAI2HomeScore());
        values.put(KEY_GAME_AI2_AWAY_SCORE, newGame.getGameAI2AwayScore());
        values.put(KEY_GAME_RESULT, newGame.getGameResult());
        values.put(KEY_GAME_COMBO_HIT_MAIN, newGame.getComboHitMain());
        values.put(KEY_ITEM_COST, newGame.getItemCost());
        values.put(KEY_PAID_ITEM, newGame.getPaidItem());

        // 날씨 및 경기장 위치
        values.put(KEY_GAME_STADIUM_WEATHER, newGame.getStadiumWeather());
        values.put(KEY_GAME_STADIUM_NAME, newGame.getStadiumName());
        values.put(KEY_GAME_STADIUM_LATITUDE, newGame.getStadiumLatitude());
        values.put(KEY_GAME_STADIUM_LONGITUDE, newGame.getStadiumLongitude());
        gameDB.insert(GAME_LIST_TABLE, null, values);
        gameDB.close();
    }

    /**
     * A null where clause removes every game list row. With AUTOINCREMENT, SQLite keeps the
     * highest index it has used, so indexes assigned afterwards continue past it instead of
     * starting again at 1.
     */
    public void deleteAllGameData() {
        SQLiteDatabase gameDB = getWritableDatabase();
        gameDB.delete(GAME_LIST_TABLE, null, null);
        gameDB.close();
        Log.d(TAG, "기존 게임 데이터가 삭제되었습니다.");
    }

    /**
     * Removes the row whose game_index equals index. An index with no row deletes nothing and
     * raises no error.
     */
    public void deleteGameData(int index) {
        SQLiteDatabase gameDB = getWritableDatabase();
        gameDB.delete(GAME_LIST_TABLE, KEY_GAME_INDEX + "=" + index, null);
        gameDB.close();
    }

    /*

    임시 리그 정보 저장

     */

    public void insertTemporaryLeague(List<GameItem> gameListItem) {

        // Same loop as insertGameDataList, but rows go to the temporary league table. Existing
        // rows are not cleared, so two calls with the same list store each game twice until
        // deleteTemporaryLeague runs.
        SQLiteDatabase gameDB = getWritableDatabase();
        ContentValues values = new ContentValues();
        Iterator<GameItem> it = gameListItem.iterator();

        while (it.hasNext()) {
            GameItem newGame = it.next();

            values.put(KEY_GAME_KEY, newGame.getGameKey());
            values.put(KEY_GAME_YEAR, newGame.getGameYear());
            values.put(KEY_GAME_ROUND, newGame.getGameRound());
            values.put(KEY_GAME_NUMBER, newGame.getGameNumber());
            values.put(KEY_GAME_DATE, newGame.getGameDate());
            values.put(KEY_GAME_MONTH, newGame.getGameMonth());
            values.put(KEY_GAME_DAY, newGame.getGameDay());
            values.put(KEY_GAME_TIME, newGame.getGameTime());
            values.put(KEY_GAME_LEAGUE, newGame.getGameLeague());
            values.put(KEY_GAME_HOME, newGame.getGameHome());
            values.put(KEY_GAME_AWAY, newGame.getGameAway());
            values.put(KEY_GAME_WIN_PERCENT, newGame.getGameWinPercent());
            values.put(KEY_GAME_LOSE_PERCENT, newGame.getGameLosePercent());
            values.put(KEY_GAME_DRAW_PERCENT, newGame.getGameDrawPercent());
            values.put(KEY_GAME_AI1_MAIN, newGame.getGameAI1Main());
            values.put(KEY_GAME_AI1_SUB, newGame.getGameAI1Sub());
            values.put(KEY_GAME_AI2_MAIN,newGame.getGameAI2Main());
            values.put(KEY_GAME_AI2_HOME_SCORE, newGame.getGameAI2HomeScore());
            values.put(KEY_GAME_AI2_AWAY_SCORE, newGame.getGameAI2AwayScore());
            values.put(KEY_GAME_RESULT, newGame.getGameResult());
            values.put(KEY_GAME_COMBO_HIT_MAIN, newGame.getComboHitMain());
            values.put(KEY_ITEM_COST, newGame.getItemCost());
            values.put(KEY_PAID_ITEM, newGame.getPaidItem());

            values.put(KEY_GAME_STADIUM_WEATHER, newGame.getStadiumWeather());
            values.put(KEY_GAME_STADIUM_NAME, newGame.getStadiumName());
            values.put(KEY_GAME_STADIUM_LATITUDE, newGame.getStadiumLatitude());
            values.put(KEY_GAME_STADIUM_LONGITUDE, newGame.getStadiumLongitude());
            gameDB.insert(TEMPORARY_LEAGUE_TABLE, null, values);

        }
        gameDB.close();
        Log.d(TAG, "새로운 게임 데이터가 저장되었습니다.");
    }

    /**
     * Reads every temporary league row with the same column mapping as getAllGameData, and returns
     * an empty list when the table is empty.
     */
    public List<GameItem> getAllTemporaryLeague() {
        List<GameItem> gameItemList = new ArrayList<>();

        SQLiteDatabase gameDB = getReadableDatabase();

        Cursor cursor = gameDB.query(TEMPORARY_LEAGUE_TABLE,
                null, null, null, null, null, null);

        while(cursor.moveToNext()) {
            GameItem temp = new GameItem();
            temp.setGameKey(cursor.getInt(cursor.getColumnIndex(KEY_GAME_KEY)));
            temp.setGameYear(cursor.getInt(cursor.getColumnIndex(KEY_GAME_YEAR)));
            temp.setGameRound(cursor.getInt(cursor.getColumnIndex(KEY_GAME_ROUND)));
            temp.setGameNumber(cursor.getInt(cursor.getColumnIndex(KEY_GAME_NUMBER)));
            temp.setGameDate(cursor.getLong(cursor.getColumnIndex(KEY_GAME_DATE)));
            temp.setGameMonth(cursor.getInt(cursor.getColumnIndex(KEY_GAME_MONTH)));
            temp.setGameDay(cursor.getInt(cursor.getColumnIndex(KEY_GAME_DAY)));
            temp.setGameTime(cursor.getInt(cursor.getColumnIndex(KEY_GAME_TIME)));
            temp.setGameLeague(cursor.getString(cursor.getColumnIndex(KEY_GAME_LEAGUE)));
            temp.setGameHome(cursor.getString(cursor.getColumnIndex(KEY_GAME_HOME)));
            temp.setGameAway(cursor.getString(cursor.getColumnIndex(KEY_GAME_AWAY)));
            temp.setGameWinPercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_WIN_PERCENT)));
            temp.setGameLosePercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_LOSE_PERCENT)));
            temp.setGameDrawPercent(cursor.getString(cursor.getColumnIndex(KEY_GAME_DRAW_PERCENT)));
            temp.setGameAI1Main(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI1_MAIN)));
            temp.setGameAI1Sub(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI1_SUB)));
            temp.setGameAI2Main(cursor.getString(cursor.getColumnIndex(KEY_GAME_AI2_MAIN)));
            temp.setGameAI2HomeScore(cursor.getInt(cursor.getColumnIndex(KEY_GAME_AI2_HOME_SCORE)));
            temp.setGameAI2AwayScore(cursor.getInt(cursor.getColumnIndex(KEY_GAME_AI2_AWAY_SCORE)));
            temp.setGameResult(cursor.getString(cursor.getColumnIndex(KEY_GAME_RESULT)));
            temp.setComboHitMain(cursor.getInt(cursor.getColumnIndex(KEY_GAME_COMBO_HIT_MAIN)));
            temp.setItemCost(cursor.getInt(cursor.getColumnIndex(KEY_ITEM_COST)));
            temp.setPaidItem(cursor.getInt(cursor.getColumnIndex(KEY_PAID_ITEM)));

            temp.setStadiumWeather(cursor.getInt(cursor.getColumnIndex(KEY_GAME_STADIUM_WEATHER)));
            temp.setStadiumName(cursor.getString(cursor.getColumnIndex(KEY_GAME_STADIUM_NAME)));
            temp.setStadiumLatitude(cursor.getFloat(cursor.getColumnIndex(KEY_GAME_STADIUM_LATITUDE)));
            temp.setStadiumLongitude(cursor.getFloat(cursor.getColumnIndex(KEY_GAME_STADIUM_LONGITUDE)));

            gameItemList.add(temp);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            if(gameDB.isOpen()){
                gameDB.close();
            }
        }

        return gameItemList;
    }

    /**
     * Empties only the temporary league table; the game list table is untouched.
     */
    public void deleteTemporaryLeague() {
        SQLiteDatabase gameDB = getWritableDatabase();
        gameDB.delete(TEMPORARY_LEAGUE_TABLE, null, null);
        gameDB.close();
        Log.d(TAG, "임시 저장용 리그 정보가 삭제되었습니다.");
    }

}
