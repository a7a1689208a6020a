// Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore): the entry to an in-memory document store, one per app process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.core.FirestoreClient;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final FirestoreClient client = new FirestoreClient();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    /** Makes a batch, lets batchFunction fill it and commits it. */
    public Task<Void> runBatch(WriteBatch.Function batchFunction) {
        WriteBatch batch = new WriteBatch(this);
        batchFunction.apply(batch);
        return batch.commit();
    }

    /** Runs updateFunction and applies its writes, no other write coming between its reads and them. */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        synchronized (client) {
            Transaction transaction = new Transaction(this);
            try {
                TResult result = updateFunction.apply(transaction);
                client.write(transaction.mutations);
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }
}
