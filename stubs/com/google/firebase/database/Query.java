// Stand-in for Firebase Realtime Database (com.google.firebase.database.Query): a location of the in-memory tree that can be read and listened to.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The listener gets the location's content now and after every write, on the main thread. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Runnable watcher = new Runnable() {
            @Override
            public void run() {
                boolean listening;
                synchronized (database) {
                    listening = database.watchers.contains(this);
                }
                if (listening) {
                    listener.onDataChange(read());
                }
            }
        };
        synchronized (database) {
            database.listeners.put(listener, watcher);
            database.watchers.add(watcher);
        }
        new Handler(Looper.getMainLooper()).post(watcher);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            database.watchers.remove(database.listeners.remove(listener));
        }
    }

    /** The location's content now. */
    @SuppressWarnings("unchecked")
    private DataSnapshot read() {
        synchronized (database) {
            Object node = database.root;
            if (!path.isEmpty()) {
                for (String part : path.split("/")) {
                    node = node instanceof Map ? ((Map<String, Object>) node).get(part) : null;
                }
            }
            return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), CustomClassMapper.copy(node));
        }
    }
}
