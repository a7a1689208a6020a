// Stand-in for Cloud Storage for Firebase (com.google.firebase.storage.StorageMetadata): what is known of a stored object.
package com.google.firebase.storage;

public class StorageMetadata {
    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}
