// Stand-in for Firebase Remote Config (not served by any registry here): what the config knows
// about itself; only the settings are asked for.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings getConfigSettings();
}
