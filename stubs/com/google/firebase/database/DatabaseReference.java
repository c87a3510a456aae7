/*
 * Stand-in for the Firebase Realtime Database SDK (its server can't be had here), kept in memory:
 * a reference to one path. setValue stores an object as its getters' values, but those marked
 * @Exclude, and ServerValue.TIMESTAMP as the server's time.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes go straight into the in-memory tree, and setValue always reports success, where Firebase
 * can refuse a write; child accepts any key, where Firebase throws on '.', '#', '$', '[' or ']'.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        database.write(path, toStored(value));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener);
    }

    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean)
            return value;
        if (ServerValue.TIMESTAMP.equals(value))
            return System.currentTimeMillis();
        Map<String, Object> stored = new HashMap<String, Object>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                stored.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            return stored;
        }
        try {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                // Only get-prefixed getters are stored; Firebase also maps is-prefixed getters and
                // public fields.
                if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                        && getter.getParameterTypes().length == 0 && !getter.isAnnotationPresent(Exclude.class)) {
                    Object property = toStored(getter.invoke(value));
                    if (property != null)
                        stored.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), property);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException(e);
        }
        return stored;
    }

    @Override
    public String toString() {
        return "/" + path;
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference reference);
    }
}
