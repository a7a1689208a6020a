/*
 * Click handler that lowers the count in a TextView by one. An empty field is set to "0" rather
 * than lowered, and each id value runs the same steps.
 */
package com.fenmeria.activity.quickorder;

import android.view.View;
import android.widget.TextView;

import com.fenmeria.activity.login.LoginInteractorTextUtils;

public final class QuickOrderCartDecrementClickListener implements View.OnClickListener {
 public final TextView quantityView;
 public final int id;

 public QuickOrderCartDecrementClickListener(TextView quantityView,
                                             int id) {
  this.id = id;
  this.quantityView = quantityView;
 }

 @Override
 public void onClick(View view) {
  switch (id) {
   case 0:
    if (quantityView.getText().toString().equals(""))
     quantityView.setText("0");
    else {
     final int quantity = LoginInteractorTextUtils.parseViewInt(quantityView);
     // A parsed value of 0 is left as it is, so counting down from a positive number stops at
     // zero; for example, 1 becomes 0 and the next click leaves 0.
     if (quantity != 0)
      quantityView.setText(String.valueOf(quantity - 1));
    }
    break;
   default:
    if (quantityView.getText().toString().equals(""))
     quantityView.setText("0");
    else {
     final int quantity = LoginInteractorTextUtils.parseViewInt(quantityView);
     if (quantity != 0)
      quantityView.setText(String.valueOf(quantity - 1));
    }
    break;
  }
 }
}
