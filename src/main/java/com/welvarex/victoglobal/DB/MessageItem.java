/*
 * Plain data bean for one chat message, mapped by Firebase through the public no-arg constructor
 * and the getter and setter pairs; the tests also read stored messages back into it with Gson,
 * which matches the same field names.
 */
package com.welvarex.victoglobal.DB;

/**
 * One chat message, stored under .../messages by push() and read back by Firebase.
 */
public class MessageItem {
    /**
     * Sender's id; AccountsTest expects the signed-in user's uid here for messages sent from the
     * support chat.
     */
    private String id;
    private String name;
    private String picUrl;
    private String text;
    private long timeStamp;

    public MessageItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
