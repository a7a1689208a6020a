package com.fenmeria.adminObservers;

/**
 * Told to reload after stock changed.
 */
public interface AdminStockReverseObserver {
    /**
     * Called after the stock screen changed stock, so the lists reload.
     */
    void onDataChanged();
}
