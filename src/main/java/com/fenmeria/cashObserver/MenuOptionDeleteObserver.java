package com.fenmeria.cashObserver;

/**
 * Marker interface with no methods; the option adapter casts each registered observer to the option screen.
 */
public interface MenuOptionDeleteObserver {
}
