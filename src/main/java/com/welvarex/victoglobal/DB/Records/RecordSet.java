/*
 * Is the top-level object Gson builds from one record response. It groups lists of RecordItem by
 * the team and venue they concern, plus head-to-head matches, their HeadToHeadStatistics and an
 * Info block of type RecordResult. Each getter returns the stored list itself, so changes made
 * through it show up in this object.
 */
package com.welvarex.victoglobal.DB.Records;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordSet {

    /**
     * The capitalised keys must match the JSON exactly. Any key missing from the input leaves its
     * field null rather than an empty list, so each list needs a null check before use.
     */
    @SerializedName("AwayTeamAwayLeague")
    List<RecordItem> awayTeamAwayLeague;

    @SerializedName("AwayTeamAway")
    List<RecordItem> awayTeamAway;

    @SerializedName("AwayTeam")
    List<RecordItem> awayTeam;

    @SerializedName("HomeTeamHomeLeague")
    List<RecordItem> homeTeamHomeLeague;

    @SerializedName("HomeTeamHome")
    List<RecordItem> homeTeamHome;

    @SerializedName("HomeTeam")
    List<RecordItem> homeTeam;

    @SerializedName("Info")
    RecordResult info;

    /**
     * Head-to-head statistics arrive as a JSON array, so Gson needs a List here; a single object
     * under this key would fail to parse.
     */
    @SerializedName("HeadToHeadStatistics")
    List<HeadToHeadStatistics> headToHeadStatistics;

    /**
     * Holds the individual head-to-head matches as RecordItem entries, in the same shape as the
     * team lists.
     */
    @SerializedName("HeadToHead")
    List<RecordItem> headToHead;

    public List<RecordItem> getAwayTeamAwayLeague() {
        return awayTeamAwayLeague;
    }

    public void setAwayTeamAwayLeague(List<RecordItem> awayTeamAwayLeague) {
        this.awayTeamAwayLeague = awayTeamAwayLeague;
    }

    public List<RecordItem> getAwayTeamAway() {
        return awayTeamAway;
    }

    public void setAwayTeamAway(List<RecordItem> awayTeamAway) {
        this.awayTeamAway = awayTeamAway;
    }

    public List<RecordItem> getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(List<RecordItem> awayTeam) {
        this.awayTeam = awayTeam;
    }

    public List<RecordItem> getHomeTeamHomeLeague() {
        return homeTeamHomeLeague;
    }

    public void setHomeTeamHomeLeague(List<RecordItem> homeTeamHomeLeague) {
        this.homeTeamHomeLeague = homeTeamHomeLeague;
    }

    public List<RecordItem> getHomeTeamHome() {
        return homeTeamHome;
    }

    public void setHomeTeamHome(List<RecordItem> homeTeamHome) {
        this.homeTeamHome = homeTeamHome;
    }

    public List<RecordItem> getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(List<RecordItem> homeTeam) {
        this.homeTeam = homeTeam;
    }

    public RecordResult getInfo() {
        return info;
    }

    public void setInfo(RecordResult info) {
        this.info = info;
    }

    public List<HeadToHeadStatistics> getHeadToHeadStatistics() {
        return headToHeadStatistics;
    }

    public void setHeadToHeadStatistics(List<HeadToHeadStatistics> headToHeadStatistics) {
        this.headToHeadStatistics = headToHeadStatistics;
    }

    public List<RecordItem> getHeadToHead() {
        return headToHead;
    }

    public void setHeadToHead(List<RecordItem> headToHead) {
        this.headToHead = headToHead;
    }
}
