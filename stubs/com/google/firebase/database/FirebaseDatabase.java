// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): an in-memory JSON tree, one per app process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The tree's root: maps of children down to leaf values. */
    final Map<String, Object> root = new HashMap<>();
    /** Called after every write. */
    final List<Runnable> watchers = new ArrayList<>();
    /** The watcher of each value listener. */
    final Map<ValueEventListener, Runnable> listeners = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree's root location. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
