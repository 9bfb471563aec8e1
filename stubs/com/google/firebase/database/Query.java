package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/** REPLACEMENT for the Firebase Realtime Database: a path, optionally filtered by a child's value (see FirebaseDatabase). */
public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderByChild;
    private final Object equalTo;
    final List<ValueEventListener> valueListeners = new ArrayList<>();
    private final List<ValueEventListener> pendingSingle = new ArrayList<>();

    Query(FirebaseDatabase database, String path, String orderByChild, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (database) {
            if (!database.listening.contains(this)) database.listening.add(this);
            valueListeners.add(listener);
        }
        database.deliver(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        pendingSingle.add(listener);
        database.deliver(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            // Removal reaches every query on this path, whatever its filter; Firebase removes the
            // listener only from the matching query.
            for (Query query : database.listening)
                if (query.path.equals(path)) query.valueListeners.remove(listener);
            database.listening.removeIf(query -> query.valueListeners.isEmpty());
        }
    }

    // a single-value listener hears once; a value listener until it is removed
    boolean stopped(ValueEventListener listener) {
        if (pendingSingle.remove(listener)) return false;
        return !valueListeners.contains(listener);
    }

    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        Object value = DataSnapshot.copy(database.read(path));
        // With orderByChild alone, only children lacking that child are kept, and matches stay in
        // key order rather than being ordered by the child value as in Firebase.
        if (orderByChild != null && value instanceof Map) {
            Map<String, Object> matching = new TreeMap<>();
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet())
                if (child.getValue() instanceof Map && Objects.equals(((Map<String, Object>) child.getValue()).get(orderByChild), equalTo))
                    matching.put(child.getKey(), child.getValue());
            value = matching.isEmpty() ? null : matching;
        }
        return new DataSnapshot(DatabaseReference.lastKey(path), value);
    }
}
