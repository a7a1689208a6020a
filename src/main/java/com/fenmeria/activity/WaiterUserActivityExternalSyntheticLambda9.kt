package com.fenmeria.activity

import android.app.Dialog

/**
 * The reservation screen's name for WaiterUserActivityLambda9: the click closes the dialog.
 */
class WaiterUserActivityExternalSyntheticLambda9(dialog: Dialog?, classId: Int) : WaiterUserActivityLambda9(dialog, classId)
