package com.fenmeria.activity;

/**
 * The kitchen adapter's name for CashierUserActivityExternalSyntheticLambda45 (classId 11 marks a
 * kitchen item ready or not ready).
 */
public final class CashierUserActivity$$ExternalSyntheticLambda45 extends CashierUserActivityExternalSyntheticLambda45 {

    public CashierUserActivity$$ExternalSyntheticLambda45(Object target, int classId, Object first, Object second) {
        super(target, classId, first, second);
    }
}
