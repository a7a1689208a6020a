// Stand-in for Cloud Firestore (com.google.firebase.firestore.CollectionReference): a collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, new com.google.firebase.firestore.core.Query(path));
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A new document with a random 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /** Writes data to a new document and gives back its reference. */
    public Task<DocumentReference> add(Object data) {
        final DocumentReference reference = document();
        return reference.set(data).continueWith(task -> {
            if (!task.isSuccessful()) {
                throw task.getException();
            }
            return reference;
        });
    }
}
