/*
 * Handles a tap on one expense row. It stores that expense's id as the adapter's selected id and
 * asks the adapter to redraw, so getView can highlight the row. It then tells every observer in
 * AppData.mCashExpenseObservers that the expense was selected, passing the SELECTED description.
 * If one observer throws, the error is printed and the loop goes on to the next observer.
 */
package com.fenmeria.activity.expensemanagement;

import android.app.Activity;
import android.view.View;

import com.fenmeria.activity.LoginActivity$$ExternalSyntheticOutline0;
import com.fenmeria.cashObserver.CashExpenseObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;

import java.util.Iterator;

public final class ExpenseListAdapter$DynamicOnClickListener implements android.view.View.OnClickListener {
    public final ExpenseListAdapter adapter;
    public final Expense expense;
    public final View targetConvertView;

    public ExpenseListAdapter$DynamicOnClickListener(ExpenseListAdapter adapter, View targetConvertView,
            Expense expense) {
        this.adapter = adapter;
        this.expense = expense;
        this.targetConvertView = targetConvertView;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The id is stored as a decimal string because getView compares it with Long.toString
            // of each row's id; for example, id 42 is stored as "42".
            adapter.selectedExpenseId = Long.toString(expense.getId());
            adapter.notifyDataSetChanged();
            String stockOperationString = Constants.StockOperaiton.SELECTED
                    .getDescription();
            Iterator it = AppData.mCashExpenseObservers.iterator();
            while (it.hasNext()) {
                CashExpenseObserver cashExpenseObserver = (CashExpenseObserver)
                        it.next();
                try {
                    cashExpenseObserver.onDataChanged(expense, stockOperationString);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            StringBuilder sb = new StringBuilder("onClick error. ");
            // mContext must be an Activity here, because it is cast before showErrorAndLog gets
            // it.
            LoginActivity$$ExternalSyntheticOutline0.showErrorAndLog(e, (Activity) adapter.mContext, sb,
                    ExpenseListAdapter.log);
        }
    }
}
