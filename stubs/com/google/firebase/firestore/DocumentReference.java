// Stand-in for Cloud Firestore (com.google.firebase.firestore.DocumentReference): a document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore, path, firestore.client.getDocument(path)));
    }

    public Task<Void> set(Object data) {
        return write(firestore, Collections.singletonList(FirestoreClient.Mutation.set(path, CustomClassMapper.encodeDocument(data))));
    }

    /** With merge, the data's fields replace theirs and the document's other fields stay; a missing document is made. */
    public Task<Void> set(Object data, SetOptions options) {
        // The options argument is ignored in this stub, so every call merges all of the data's
        // fields, unlike Firestore, where SetOptions.mergeFields limits the write to the fields
        // named.
        return write(firestore, Collections.singletonList(FirestoreClient.Mutation.merge(path, CustomClassMapper.encodeDocument(data))));
    }

    /** Changes the given fields (dotted names reach into maps); fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        return write(firestore, Collections.singletonList(FirestoreClient.Mutation.update(path, CustomClassMapper.encodeDocument(data))));
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // A trailing field name without a value is silently dropped in this stub, whereas
        // Firestore throws IllegalArgumentException when field names and values don't pair up.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        return write(firestore, Collections.singletonList(FirestoreClient.Mutation.delete(path)));
    }

    /** The listener gets the document now and after every change, on the main thread. */
    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        final Object watch = firestore.client.watchDocument(path, state -> {
            @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) state;
            listener.onEvent(new DocumentSnapshot(firestore, path, data), null);
        });
        return () -> firestore.client.stopWatching(watch);
    }

    static Task<Void> write(FirebaseFirestore firestore, List<FirestoreClient.Mutation> mutations) {
        try {
            firestore.client.write(mutations);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
