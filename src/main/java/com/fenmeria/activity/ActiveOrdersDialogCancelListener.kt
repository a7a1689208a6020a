package com.fenmeria.activity

import android.app.Dialog

/**
 * The active orders screen's name for WaiterUserActivityLambda9: the click closes the dialog.
 */
class ActiveOrdersDialogCancelListener(dialog: Dialog?, classId: Int) : WaiterUserActivityLambda9(dialog, classId)
