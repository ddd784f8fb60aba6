package com.welvarex.victoglobal.DB;

/**
 * A user's record at users/<uid>, mapped by Firebase through the no-arg constructor and the
 * getters and setters.
 */
public class UserItem {
    private String userUID;
    private String nickName;
    private String picUri;
    private int moneyAmount;
    /**
     * 0 guest, 1 facebook, 2 google, 3 twitter, 4 mail.
     */
    private int authType;
    /**
     * Sign-up time in seconds.
     */
    private long timestamp;

    public UserItem() {
    }

    public String getUserUID() {
        return userUID;
    }

    public void setUserUID(String userUID) {
        this.userUID = userUID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicUri() {
        return picUri;
    }

    public void setPicUri(String picUri) {
        this.picUri = picUri;
    }

    public int getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(int moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
