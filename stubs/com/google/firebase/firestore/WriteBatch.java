// Stand-in for Cloud Firestore (com.google.firebase.firestore.WriteBatch): writes committed together.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    public interface Function {
        void apply(WriteBatch batch);
    }

    private final FirebaseFirestore firestore;
    private final List<FirestoreClient.Mutation> mutations = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        mutations.add(FirestoreClient.Mutation.set(documentRef.getPath(), CustomClassMapper.encodeDocument(data)));
        return this;
    }

    /**
     * Committing twice or setting after commit passes here; Firestore throws
     * IllegalStateException.
     */
    public Task<Void> commit() {
        return DocumentReference.write(firestore, mutations);
    }
}
