// Stand-in for Firebase Crash Reporting (not served by any registry here): a reported
// non-fatal exception is written to the log instead of being sent.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "Non-fatal exception reported", throwable);
    }
}
