package com.welvarex.victoglobal.DB;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level answer of the game list page, read by Gson. The list is null when its key is absent.
 */
public class GameInfoSet {
    @SerializedName("GameList")
    List<GameItem> gameItem;

    @SerializedName("Info")
    GameResponseResult gameResponseResult;

    public List<GameItem> getGameItem() {
        return gameItem;
    }

    public void setGameItem(List<GameItem> gameItem) {
        this.gameItem = gameItem;
    }
}
