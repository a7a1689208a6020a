/*
 * Click handler that raises the count in one TextView by one, stopping at the item's total
 * quantity minus the count shown in a second TextView. An empty field is set to "0" instead of
 * being raised, and each id value runs the same steps.
 */
package com.fenmeria.activity.quickorder;

import android.view.View;
import android.widget.TextView;

import com.fenmeria.activity.login.LoginInteractorTextUtils;

public final class QuickOrderCartIncrementClickListener implements View.OnClickListener {
 public final TextView quantityView;
 public final TextView otherView;
 public final OrderCartItem item;
 public final int id;

 public QuickOrderCartIncrementClickListener(TextView quantityView, TextView otherQuantityView,
                                             OrderCartItem orderCartItem, int id) {
  this.id = id;
  this.quantityView = quantityView;
  this.otherView = otherQuantityView;
  this.item = orderCartItem;
 }

 @Override
 public void onClick(View view) {
  switch (id) {
   case 0:
    if (quantityView.getText().toString().equals(""))
     quantityView.setText("0");
    else {
     int qq = LoginInteractorTextUtils.parseViewInt(otherView);
     final int quantity = LoginInteractorTextUtils.parseViewInt(quantityView);
     // The cast drops any fraction of item.quantity before the subtraction. The test is an exact
     // equality: with quantity 10.9 and 3 in otherView, the limit is 10 - 3 = 7, so a count of 6
     // becomes 7 and a count of 7 stays 7.
     if (quantity != (int) item.quantity - qq) {
      quantityView.setText(String.valueOf(quantity + 1));
     }
    }
    break;
   default:
    if (quantityView.getText().toString().equals(""))
     quantityView.setText("0");
    else {
     int qq = LoginInteractorTextUtils.parseViewInt(otherView);
     final int quantity = LoginInteractorTextUtils.parseViewInt(quantityView);
     if (quantity != (int) item.quantity - qq) {
      quantityView.setText(String.valueOf(quantity + 1));
     }
    }
    break;
  }
 }
}
