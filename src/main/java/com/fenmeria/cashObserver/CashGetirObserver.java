/*
 * Callback interface whose single method receives a GetirOrder.
 */
package com.fenmeria.cashObserver;

import com.fenmeria.getir.dbmodels.GetirOrder;

public interface CashGetirObserver {
    void onDataChangedFromGetir(GetirOrder getirOrder);
}
