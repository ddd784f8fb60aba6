/*
 * Groups the odds list under "OverseasDividend" with the "Info" object, so Gson can read both from
 * one JSON response.
 */
package com.welvarex.victoglobal.DB;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OddsInfoSet {
    /**
     * Gson leaves this null when the key is absent, so check it before iterating.
     */
    @SerializedName("OverseasDividend")
    List<OddsItem> oddsItem;

    @SerializedName("Info")
    GameResponseResult gameResponseResult;

    public List<OddsItem> getOddsItem() {
        return oddsItem;
    }

    public void setOddsItem(List<OddsItem> oddsItem) {
        this.oddsItem = oddsItem;
    }

    public GameResponseResult getGameResponseResult() {
        return gameResponseResult;
    }

    public void setGameResponseResult(GameResponseResult gameResponseResult) {
        this.gameResponseResult = gameResponseResult;
    }
}
