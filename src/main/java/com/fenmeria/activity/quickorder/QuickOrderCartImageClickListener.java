/*
 * Click handler that passes its click on to the stored ImageView through performClick, which runs
 * that view's own click listener. Every classId, including values outside 0 to 2, does the same
 * thing.
 */
package com.fenmeria.activity.quickorder;

import android.view.View;
import android.widget.ImageView;

public final class QuickOrderCartImageClickListener implements View.OnClickListener {

 public final ImageView imageView;
 public final int classId;

 public QuickOrderCartImageClickListener(final ImageView imageView, final int classId) {
  this.classId = classId;
  this.imageView = imageView;
 }

 @Override
 public void onClick(View view) {
  switch (classId) {
   case 0:
    imageView.performClick();
    break;
   case 1:
    imageView.performClick();
    break;
   case 2:
    imageView.performClick();
    break;
   default:
    imageView.performClick();
    break;
  }
 }
}
