/*
 * Stand-in for the Firebase Realtime Database SDK (its server can't be had here), kept in memory:
 * the database, one tree of maps. Listeners get a node's value when added and after each change
 * at, above or below it, on the main thread after the call returns. ".info/serverTimeOffset" is 0:
 * the server is on this machine.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tree lives only in this process, and onCancelled is never called, while Firebase calls it
 * when a read is refused.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new HashMap<String, Object>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<String, List<ValueEventListener>>();

    private FirebaseDatabase() {
        write(".info/serverTimeOffset", 0.0);
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    Object read(String path) {
        Object node = root;
        // An empty path splits to one empty key, so getReference() reads null here, not the whole
        // tree as in Firebase.
        for (String key : path.split("/")) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    void write(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null)
            node.remove(keys[keys.length - 1]);
        else
            node.put(keys[keys.length - 1], value);
        for (String listened : listeners.keySet()) {
            if ((listened + "/").startsWith(path + "/") || (path + "/").startsWith(listened + "/")) {
                for (ValueEventListener listener : listeners.get(listened))
                    deliver(listened, listener);
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        if (!listeners.containsKey(path))
            listeners.put(path, new ArrayList<ValueEventListener>());
        listeners.get(path).add(listener);
        deliver(path, listener);
    }

    void stopListening(String path, ValueEventListener listener) {
        if (listeners.containsKey(path))
            listeners.get(path).remove(listener);
    }

    private void deliver(final String path, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.containsKey(path) && listeners.get(path).contains(listener))
                listener.onDataChange(new DataSnapshot(read(path)));
        });
    }
}
