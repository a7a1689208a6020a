package com.fenmeria.util;

/**
 * A fragment that wants the back key first. The host activity asks the shown fragment before it
 * handles back itself.
 */
public interface IOnBackPressed {
    /**
     * Returns true when the fragment handled back, so the activity does nothing more.
     */
    boolean onBackPressed();
}
