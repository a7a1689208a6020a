// Stand-in for Cloud Firestore (com.google.firebase.firestore.Query): filters, orders and limits a collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final com.google.firebase.firestore.core.Query query;

    Query(FirebaseFirestore firestore, com.google.firebase.firestore.core.Query query) {
        this.firestore = firestore;
        this.query = query;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(firestore, query.filter(field, com.google.firebase.firestore.core.Query.Operator.EQUAL, CustomClassMapper.encode(value)));
    }

    public Query whereGreaterThan(String field, Object value) {
        // A null value passes here and then matches nothing; Firestore throws for null in this
        // filter and in whereLessThan.
        return new Query(firestore, query.filter(field, com.google.firebase.firestore.core.Query.Operator.GREATER_THAN, CustomClassMapper.encode(value)));
    }

    public Query whereLessThan(String field, Object value) {
        return new Query(firestore, query.filter(field, com.google.firebase.firestore.core.Query.Operator.LESS_THAN, CustomClassMapper.encode(value)));
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, query.orderBy(field, direction == Direction.DESCENDING));
    }

    /**
     * A limit of 0 passes here and gives no documents, and a negative one cuts nothing; Firestore
     * throws IllegalArgumentException unless the limit is positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, query.limit(limit));
    }

    public Task<QuerySnapshot> get() {
        // The returned task is already complete; Firestore's completes later, once the query has
        // run.
        return Tasks.forResult(snapshot(null, firestore.client.runQuery(query)));
    }

    /** The listener gets the results now and after every change, with what changed, on the main thread. */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        final List<List<Map.Entry<String, Map<String, Object>>>> previous = new ArrayList<>();
        final Object watch = firestore.client.watchQuery(query, state -> {
            @SuppressWarnings("unchecked") List<Map.Entry<String, Map<String, Object>>> documents =
                    (List<Map.Entry<String, Map<String, Object>>>) state;
            QuerySnapshot snapshot = snapshot(previous.isEmpty() ? new ArrayList<>() : previous.get(0), documents);
            previous.clear();
            previous.add(documents);
            // The error argument is always null here; Firestore passes an exception when the
            // listen fails.
            listener.onEvent(snapshot, null);
        });
        return () -> firestore.client.stopWatching(watch);
    }

    /** A snapshot of documents; when before is given, the changes are counted from it. */
    private QuerySnapshot snapshot(List<Map.Entry<String, Map<String, Object>>> before, List<Map.Entry<String, Map<String, Object>>> documents) {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents) {
            snapshots.add(new QueryDocumentSnapshot(firestore, document.getKey(), document.getValue()));
        }
        List<DocumentChange> changes = new ArrayList<>();
        if (before != null) {
            Map<String, Map<String, Object>> old = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, Object>> document : before) {
                old.put(document.getKey(), document.getValue());
            }
            for (QueryDocumentSnapshot snapshot : snapshots) {
                String path = snapshot.getReference().getPath();
                if (!old.containsKey(path)) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, snapshot));
                } else if (!Objects.equals(old.remove(path), snapshot.getData())) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, snapshot));
                } else {
                    old.remove(path);
                }
            }
            for (Map.Entry<String, Map<String, Object>> removed : old.entrySet()) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                        new QueryDocumentSnapshot(firestore, removed.getKey(), removed.getValue())));
            }
        } else {
            for (QueryDocumentSnapshot snapshot : snapshots) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, snapshot));
            }
        }
        return new QuerySnapshot(snapshots, changes);
    }
}
