/*
 * Handles the clicks of the courier payment screen, with classId choosing the action one view
 * performs: confirming payment, closing, removing or choosing a sale tax, forwarding to the
 * payment-type rows, and selecting a payment type. Each action reads or writes fields of the
 * shared CourierTakePayment and calls back into it, through takePayment, dismiss or
 * setPaymentInfo, or shows a dialog built on its activity. Confirming checks the waiter
 * authorization first, then either shows a two-button warning whose confirm button is a
 * CourierTakePaymentDialogClickListener, or takes the payment at once. Selecting a payment type
 * clears the amount fields of the other two types before the payment info is redrawn.
 */
package com.fenmeria.util.courierutil;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.activity.CashierUserActivity$$ExternalSyntheticOutline0;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivity$$ExternalSyntheticOutline0;
import com.fenmeria.activity.ServiceUserActivity$$ExternalSyntheticLambda14;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.GuiUtilClickListener;

import java.util.ArrayList;
import java.util.Objects;

public final class CourierTakePaymentClickListener implements View.OnClickListener{
	
	// selects which click action of the payment screen this listener performs
	public final int classId;
	/**
	 * Payment screen whose amounts, tax, input fields and row views every case reads or changes;
	 * the listener keeps no state of its own beyond this and classId.
	 */
	public final CourierTakePayment courierTakePayment;

	/**
	 * Both arguments are stored as given; classId is not range-checked, so an unknown value runs
	 * the default case.
	 */
	public CourierTakePaymentClickListener(CourierTakePayment courierTakePayment, int classId) {
		this.classId = classId;
		this.courierTakePayment = courierTakePayment;
	}

	@Override
	public final void onClick(View view) {
		switch (this.classId) {
			case 0:
				CourierTakePayment payment = this.courierTakePayment;
			
				double creditPaymentAmount = payment.creditPaymentAmount;
					double cashPaymentAmount = payment.cashPaymentAmount;
					double ticketPaymentAmount = payment.ticketPaymentAmount;
			
					// Roles other than waiter are let through without any authorization check.
					boolean isAdmin = true;
					// Amount still owed, negative when the entered amounts exceed the order: order
					// 50 with 120 cash gives -70, and since 70 > 50 the change warning shows; 90
					// cash gives -40, and as 40 ≤ 50 the payment is taken directly.
					double remainingAmount = payment.orderMainAmount - (creditPaymentAmount + cashPaymentAmount + ticketPaymentAmount);
			
					// waiters need the receive-payment authorization
					if(Objects.equals(AppData.user.getRoleCode(), Constants.RoleCode.WAITER.getDescription())) {
						isAdmin = ((UserServiceImpl) payment.userService).isUserAuthorized(Constants.UserAuthorizations.RECEIVE_PAYMENT.getCode(), AppData.user.getId());
					}
					
					if(isAdmin) {
						// Checked before the change warning, so when the card amount alone exceeds
						// the order and the change is also too large, only this warning shows.
						if(payment.creditPaymentAmount > payment.orderMainAmount) {
								AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(payment.requireActivity(), R.style.AlertDialogTheme);
								View customLayout2 = payment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_2button, null);
								dialogBuilder2.setView(customLayout2);
								
							TextView message2;
							Button positiveButton2;
							Button negativeButton2;
							message2 = (TextView) customLayout2.findViewById(R.id.txtMessage);
								positiveButton2 = (Button) customLayout2.findViewById(R.id.confirm_button);
								negativeButton2 = (Button) customLayout2.findViewById(R.id.cancel_button);
								message2.setText(CashierUserActivity$$ExternalSyntheticOutline0.m(R.string.ok, positiveButton2, R.string.cancel, negativeButton2, R.string.CreditPaymentAlert));
							AlertDialog alertDialog = dialogBuilder2.create();
							
								// The warning does not block payment: confirming closes the dialog
								// and then calls takePayment.
								positiveButton2.setOnClickListener(new CourierTakePaymentDialogClickListener(payment, alertDialog, 0));
			
								negativeButton2.setOnClickListener(new GuiUtilClickListener(alertDialog, 22));
			
								alertDialog.show();
								
							} else if(-remainingAmount > payment.orderMainAmount) {
								// the change to give back exceeds the order amount
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(payment.requireActivity(), R.style.AlertDialogTheme);
								View customLayout = payment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_2button, null);
								dialogBuilder.setView(customLayout);
								
							TextView message;
								Button positiveButton;
								Button negativeButton;
								message = (TextView) customLayout.findViewById(R.id.txtMessage);
								positiveButton = (Button) customLayout.findViewById(R.id.confirm_button);
								negativeButton = (Button) customLayout.findViewById(R.id.cancel_button);
								message.setText(CashierUserActivity$$ExternalSyntheticOutline0.m(R.string.ok, positiveButton, R.string.cancel, negativeButton, R.string.ChangePaymentAlert));
							AlertDialog alertDialog = dialogBuilder.create();
							
								// The dialog listener treats id 1 exactly like 0, so this confirm
								// also closes the dialog and takes the payment.
								positiveButton.setOnClickListener(new CourierTakePaymentDialogClickListener(payment, alertDialog, 1));
								negativeButton.setOnClickListener(new GuiUtilClickListener(alertDialog, 23));
			
								alertDialog.show();
							} else payment.takePayment();
					} else LoginActivity$$ExternalSyntheticOutline0.showAlert(R.string.no_receive_payment_auth, payment.requireActivity());
			
