/*
 * Lets edits to the payment amount fields refresh the payment screen while the text is changing.
 * Only onTextChanged acts, calling CourierTakePayment.refreshPaymentState on the shared screen;
 * the before and after callbacks return without work.
 */
package com.fenmeria.util.courierutil;

import android.text.Editable;
import android.text.TextWatcher;

public final class CourierTakePaymentTextWatcher implements TextWatcher{
	public final int classId;
	public final CourierTakePayment courierTakePayment;

	public CourierTakePaymentTextWatcher(CourierTakePayment courierTakePayment, int classId) {
		this.classId = classId;
		this.courierTakePayment = courierTakePayment;
	}

	/**
	 * Does nothing for any classId; the refresh already ran in onTextChanged.
	 */
	public final void afterTextChanged(Editable editable) {
		switch (this.classId) {
			case 0:
				
				return;
			case 1:
				
				return;
			case 2:
				
				return;
			case 3:
				
				return;
			case 4:
				
				return;
			default:
				
				return;
		}
	}

	/**
	 * Does nothing for any classId, so the text before an edit is never captured.
	 */
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		switch (this.classId) {
			case 0:
				
				return;
			case 1:
				
				return;
			case 2:
				
				return;
			case 3:
				
				return;
			case 4:
				
				return;
			default:
				
				return;
		}
	}

	// every watched amount field refreshes the current payment state
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// classId does not change the behaviour: every case, the default included, makes the same
		// call.
		switch (this.classId) {
			case 0:
				CourierTakePayment.refreshPaymentState(this.courierTakePayment);
				return;
			case 1:
				CourierTakePayment.refreshPaymentState(this.courierTakePayment);
				return;
			case 2:
				CourierTakePayment.refreshPaymentState(this.courierTakePayment);
				return;
			case 3:
				CourierTakePayment.refreshPaymentState(this.courierTakePayment);
				return;
			case 4:
				CourierTakePayment.refreshPaymentState(this.courierTakePayment);
				return;
			default:
				CourierTakePayment.refreshPaymentState(this.courierTakePayment);
				return;
		}
	}
}
