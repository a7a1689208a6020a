package com.fenmeria.activity

/**
 * The settings screen's name for CashierUserActivityExternalSyntheticLambda45 (classId 29 stores
 * the initial order number).
 */
class CashierUserActivityLambda45(target: Any?, classId: Int, first: Any?, second: Any?) :
    CashierUserActivityExternalSyntheticLambda45(target, classId, first, second)
