// Stand-in for FirebaseUI Database (com.firebase.ui.database.FirebaseRecyclerOptions): which location a FirebaseRecyclerAdapter shows and how it reads items.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public final class FirebaseRecyclerOptions<T> {
    private final Query query;
    private final ObservableSnapshotArray<T> snapshots;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.snapshots = new ObservableSnapshotArray<>(parser);
    }

    public Query getQuery() {
        return query;
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public static final class Builder<T> {
        private Query query;
        private SnapshotParser<T> parser;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            return setQuery(query, snapshot -> snapshot.getValue(modelClass));
        }

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        /**
         * This builds even if setQuery was never called, which leaves a null query; FirebaseUI's
         * build throws IllegalStateException in that case.
         */
        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
