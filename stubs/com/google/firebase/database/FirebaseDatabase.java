package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * REPLACEMENT for the Firebase Realtime Database (a server that can't be had here): one in-memory
 * JSON tree for the whole process. Children sort by key; push() keys are time-ordered. Value
 * listeners fire at once and again after every change at, above or below their path; every event is
 * delivered on the main looper, as the real client does.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Map<String, Object> root = new TreeMap<>();
    final List<Query> listening = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object node = root;
        for (String key : DatabaseReference.keys(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        List<String> keys = DatabaseReference.keys(path);
        if (keys.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
        } else {
            Map<String, Object> node = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    child = new TreeMap<String, Object>();
                    node.put(key, child);
                }
                node = (Map<String, Object>) child;
            }
            String last = keys.get(keys.size() - 1);
            if (value == null) node.remove(last);
            else node.put(last, value);
        }
        for (Query query : new ArrayList<>(listening))
            if (below(query.path, path) || below(path, query.path))
                for (ValueEventListener listener : new ArrayList<>(query.valueListeners))
                    deliver(query, listener);
    }

    // whether path is the place or lies under it
    private static boolean below(String path, String place) {
        return place.isEmpty() || path.equals(place) || path.startsWith(place + "/");
    }

    void deliver(Query query, ValueEventListener listener) {
        mainHandler.post(() -> {
            if (!query.stopped(listener)) listener.onDataChange(query.snapshot());
        });
    }
}
