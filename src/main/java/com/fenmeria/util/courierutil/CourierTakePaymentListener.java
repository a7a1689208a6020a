package com.fenmeria.util.courierutil;

/**
 * Ties a courier payment dialog to the screen that opened it (classId 13: the active orders
 * screen). Once the payment is saved, CourierTakePayment dismisses the dialog held in logger and
 * clears the screen held in level.
 */
public final class CourierTakePaymentListener {
    public final Object level;
    public final int classId;
    public final Object logger;

    public CourierTakePaymentListener(Object level, int classId, Object logger) {
        this.level = level;
        this.classId = classId;
        this.logger = logger;
    }
}
