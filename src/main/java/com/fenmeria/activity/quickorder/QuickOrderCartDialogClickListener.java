package com.fenmeria.activity.quickorder;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;


import java.io.Serializable;

/**
 * Confirm button of the cart quantity dialog (classId 0). The printer dialogs that shared this
 * class in the shrunk build now use their own handlers in the settings fragments, so any other
 * classId does nothing.
 */
final public class QuickOrderCartDialogClickListener implements View.OnClickListener {

 public final int classId;
 public final int value;
 public final AlertDialog alertDialog;
 public final Object object1, object2;
 public final Serializable object3;
 public final Object object4;

 /**
  * Quantity dialog, always classId 0. interactor is not stored. commonMain is the main quantity
  * before editing, and the view of the cart presenter must be the QuickOrderFragment.
  */
 public QuickOrderCartDialogClickListener(final QuickOrderCartInteractor interactor,
                                          final TextView totalSafeGivenRemainQuantityDecrement,
                                          final TextView ikramQuantityText, final OrderCartItem orderCartItem,
                                          final int commonMain, final QuickOrderCartPresenter okHttpFrameLogger,
                                          final AlertDialog dialog) {
  this.classId = 0;
  this.object1 = totalSafeGivenRemainQuantityDecrement;
  this.object2 = ikramQuantityText;
  this.object3 = orderCartItem;
  this.value = commonMain;
  this.object4 = okHttpFrameLogger;
  this.alertDialog = dialog;
 }

 @Override
 public void onClick(View view) {
  switch (classId) {
   case 0: {
    final TextView totalSafeGivenRemainQuantityDecrement = (TextView) this.object1;
    final TextView ikramQuantityText = (TextView) this.object2;
    final OrderCartItem orderCartItem = (OrderCartItem) this.object3;
    // Empty fields become "0" so Double.parseDouble does not throw; other non-numeric text still
    // does.
    if (totalSafeGivenRemainQuantityDecrement.getText().toString().equals(""))
     totalSafeGivenRemainQuantityDecrement.setText("0");
    if (ikramQuantityText.getText().toString().equals(""))
     ikramQuantityText.setText("0");
    // The first view feeds ikramquantity and the second feeds zayiquantity.
    orderCartItem.ikramquantity = Double.parseDouble(totalSafeGivenRemainQuantityDecrement.getText().toString());
    orderCartItem.zayiquantity = Double.parseDouble(ikramQuantityText.getText().toString());
    // Example: quantity 5, ikram 1 and zayi 1 give mainquantity 3.
    double mainQuantity = orderCartItem.quantity - (orderCartItem.ikramquantity + orderCartItem.zayiquantity);
    orderCartItem.mainquantity = mainQuantity;
    // Totals and views refresh only when the main quantity changed. getTotalPrice must run first
    // because it reads mainquantity.
    if (this.value != mainQuantity) {
     QuickOrderCartInteractor.getTotalPrice();
     final QuickOrderFragment quickOrderFragment = (QuickOrderFragment) ((QuickOrderCartPresenter) this.object4).quickOrderCartview;
     if (quickOrderFragment.quickOrderSummaryAdapter != null)
      quickOrderFragment.quickOrderSummaryAdapter.notifyDataSetChanged();
     quickOrderFragment.refreshOrderInfo(orderCartItem);
    }
    alertDialog.dismiss();
    return;
   }
   default:
    return;
  }
 }
}
