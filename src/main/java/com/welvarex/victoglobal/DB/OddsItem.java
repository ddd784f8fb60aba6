/*
 * Maps one entry of the odds JSON through Gson: gameCompany plus win, draw and lose dividends in
 * three groups named stream, start and end. The stream group is held as strings while the start
 * and end groups are floats, so Gson must find a number, or a numeric string, for each float key.
 * Plain getters and setters expose the values with no checks.
 */
package com.welvarex.victoglobal.DB;

import com.google.gson.annotations.SerializedName;

public class OddsItem {
    //This model is for GSON Json
    @SerializedName("GameCompany")
    String gameCompany;

    /**
     * These keep the JSON text as given, so any value, numeric or not, parses without error, and
     * callers must convert them before comparing them with the float fields.
     */
    @SerializedName("StreamAverageWinDividend")
    String streamWinDividend;

    @SerializedName("StreamAverageDrawDividend")
    String streamDrawDividend;

    @SerializedName("StreamAverageLoseDividend")
    String streamLoseDividend;

    /**
     * A missing key leaves a float at 0.0, which cannot be told apart from a real zero dividend,
     * while a non-numeric value makes Gson fail the whole parse.
     */
    @SerializedName("StartAverageWinDividend")
    float startWinDividend;

    @SerializedName("StartAverageDrawDividend")
    float startDrawDividend;

    @SerializedName("StartAverageLoseDividend")
    float startLoseDividend;

    @SerializedName("EndAverageWinDividend")
    float endWinDividend;

    @SerializedName("EndAverageDrawDividend")
    float endDrawDividend;

    @SerializedName("EndAverageLoseDividend")
    float endLoseDividend;

    public String getGameCompany() {
        return gameCompany;
    }

    public void setGameCompany(String gameCompany) {
        this.gameCompany = gameCompany;
    }

    public String getStreamWinDividend() {
        return streamWinDividend;
    }

    public void setStreamWinDividend(String streamWinDividend) {
        this.streamWinDividend = streamWinDividend;
    }

    public String getStreamDrawDividend() {
        return streamDrawDividend;
    }

    public void setStreamDrawDividend(String streamDrawDividend) {
        this.streamDrawDividend = streamDrawDividend;
    }

    public String getStreamLoseDividend() {
        return streamLoseDividend;
    }

    public void setStreamLoseDividend(String streamLoseDividend) {
        this.streamLoseDividend = streamLoseDividend;
    }

    public float getStartWinDividend() {
        return startWinDividend;
    }

    public void setStartWinDividend(float startWinDividend) {
        this.startWinDividend = startWinDividend;
    }

    public float getStartDrawDividend() {
        return startDrawDividend;
    }

    public void setStartDrawDividend(float startDrawDividend) {
        this.startDrawDividend = startDrawDividend;
    }

    public float getStartLoseDividend() {
        return startLoseDividend;
    }

    public void setStartLoseDividend(float startLoseDividend) {
        this.startLoseDividend = startLoseDividend;
    }

    public float getEndWinDividend() {
        return endWinDividend;
    }

    public void setEndWinDividend(float endWinDividend) {
        this.endWinDividend = endWinDividend;
    }

    public float getEndDrawDividend() {
        return endDrawDividend;
    }

    public void setEndDrawDividend(float endDrawDividend) {
        this.endDrawDividend = endDrawDividend;
    }

    public float getEndLoseDividend() {
        return endLoseDividend;
    }

    public void setEndLoseDividend(float endLoseDividend) {
        this.endLoseDividend = endLoseDividend;
    }
}
