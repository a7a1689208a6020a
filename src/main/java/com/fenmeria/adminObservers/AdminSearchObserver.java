package com.fenmeria.adminObservers;

import java.util.List;

/**
 * Told when a search in the stock screens found its list.
 */
public interface AdminSearchObserver {
    /**
     * Passes the list found by the search.
     */
    void onDataChangedSearch(List list);
}
