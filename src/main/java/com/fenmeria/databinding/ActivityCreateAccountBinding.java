/*
 * Inflates activity_create_account through inflate() and keeps its root view, which getRoot()
 * hands back.
 */
package com.fenmeria.databinding;

import android.view.LayoutInflater;
import android.view.View;


import com.fenmeria.R;

/**
 * The inflated activity_create_account. rootView is the layout's root view.
 */
public final class ActivityCreateAccountBinding {

  public final View rootView;

  private ActivityCreateAccountBinding(View rootView) {
    this.rootView = rootView;
  }

  public View getRoot() {
    return rootView;
  }

  public static ActivityCreateAccountBinding inflate(LayoutInflater inflater) {
    // The null parent with attachToRoot false returns the root unattached; whoever gets it must
    // add it to a window or parent.
    return new ActivityCreateAccountBinding(inflater.inflate(R.layout.activity_create_account, null, false));
  }
}
