package com.fenmeria.adminObservers;

/**
 * The Interface AdminDisplayRefreshObserver.
 */
public interface AdminDisplayRefreshObserver {
}
