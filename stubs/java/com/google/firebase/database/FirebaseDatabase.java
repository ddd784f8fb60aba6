// Stand-in for Firebase Realtime Database (not served by any registry here): one in-memory JSON
// tree per process. Values are mapped to the tree with Gson (a POJO by its field names; null
// removes), a node without children does not exist, children are listed in key order, writes
// complete at once and every listener is called back on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();

    private static FirebaseDatabase instance;

    // A stored node is never changed: a write copies the nodes along its path, so an old root
    // (and every snapshot taken from it) stays as it was.
    private JsonElement root;
    private final List<Registration> registrations = new ArrayList<>();

    private long lastPushTime;
    private long pushCounter = new Random().nextLong() >>> 16;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** For tests: forgets the tree and every listener, as a fresh process would. */
    public static synchronized void reset() {
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    // ---- reading and writing ----------------------------------------------------------------

    synchronized JsonElement read(List<String> path) {
        return at(root, path);
    }

    synchronized void write(List<String> path, Object value) {
        JsonElement before = root;
        root = with(root, path, 0, normalize(GSON.toJsonTree(value)));
        for (Registration r : new ArrayList<>(registrations)) {
            r.changed(before, root);
        }
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener, boolean once) {
        ValueRegistration r = new ValueRegistration(ref, listener);
        r.deliver(at(root, ref.path));
        if (!once) {
            registrations.add(r);
        }
    }

    synchronized void listen(DatabaseReference ref, ChildEventListener listener) {
        ChildRegistration r = new ChildRegistration(ref, listener);
        r.changed(null, root);
        registrations.add(r);
    }

    synchronized void unlisten(DatabaseReference ref, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            Object heard = r instanceof ValueRegistration ? ((ValueRegistration) r).listener
                    : ((ChildRegistration) r).listener;
            if (heard == listener && r.ref.path.equals(ref.path)) {
                registrations.remove(r);
            }
        }
    }

    /** A new key: 8 characters of the time, then 12 of a counter, so keys sort by creation. */
    synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        // The last 12 characters are a counter that steps up by one on every push from a random
        // start. Real push keys instead draw fresh random characters in each new millisecond and
        // step the previous ones only when the millisecond repeats. Both ways keep keys sorting by
        // creation.
        pushCounter++;
        return encode(lastPushTime, 8) + encode(pushCounter, 12);
    }

    private static String encode(long value, int length) {
        // The characters are in ascending ASCII order, so the text sorts as the number does.
        String digits = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
        char[] out = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            out[i] = digits.charAt((int) (value & 63));
            value >>>= 6;
        }
        return new String(out);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- the tree -----------------------------------------------------------------------------

    static JsonElement at(JsonElement node, List<String> path) {
        for (String key : path) {
            node = child(node, key);
        }
        return node;
    }

    static JsonElement child(JsonElement node, String key) {
        if (node instanceof JsonObject) {
            return ((JsonObject) node).get(key);
        }
        if (node instanceof JsonArray) {
            JsonArray array = (JsonArray) node;
            try {
                int index = Integer.parseInt(key);
                return index >= 0 && index < array.size() ? array.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The child keys of a node in Firebase's order: integer keys by value, then the others. */
    static List<String> keys(JsonElement node) {
        List<String> keys = new ArrayList<>();
        if (node instanceof JsonObject) {
            keys.addAll(((JsonObject) node).keySet());
        } else if (node instanceof JsonArray) {
            for (int i = 0; i < ((JsonArray) node).size(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    /**
     * Firebase counts only keys that parse as 32-bit integers as numbers; this order counts any
     * key that Long.valueOf accepts. So "10000000000" sorts after "5000000000" here, but before it
     * in Firebase, which compares both as text.
     */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asNumber(a);
            Long y = asNumber(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static Long asNumber(String key) {
        try {
            return Long.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A copy of node with value put at path[i..]; null when nothing is left. */
    private static JsonElement with(JsonElement node, List<String> path, int i, JsonElement value) {
        if (i == path.size()) {
            return value;
        }
        JsonObject copy = new JsonObject();
        for (String key : keys(node)) {
            copy.add(key, child(node, key));
        }
        String key = path.get(i);
        JsonElement newChild = with(child(node, key), path, i + 1, value);
        if (newChild == null) {
            copy.remove(key);
        } else {
            copy.add(key, newChild);
        }
        return copy.size() == 0 ? null : copy;
    }

    /** Drops nulls and empty objects, as Firebase keeps no node without a value. */
    private static JsonElement normalize(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                JsonElement v = normalize(e.getValue());
                if (v != null) {
                    out.add(e.getKey(), v);
                }
            }
            return out.size() == 0 ? null : out;
        }
        if (value.isJsonArray() && value.getAsJsonArray().size() == 0) {
            return null;
        }
        return value;
    }

    // ---- listeners ----------------------------------------------------------------------------

    private abstract static class Registration {
        final DatabaseReference ref;

        Registration(DatabaseReference ref) {
            this.ref = ref;
        }

        abstract void changed(JsonElement oldRoot, JsonElement newRoot);
    }

    private static class ValueRegistration extends Registration {
        final ValueEventListener listener;

        ValueRegistration(DatabaseReference ref, ValueEventListener listener) {
            super(ref);
            this.listener = listener;
        }

        @Override
        void changed(JsonElement oldRoot, JsonElement newRoot) {
            JsonElement now = at(newRoot, ref.path);
            if (!equal(at(oldRoot, ref.path), now)) {
                deliver(now);
            }
        }

        void deliver(JsonElement value) {
            final DataSnapshot snapshot = new DataSnapshot(ref, value);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }

    private static class ChildRegistration extends Registration {
        final ChildEventListener listener;

        ChildRegistration(DatabaseReference ref, ChildEventListener listener) {
            super(ref);
            this.listener = listener;
        }

        @Override
        void changed(JsonElement oldRoot, JsonElement newRoot) {
            JsonElement before = at(oldRoot, ref.path);
            JsonElement after = at(newRoot, ref.path);
            if (equal(before, after)) {
                return;
            }
            List<String> newKeys = keys(after);
            for (String key : keys(before)) {
                if (!newKeys.contains(key)) {
                    final DataSnapshot gone = new DataSnapshot(ref.child(key), child(before, key));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChildRemoved(gone);
                        }
                    });
                }
            }
            String previous = null;
            for (String key : newKeys) {
                JsonElement old = child(before, key);
                JsonElement now = child(after, key);
                final DataSnapshot snapshot = new DataSnapshot(ref.child(key), now);
                final String previousKey = previous;
                if (old == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else if (!old.equals(now)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = key;
            }
        }
    }

    private static boolean equal(JsonElement a, JsonElement b) {
        return a == null ? b == null : a.equals(b);
    }
}
