/*
 * Lets a CloudUserRefreshObserver register itself with any object implementing this interface.
 */
package com.fenmeria.cashObserver;

/**
 * The Interface CloudUserRefreshObservable.
 */
public interface CloudUserRefreshObservable {

    void registerObserver(CloudUserRefreshObserver cloudUserRefreshObserver);

}