				return;
			case 1:
				// The cancel button closes the dialog without taking payment.
				this.courierTakePayment.dismiss();
				return;
			case 2:
				Order order = this.courierTakePayment.myorder;
			
				// remove the sale tax from the order total
				if(this.courierTakePayment.orderTaxAmount > 0) {
					// The order total is kept at 100 times the scale of orderTaxAmount and
					// orderMainAmount: a total of 10500 with a tax of 5 becomes 10000, and
					// orderMainAmount becomes 100.
					order.setTotalAmount(order.getTotalAmount() - (this.courierTakePayment.orderTaxAmount * 100));
					this.courierTakePayment.orderMainAmount = (order.getTotalAmount() / 100);
				}
			
				// The tax is cleared even when orderTaxAmount is zero or less, in which case the
				// total is left unchanged.
				order.setTax(null);
			
				this.courierTakePayment.orderTax = null;
				this.courierTakePayment.orderTaxAmount = 0;
				// INVISIBLE hides the tax row but keeps its space in the layout.
				this.courierTakePayment.llTaxLine.setVisibility(View.INVISIBLE);
			
				// Called only after the tax fields are reset, so it sees the cleared tax.
				this.courierTakePayment.setPaymentInfo();
			
				return;
			case 3:
				CourierTakePayment courierTakePayment = this.courierTakePayment;
				
					AlertDialog.Builder builder = new AlertDialog.Builder(courierTakePayment.requireActivity(), R.style.AlertDialogTheme);
					View viewInflated2 = courierTakePayment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_select_sale_tax, null);
					builder.setView(viewInflated2);
			
					ListView list = viewInflated2.findViewById(R.id.lvSaleTaxList);
					Button dialogButton = viewInflated2.findViewById(R.id.btnCancel);
					AlertDialog dialog = builder.create();
				
				ArrayList<SaleTax> saleTaxList = ((SettingsServiceImpl) courierTakePayment.settingService).getSaleTaxList();
					String[] saleTaxNames = new String[saleTaxList.size()];
				
					dialog.setTitle(LoginActivity.getStringResources().getString(R.string.selectsaletax));
				int index = 0;
				
					for(SaleTax s : saleTaxList) {
						// Names are filled in list order, a tax named VAT with percent 18 showing
						// as VAT %18, so each row position equals the index of its SaleTax in
						// saleTaxList.
						saleTaxNames[index] = s.getName() + " %" + s.getPercent();
						index++;
					}
					
					ArrayAdapter adapter = new ArrayAdapter(courierTakePayment.requireActivity(), R.layout.my_textview_list_item, saleTaxNames);
				
					list.setAdapter(adapter);
			
					// The item listener receives the screen, the same tax list the rows were built
					// from, and the dialog.
					list.setOnItemClickListener(new ServiceUserActivity$$ExternalSyntheticLambda14(courierTakePayment, saleTaxList, dialog, 3));
				
					dialogButton.setOnClickListener(new GuiUtilClickListener(dialog, 24));
				
					dialog.show();
				
				
				return;
			case 4:
				// Cases 4 to 6 forward the click to the cash, card and meal ticket rows, so what
				// happens is decided by the listener set on that row.
				this.courierTakePayment.llCash.performClick();
				return;
			case 5:
				this.courierTakePayment.llCredit.performClick();
				return;
			case 6:
				this.courierTakePayment.llMealTicket.performClick();
				return;
			case 7:
				// Cash selected: the card and meal ticket amounts, each split into a main and a
				// decimal field, are emptied before setPaymentInfo runs.
				this.courierTakePayment.selectedPaymentType = Constants.PaymentTypeCode.CASH.getCode();
				this.courierTakePayment.edtTextKKartMainTutari.setText("");
				this.courierTakePayment.edtTextKKartDecimalTutari.setText("");
				this.courierTakePayment.edtTextYemekFisMainTutari.setText("");
				this.courierTakePayment.edtTextYemekFisDecimalTutari.setText("");
			
				
				
				this.courierTakePayment.setPaymentInfo();
			
			return;
			case 8:
				// Card selected, following the cash pattern but clearing the cash and meal ticket
				// fields.
				this.courierTakePayment.selectedPaymentType = Constants.PaymentTypeCode.CREDIT_CARD.getCode();
				this.courierTakePayment.edtTextNakitMainTutari.setText("");
				this.courierTakePayment.edtTextNakitDecimalTutari.setText("");
				this.courierTakePayment.edtTextYemekFisMainTutari.setText("");
				this.courierTakePayment.edtTextYemekFisDecimalTutari.setText("");
			
				this.courierTakePayment.setPaymentInfo();
			return;
			default:
				// Reached for any classId outside 0 to 8, negatives included; selects meal ticket
				// and empties the cash and card fields.
				this.courierTakePayment.selectedPaymentType = Constants.PaymentTypeCode.MEAL_PLUG.getCode();
				this.courierTakePayment.edtTextNakitMainTutari.setText("");
				this.courierTakePayment.edtTextNakitDecimalTutari.setText("");
				this.courierTakePayment.edtTextKKartMainTutari.setText("");
				this.courierTakePayment.edtTextKKartDecimalTutari.setText("");
			
				this.courierTakePayment.setPaymentInfo();
			
			return;
		}
	}
}
