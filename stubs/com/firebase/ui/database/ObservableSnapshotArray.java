// Stand-in for FirebaseUI Database (com.firebase.ui.database.ObservableSnapshotArray): the parsed children of a location, kept current while listening.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ObservableSnapshotArray<T> extends AbstractList<T> {
    private final SnapshotParser<T> parser;
    private final List<T> items = new ArrayList<>();

    ObservableSnapshotArray(SnapshotParser<T> parser) {
        this.parser = parser;
    }

    /** Replaces the items with the parsed children of snapshot. */
    void setSnapshot(DataSnapshot snapshot) {
        items.clear();
        for (DataSnapshot child : snapshot.getChildren()) {
            items.add(parser.parseSnapshot(child));
        }
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
