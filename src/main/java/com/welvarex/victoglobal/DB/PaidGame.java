/*
 * Pairs a paid game key with a long timestamp; both start at zero and change only through the
 * setters, with no checks.
 */
package com.welvarex.victoglobal.DB;

public class PaidGame {
    private int paidGameKey;
    private long timeStamp;

    //Constructor
    public PaidGame() {
    }

    public int getPaidGameKey() {
        return paidGameKey;
    }

    public void setPaidGameKey(int paidGameKey) {
        this.paidGameKey = paidGameKey;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
