// Stand-in for Cloud Firestore (com.google.firebase.firestore.core.ComponentProvider): what a client is set up with; the store here is in memory.
package com.google.firebase.firestore.core;

public class ComponentProvider {
    /** Whether the client keeps a local cache; the in-memory store keeps everything anyway. */
    public final boolean persistenceEnabled;

    public ComponentProvider(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }
}
