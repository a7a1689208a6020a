package com.fenmeria.activity

import android.app.Dialog

/**
 * The meal detail screen's name for WaiterUserActivityLambda9: the click closes the dialog.
 */
class MealDetailDialogCancelListener(dialog: Dialog?, classId: Int) : WaiterUserActivityLambda9(dialog, classId)
