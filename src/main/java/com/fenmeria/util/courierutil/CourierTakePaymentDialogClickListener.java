package com.fenmeria.util.courierutil;

import android.app.AlertDialog;
import android.view.View;

/**
 * One class serves the confirm buttons of both overpayment alerts. classId tells them apart, but
 * each one closes its dialog before taking the payment.
 */
public final class CourierTakePaymentDialogClickListener implements View.OnClickListener{
	
	public final int classId;
	public final CourierTakePayment courierTakePayment;
	public final AlertDialog alertDialog;

	public CourierTakePaymentDialogClickListener(CourierTakePayment courierTakePayment, AlertDialog alertDialog, int i) {
		this.classId = i;
		this.courierTakePayment = courierTakePayment;
		this.alertDialog = alertDialog;
	}

	@Override
	public final void onClick(View view) {
		switch (this.classId) {
			case 0:
				CourierTakePayment payment = this.courierTakePayment;
			
				AlertDialog dialog = this.alertDialog;
			
				dialog.dismiss();
				payment.takePayment();
			
				return;
			default:
				CourierTakePayment payment2 = this.courierTakePayment;
			
				AlertDialog dialog2 = this.alertDialog;
			
				dialog2.dismiss();
				payment2.takePayment();
			
				return;
		}
	}
}
