// Stand-in for FirebaseUI Database (com.firebase.ui.database.SnapshotParser): turns a snapshot into a model object.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {
    T parseSnapshot(DataSnapshot snapshot);
}
