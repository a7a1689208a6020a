// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference): a location of the in-memory tree that can be written.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final java.util.Random RANDOM = new java.util.Random();
    private static long lastPushMillis;
    private static int pushCounter;

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /** The last part of this location's path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The location at a path below this one; extra slashes are dropped. */
    public DatabaseReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new DatabaseReference(database, joined.toString());
    }

    /**
     * A new child with a unique key; keys made later sort after keys made earlier: the time in
     * milliseconds (9 base-36 digits), a counter and a random part.
     */
    public DatabaseReference push() {
        long millis = System.currentTimeMillis();
        int count;
        synchronized (DatabaseReference.class) {
            count = millis == lastPushMillis ? ++pushCounter : (pushCounter = 0);
            lastPushMillis = millis;
        }
        String key = "-" + pad(Long.toString(millis, 36), 9) + pad(Integer.toString(count, 36), 3)
                + pad(Long.toString(RANDOM.nextInt(Integer.MAX_VALUE), 36), 7);
        return child(key);
    }

    private static String pad(String digits, int length) {
        StringBuilder padded = new StringBuilder(digits);
        while (padded.length() < length) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }

    /** Writes value at this location, replacing what was there; null removes it. */
    public Task<Void> setValue(Object value) {
        Map<String, Object> update = new HashMap<>();
        update.put("", value);
        return updateChildren(update);
    }

    /** Writes each value at its path below this location, leaving the other children as they are. */
    @SuppressWarnings("unchecked")
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<Runnable> watchers;
        synchronized (database) {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                String[] parts = child(entry.getKey()).path.split("/");
                Map<String, Object> node = database.root;
                for (int i = 0; i < parts.length - 1; i++) {
                    Object next = node.get(parts[i]);
                    if (!(next instanceof Map)) {
                        next = new HashMap<String, Object>();
                        node.put(parts[i], next);
                    }
                    node = (Map<String, Object>) next;
                }
                Object value = CustomClassMapper.encode(entry.getValue());
                if (value == null) {
                    node.remove(parts[parts.length - 1]);
                } else {
                    node.put(parts[parts.length - 1], value);
                }
            }
            watchers = new ArrayList<>(database.watchers);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable watcher : watchers) {
            main.post(watcher);
        }
        return Tasks.forResult(null);
    }
}
