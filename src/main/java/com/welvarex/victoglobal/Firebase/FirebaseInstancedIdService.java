/*
 * Logs the device's Firebase Instance ID token each time Firebase reports that it has been
 * refreshed.
 */
package com.welvarex.victoglobal.Firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstancedIdService extends FirebaseInstanceIdService {

    /**
     * Firebase calls this when the token changes; the new token is only written to the debug log,
     * not stored or sent anywhere.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ASD", "Refreshed token: " + refreshedToken);
    }
}
