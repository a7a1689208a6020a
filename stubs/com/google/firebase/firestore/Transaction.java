// Stand-in for Cloud Firestore (com.google.firebase.firestore.Transaction): the reads and writes of one transaction; its writes are applied together when its function returns.
package com.google.firebase.firestore;

import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    final List<FirestoreClient.Mutation> mutations = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /**
     * A read after set passes here and misses the pending write; Firestore rejects reads that come
     * after writes in a transaction.
     */
    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return new DocumentSnapshot(firestore, documentRef.getPath(), firestore.client.getDocument(documentRef.getPath()));
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        mutations.add(FirestoreClient.Mutation.set(documentRef.getPath(), CustomClassMapper.encodeDocument(data)));
        return this;
    }
}
