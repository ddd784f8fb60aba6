// Stand-in for Firebase Realtime Database (not served by any registry here): the value of one
// node of the in-memory tree at the moment an event was raised.
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final JsonElement value;

    DataSnapshot(DatabaseReference ref, JsonElement value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    /** The node mapped to valueType through Gson (a POJO by its field names); null when absent. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType);
    }

    public long getChildrenCount() {
        return FirebaseDatabase.keys(value).size();
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : FirebaseDatabase.keys(value)) {
            children.add(new DataSnapshot(ref.child(key), FirebaseDatabase.child(value, key)));
        }
        return children;
    }
}
