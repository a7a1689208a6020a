// Stand-in for Cloud Storage for Firebase (com.google.firebase.storage.FirebaseStorage): an in-memory bucket of objects, one per app process.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    static final String BUCKET = "default-bucket";
    private static FirebaseStorage instance;

    /** The stored objects by path. */
    final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The object named by a gs://bucket/path address. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        String prefix = "gs://" + BUCKET;
        if (!fullUrl.startsWith(prefix)) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        return getReference().child(fullUrl.substring(prefix.length()));
    }
}
