package com.fenmeria.cashObserver;

import com.fenmeria.model.Expense;

/**
 * Told when an expense is selected or changed.
 */
public interface CashExpenseObserver {
    /**
     * Passes the expense together with the operation done on it.
     */
    void onDataChanged(Expense expense, String action);
}
