// Stand-in for Cloud Firestore (com.google.firebase.firestore.EventListener): receives snapshots, or the error that ended listening.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
