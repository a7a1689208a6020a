// Stand-in for Cloud Firestore (com.google.firebase.firestore.FieldValue): a value worked out by the store when the write is applied.
package com.google.firebase.firestore;

public abstract class FieldValue {
    FieldValue() {
    }

    /** The field's new value, given its old one. */
    public abstract Object applyTo(Object oldValue);

    /** Adds delta to the field's number; a missing or non-numeric field counts as 0. */
    public static FieldValue increment(final long delta) {
        return new FieldValue() {
            @Override
            public Object applyTo(Object oldValue) {
                if (oldValue instanceof Double) {
                    return (Double) oldValue + delta;
                }
                return (oldValue instanceof Long ? (Long) oldValue : 0L) + delta;
            }
        };
    }
}
