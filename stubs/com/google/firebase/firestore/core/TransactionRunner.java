// Stand-in for Cloud Firestore (com.google.firebase.firestore.core.TransactionRunner): runs a transaction's work once and completes its source with the outcome.
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public class TransactionRunner {
    private final Callable<Object> updateFunction;
    public final TaskCompletionSource<Object> source = new TaskCompletionSource<>();

    public TransactionRunner(Callable<Object> updateFunction) {
        this.updateFunction = updateFunction;
    }

    public static void runTransactionInternalLambda(TransactionRunner runner) {
        runner.runTransactionInternal();
    }

    private void runTransactionInternal() {
        try {
            source.trySetResult(updateFunction.call());
        } catch (Exception e) {
            source.trySetException(e);
        }
    }
}
