// Stand-in for Firebase Realtime Database (not served by any registry here): why a listener was
// cancelled. The in-memory tree never cancels one, so only the type and its message are here.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
