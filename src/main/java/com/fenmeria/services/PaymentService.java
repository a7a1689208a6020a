/*
 * Declares the storage operations for subscription payments and debts: payments can be inserted,
 * updated, listed or fetched by order number through getPaymentonHold, and debts can be inserted
 * and listed.
 */
package com.fenmeria.services;

import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;

import java.util.ArrayList;

/**
 * Online payments of the subscription (PAYMENT_HISTORY) and the debts (DEBT).
 */
public interface PaymentService {
    void insert(FirebaseModelPayment paymentModel);

    void update(FirebaseModelPayment paymentModel);

    ArrayList<FirebaseModelPayment> getPaymentList();

    void insertDebt(DebtModel debtModel);

    ArrayList<DebtModel> getDebtList();

    FirebaseModelPayment getPaymentonHold(String orderNo);
}
