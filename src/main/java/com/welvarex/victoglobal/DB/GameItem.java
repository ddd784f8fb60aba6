/*
 * Holds one game record that Gson fills from the JSON keys named in the SerializedName
 * annotations, and that Android can pass between components as a Parcelable. Fields are plain
 * package-private values reached through getters and setters, with no validation. writeToParcel
 * and readFromParcel walk the same field list in the same order, and CREATOR calls the Parcel
 * constructor, so a record written by one instance rebuilds the same values in another. The
 * four-argument constructor builds a record with only a date and viewHolderType filled in, leaving
 * every other field at 0 or null.
 */
package com.welvarex.victoglobal.DB;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameItem implements Parcelable {

    @SerializedName("game_key")
    int gameKey;

    @SerializedName("game_year")
    int gameYear;

    @SerializedName("game_round")
    int gameRound;

    @SerializedName("game_number")
    int gameNumber;

    /**
     * gameDate is kept apart from gameYear, gameMonth and gameDay, and nothing in this class
     * derives one from the others, so setting one does not update the rest.
     */
    @SerializedName("game_date")
    long gameDate;

    @SerializedName("game_month")
    int gameMonth;

    @SerializedName("game_day")
    int gameDay;

    @SerializedName("game_time")
    int gameTime;

    @SerializedName("league_name")
    String gameLeague;

    @SerializedName("home_team")
    String gameHome;

    @SerializedName("away_team")
    String gameAway;

    /**
     * The three percentages are held as strings exactly as the JSON gives them, so any arithmetic
     * on them needs parsing first.
     */
    @SerializedName("win_percent")
    String gameWinPercent;

    @SerializedName("lose_percent")
    String gameLosePercent;

    @SerializedName("draw_percent")
    String gameDrawPercent;

    @SerializedName("AI1_main")
    String gameAI1Main;

    @SerializedName("AI1_sub")
    String gameAI1Sub;

    @SerializedName("AI2_main")
    String gameAI2Main;

    @SerializedName("AI2_home_score")
    int gameAI2HomeScore;

    @SerializedName("AI2_away_score")
    int gameAI2AwayScore;

    @SerializedName("proto_result")
    String gameResult;

    @SerializedName("combohitmain")
    int comboHitMain;

    @SerializedName("stadium_name")
    String stadiumName;

    /**
     * These six fields carry no SerializedName, so Gson matches them by their Java field names,
     * and when the JSON has no such key they stay at 0 or 0.0.
     */
    float stadiumLatitude;
    float stadiumLongitude;
    int stadiumWeather;
    int viewHolderType;
    int itemCost;
    int paidItem;

    //Constructor for Empty
    public GameItem() {
    }

    /**
     * Rebuilds a record from a parcel, which must have been written by writeToParcel, because
     * readFromParcel reads values by position with no keys.
     */
    public GameItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fills only the calendar date and viewHolderType, so strings such as gameHome and gameLeague
     * stay null and numeric fields stay 0, and code that displays them must handle that.
     */
    public GameItem(int gameYear, int gameMonth, int gameDay, int viewHolderType) {
        this.gameYear = gameYear;
        this.gameMonth = gameMonth;
        this.gameDay = gameDay;
        this.viewHolderType = viewHolderType;
    }


    public int getGameKey() {
        return gameKey;
    }

    public void setGameKey(int gameKey) {
        this.gameKey = gameKey;
    }

    public int getGameYear() {
        return gameYear;
    }

    public void setGameYear(int gameYear) {
        this.gameYear = gameYear;
    }

    public int getGameRound() {
        return gameRound;
    }

    public void setGameRound(int gameRound) {
        this.gameRound = gameRound;
    }

    public int getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(int gameNumber) {
        this.gameNumber = gameNumber;
    }

    public long getGameDate() {
        return gameDate;
    }

    public void setGameDate(long gameDate) {
        this.gameDate = gameDate;
    }

    public int getGameMonth() {
        return gameMonth;
    }

    public void setGameMonth(int gameMonth) {
        this.gameMonth = gameMonth;
    }

    public int getGameDay() {
        return gameDay;
    }

    public void setGameDay(int gameDay) {
        this.gameDay = gameDay;
    }

    public int getGameTime() {
        return gameTime;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }

    public String getGameLeague() {
        return gameLeague;
    }

    public void setGameLeague(String gameLeague) {
        this.gameLeague = gameLeague;
    }

    public String getGameHome() {
        return gameHome;
    }

    public void setGameHome(String gameHome) {
        this.gameHome = gameHome;
    }

    public String getGameAway() {
        return gameAway;
    }

    public void setGameAway(String gameAway) {
        this.gameAway = gameAway;
    }

    public String getGameWinPercent() {
        return gameWinPercent;
    }

    public void setGameWinPercent(String gameWinPercent) {
        this.gameWinPercent = gameWinPercent;
    }

    public String getGameLosePercent() {
        return gameLosePercent;
    }

    public void setGameLosePercent(String gameLosePercent) {
        this.gameLosePercent = gameLosePercent;
    }

    public String getGameDrawPercent() {
        return gameDrawPercent;
    }

    public void setGameDrawPercent(String gameDrawPercent) {
        this.gameDrawPercent = gameDrawPercent;
    }

    public String getGameAI1Main() {
        return gameAI1Main;
    }

    public void setGameAI1Main(String gameAI1Main) {
        this.gameAI1Main = gameAI1Main;
    }

    public String getGameAI1Sub() {
        return gameAI1Sub;
    }

    public void setGameAI1Sub(String gameAI1Sub) {
        this.gameAI1Sub = gameAI1Sub;
    }

    public String getGameAI2Main() {
        return gameAI2Main;
    }

    public void setGameAI2Main(String gameAI2Main) {
        this.gameAI2Main = gameAI2Main;
    }

    public int getGameAI2HomeScore() {
        return gameAI2HomeScore;
    }

    public void setGameAI2HomeScore(int gameAI2HomeScore) {
        this.gameAI2HomeScore = gameAI2HomeScore;
    }

    public int getGameAI2AwayScore() {
        return gameAI2AwayScore;
    }

    public void setGameAI2AwayScore(int gameAI2AwayScore) {
        this.gameAI2AwayScore = gameAI2AwayScore;
    }

    public String getGameResult() {
        return gameResult;
    }

    public void setGameResult(String gameResult) {
        this.gameResult = gameResult;
    }

    public int getComboHitMain() {
        return comboHitMain;
    }

    public void setComboHitMain(int comboHitMain) {
        this.comboHitMain = comboHitMain;
    }

    public String getStadiumName() {
        return stadiumName;
    }

    public void setStadiumName(String stadiumName) {
        this.stadiumName = stadiumName;
    }

    public float getStadiumLatitude() {
        return stadiumLatitude;
    }

    public void setStadiumLatitude(float stadiumLatitude) {
        this.stadiumLatitude = stadiumLatitude;
    }

    public float getStadiumLongitude() {
        return stadiumLongitude;
    }

    public void setStadiumLongitude(float stadiumLongitude) {
        this.stadiumLongitude = stadiumLongitude;
    }

    public int getStadiumWeather() {
        return stadiumWeather;
    }

    public void setStadiumWeather(int stadiumWeather) {
        this.stadiumWeather = stadiumWeather;
    }

    public int getViewHolderType() {
        return viewHolderType;
    }

    public void setViewHolderType(int viewHolderType) {
        this.viewHolderType = viewHolderType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the parcel needs no special content
        // flags.
        return 0;
    }

    public int getItemCost() {
        return itemCost;
    }

    public void setItemCost(int itemCost) {
        this.itemCost = itemCost;
    }

    public int getPaidItem() {
        return paidItem;
    }

    public void setPaidItem(int paidItem) {
        this.paidItem = paidItem;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so its name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<GameItem> CREATOR = new Parcelable.Creator<GameItem>() {

        @Override
        public GameItem createFromParcel(Parcel source) {
            return new GameItem(source);
        }

        @Override
        public GameItem[] newArray(int size) {
            // The returned array holds only nulls until the caller fills it.
            return new GameItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must have a matching read in readFromParcel at the same position and
        // with the same type, because Parcel stores no field names; inserting, dropping or
        // reordering a line on one side only shifts every later value, for example reading a
        // string where an int was written.
        dest.writeInt(gameKey);
        dest.writeInt(gameYear);
        dest.writeInt(gameRound);
        dest.writeInt(gameNumber);
        dest.writeLong(gameDate);
        dest.writeInt(gameMonth);
        dest.writeInt(gameDay);
        dest.writeInt(gameTime);
        // writeString accepts null and readString then returns null, so null team, league or
        // result strings survive the round trip.
        dest.writeString(gameLeague);
        dest.writeString(gameHome);
        dest.writeString(gameAway);
        dest.writeString(gameWinPercent);
        dest.writeString(gameLosePercent);
        dest.writeString(gameDrawPercent);
        dest.writeString(gameAI1Main);
        dest.writeString(gameAI1Sub);
        dest.writeString(gameAI2Main);
        dest.writeInt(gameAI2HomeScore);
        dest.writeInt(gameAI2AwayScore);
        dest.writeString(gameResult);
        dest.writeInt(comboHitMain);
        // stadiumWeather is written before stadiumName, unlike the field declaration order;
        // readFromParcel follows this same order, and the two methods must change together.
        dest.writeInt(stadiumWeather);
        dest.writeString(stadiumName);
        dest.writeFloat(stadiumLatitude);
        dest.writeFloat(stadiumLongitude);
        // viewHolderType, itemCost and paidItem travel with the parcel too, so values set after
        // JSON parsing are kept when the record is passed on.
        dest.writeInt(viewHolderType);
        dest.writeInt(itemCost);
        dest.writeInt(paidItem);
    }

    /**
     * Private and called only from the Parcel constructor; it assigns every field, so no default
     * value survives the read.
     */
    private void readFromParcel(Parcel in) {
        this.gameKey = in.readInt();
        this.gameYear = in.readInt();
        this.gameRound = in.readInt();
        this.gameNumber = in.readInt();
        this.gameDate = in.readLong();
        this.gameMonth = in.readInt();
        this.gameDay = in.readInt();
        this.gameTime = in.readInt();
        this.gameLeague = in.readString();
        this.gameHome = in.readString();
        this.gameAway = in.readString();
        this.gameWinPercent = in.readString();
        this.gameLosePercent = in.readString();
        this.gameDrawPercent = in.readString();
        this.gameAI1Main = in.readString();
        this.gameAI1Sub = in.readString();
        this.gameAI2Main = in.readString();
        this.gameAI2HomeScore = in.readInt();
        this.gameAI2AwayScore = in.readInt();
        this.gameResult = in.readString();
        this.comboHitMain = in.readInt();
        this.stadiumWeather = in.readInt();
        this.stadiumName = in.readString();
        this.stadiumLatitude = in.readFloat();
        this.stadiumLongitude = in.readFloat();
        this.viewHolderType = in.readInt();
        this.itemCost = in.readInt();
        this.paidItem = in.readInt();
    }
}
