package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** REPLACEMENT for the Firebase Realtime Database: a place in the tree, read and written there (see FirebaseDatabase). */
public class DatabaseReference extends Query {

    private static long lastPushTime;
    private static int pushCounter;

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, String.join("/", keys(path)), null, null);
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    static String lastKey(String path) {
        List<String> keys = keys(path);
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    public String getKey() {
        return lastKey(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    // keys that sort in the order they were made
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            // Keys are "-" plus 13 millisecond digits and a 4-digit counter, not Firebase's
            // 20-character ids with a random tail.
            return child(String.format("-%013d%04d", now, pushCounter));
        }
    }

    public void setValue(Object value) {
        database.write(path, DataSnapshot.toTree(value));
    }

    public void updateChildren(Map<String, Object> update) {
        // Each entry is written, and heard by listeners, separately, not as one atomic update.
        for (Map.Entry<String, Object> entry : update.entrySet())
            child(entry.getKey()).setValue(entry.getValue());
    }
}
