// Stand-in for Firebase Realtime Database (not served by any registry here): hears the value of
// a node, on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
