/*
 * Describes one past match as Gson reads it from JSON: league, date, team names, outcome, score
 * totals and the three dividends. Every field except result_under keeps the raw string from the
 * input, so any numeric or date handling is left to whoever reads it.
 */
package com.welvarex.victoglobal.DB.Records;

import com.google.gson.annotations.SerializedName;

public class RecordItem {

    /**
     * Each String field is null when its key is missing from the JSON, so callers must check
     * before calling methods on it.
     */
    @SerializedName("game_result")
    String game_result;

    @SerializedName("game_league")
    String game_league;

    @SerializedName("result_sum")
    String result_sum;

    @SerializedName("lose_dividend")
    String lose_dividend;

    /**
     * Dividends stay as text, which keeps the exact digits sent. Turning them into numbers is the
     * caller's job and can fail on a non-numeric value.
     */
    @SerializedName("win_dividend")
    String win_dividend;

    @SerializedName("draw_dividend")
    String draw_dividend;

    /**
     * Unlike result_over, this field is an int, so the JSON value must be numeric; a missing key
     * leaves 0 rather than null.
     */
    @SerializedName("result_under")
    int result_under;

    @SerializedName("result_over")
    String result_over;

    @SerializedName("game_date")
    String game_date;

    @SerializedName("home_team")
    String home_team;

    @SerializedName("away_team")
    String away_team;

    public String getGame_result() {
        return game_result;
    }

    public void setGame_result(String game_result) {
        this.game_result = game_result;
    }

    public String getGame_league() {
        return game_league;
    }

    public void setGame_league(String game_league) {
        this.game_league = game_league;
    }

    public String getResult_sum() {
        return result_sum;
    }

    public void setResult_sum(String result_sum) {
        this.result_sum = result_sum;
    }

    public String getLose_dividend() {
        return lose_dividend;
    }

    public void setLose_dividend(String lose_dividend) {
        this.lose_dividend = lose_dividend;
    }

    public String getWin_dividend() {
        return win_dividend;
    }

    public void setWin_dividend(String win_dividend) {
        this.win_dividend = win_dividend;
    }

    public String getDraw_dividend() {
        return draw_dividend;
    }

    public void setDraw_dividend(String draw_dividend) {
        this.draw_dividend = draw_dividend;
    }

    public int getResult_under() {
        return result_under;
    }

    public void setResult_under(int result_under) {
        this.result_under = result_under;
    }

    public String getResult_over() {
        return result_over;
    }

    public void setResult_over(String result_over) {
        this.result_over = result_over;
    }

    public String getGame_date() {
        return game_date;
    }

    public void setGame_date(String game_date) {
        this.game_date = game_date;
    }

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public String getAway_team() {
        return away_team;
    }

    public void setAway_team(String away_team) {
        this.away_team = away_team;
    }
}
