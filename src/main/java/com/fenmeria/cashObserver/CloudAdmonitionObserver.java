package com.fenmeria.cashObserver;

/**
 * Told to warn that cloud operations cannot be sent.
 */
public interface CloudAdmonitionObserver {
    /**
     * Called when cloud operations wait for a connection long enough to warn the user.
     */
    void onOperationProcessed();
}
