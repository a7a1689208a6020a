// Stand-in for Cloud Firestore (com.google.firebase.firestore.SetOptions): how a set combines with the document already there.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    /** The given fields replace theirs; the document's other fields stay. */
    public static SetOptions merge() {
        return MERGE;
    }
}
