/*
 * Handles the confirm button of the payment warning dialogs by closing the dialog and then taking
 * the payment.
 */
package com.fenmeria.util.courierutil;

import android.app.AlertDialog;
import android.view.View;

public final class CourierTakePaymentDialogClickListener implements View.OnClickListener{
	
	public final int classId;
	public final CourierTakePayment courierTakePayment;
	public final AlertDialog alertDialog;

	public CourierTakePaymentDialogClickListener(CourierTakePayment courierTakePayment, AlertDialog alertDialog, int classId) {
		this.classId = classId;
		this.courierTakePayment = courierTakePayment;
		this.alertDialog = alertDialog;
	}

	@Override
	public final void onClick(View view) {
		// Both branches do the same, dismiss before takePayment, so every classId ends alike.
		switch (this.classId) {
			case 0:
				this.alertDialog.dismiss();
				this.courierTakePayment.takePayment();
			
				return;
			default:
				this.alertDialog.dismiss();
				this.courierTakePayment.takePayment();
			
				return;
		}
	}
}
