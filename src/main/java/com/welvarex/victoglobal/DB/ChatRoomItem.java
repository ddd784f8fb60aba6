package com.welvarex.victoglobal.DB;

/**
 * A game's chat room at chats/<game key>: the teams and the kick-off as "HH:MM".
 */
public class ChatRoomItem {
    private String homeTeam;
    private String awayTeam;
    private String gameTime;

    public ChatRoomItem() {
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getGameTime() {
        return gameTime;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }
}
