/*
 * Holds the totals from past meetings between two teams, as Gson fills them from JSON. Counts and
 * score sums are ints; percentages and averages are floats. Each field is a plain value with its
 * own getter and setter. Nothing here derives one value from another, so the percentages stay as
 * sent even if a setter changes a count.
 */
package com.welvarex.victoglobal.DB.Records;

import com.google.gson.annotations.SerializedName;

public class HeadToHeadStatistics {



    @SerializedName("away_score_sum")
    int away_score_sum;

    /**
     * Counts are ints, so Gson rejects a fractional number here with a parse error instead of
     * truncating it.
     */
    @SerializedName("lose_count")
    int lose_count;

    @SerializedName("score_over_count")
    int score_over_count;

    @SerializedName("score_under_count")
    int score_under_count;

    @SerializedName("home_score_sum")
    int home_score_sum;

    @SerializedName("win_count")
    int win_count;

    @SerializedName("draw_count")
    int draw_count;

    /**
     * The percentage and average fields are floats read as sent; no code here checks their range
     * or that the win, draw and lose percentages add up.
     */
    @SerializedName("over_percent")
    float over_percent;

    @SerializedName("under_percent")
    float under_percent;

    @SerializedName("lose_percent")
    float lose_percent;

    @SerializedName("win_percent")
    float win_percent;

    @SerializedName("draw_percent")
    float draw_percent;

    @SerializedName("away_score_avg")
    float away_score_avg;

    @SerializedName("home_score_avg")
    float home_score_avg;

    /**
     * Getters return the stored value directly; setters overwrite it without any validation.
     */
    public int getAway_score_sum() {
        return away_score_sum;
    }

    public void setAway_score_sum(int away_score_sum) {
        this.away_score_sum = away_score_sum;
    }

    public int getLose_count() {
        return lose_count;
    }

    public void setLose_count(int lose_count) {
        this.lose_count = lose_count;
    }

    public int getScore_over_count() {
        return score_over_count;
    }

    public void setScore_over_count(int score_over_count) {
        this.score_over_count = score_over_count;
    }

    public int getScore_under_count() {
        return score_under_count;
    }

    public void setScore_under_count(int score_under_count) {
        this.score_under_count = score_under_count;
    }

    public int getHome_score_sum() {
        return home_score_sum;
    }

    public void setHome_score_sum(int home_score_sum) {
        this.home_score_sum = home_score_sum;
    }

    public int getWin_count() {
        return win_count;
    }

    public void setWin_count(int win_count) {
        this.win_count = win_count;
    }

    public int getDraw_count() {
        return draw_count;
    }

    public void setDraw_count(int draw_count) {
        this.draw_count = draw_count;
    }

    public float getOver_percent() {
        return over_percent;
    }

    public void setOver_percent(float over_percent) {
        this.over_percent = over_percent;
    }

    public float getUnder_percent() {
        return under_percent;
    }

    public void setUnder_percent(float under_percent) {
        this.under_percent = under_percent;
    }

    public float getLose_percent() {
        return lose_percent;
    }

    public void setLose_percent(float lose_percent) {
        this.lose_percent = lose_percent;
    }

    public float getWin_percent() {
        return win_percent;
    }

    public void setWin_percent(float win_percent) {
        this.win_percent = win_percent;
    }

    public float getAway_score_avg() {
        return away_score_avg;
    }

    public void setAway_score_avg(float away_score_avg) {
        this.away_score_avg = away_score_avg;
    }

    public float getHome_score_avg() {
        return home_score_avg;
    }

    public void setHome_score_avg(float home_score_avg) {
        this.home_score_avg = home_score_avg;
    }

    public float getDraw_percent() {
        return draw_percent;
    }

    public void setDraw_percent(float draw_percent) {
        this.draw_percent = draw_percent;
    }
}
