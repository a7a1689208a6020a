/*
 * Holds typed references to the views of the activity_main layout, so callers reach them without
 * repeated lookups. inflate builds the layout with no parent, then fetches each required child by
 * id in a fixed order. The first id that is absent ends the labelled block and is named in a
 * NullPointerException. When every view is found, inflate casts the root to RelativeLayout and
 * hands the views to the constructor. The linear layout and the toolbar are checked but not
 * stored, so the layout must still contain them for inflate to succeed.
 */
package com.fenmeria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.R;

public final class ActivityMainBinding {
  public final ImageView addMessageImageView;
  public final ImageButton imgBack;
  public final EditText messageEditText;
  public final RecyclerView messageRecyclerView;
  public final ProgressBar progressBar;
  public final ImageView sendButton;
  public final TextView txtTitle;

  /**
   * This is the inflated layout's root, and it contains every other view held here.
   */
  public final RelativeLayout rootView;

  public ActivityMainBinding(
      @NonNull RelativeLayout rootView,
      @NonNull ImageView addMessageImageView,
      @NonNull ImageButton imgBack,
      @NonNull EditText messageEditText,
      @NonNull RecyclerView messageRecyclerView,
      @NonNull ProgressBar progressBar,
      @NonNull ImageView sendButton,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.addMessageImageView = addMessageImageView;
    this.imgBack = imgBack;
    this.messageEditText = messageEditText;
    this.messageRecyclerView = messageRecyclerView;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
    this.txtTitle = txtTitle;
  }

  /**
   * The view with the id inside root, or null when root holds none.
   */
  private static View findChildViewById(int id, View root) {
    return root.findViewById(id);
  }

  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent and attachToRoot false mean the root is not added to any container.
    View root = inflater.inflate(R.layout.activity_main, null, false);
    // id always holds the id last tried, so after a break it names the view that was missing.
    int id;
    // Any break leaves this block and jumps to the error path below. Only a full match returns
    // from inside it.
    missingId: {
      id = R.id.addMessageImageView;
      ImageView addMessageImageView = (ImageView) findChildViewById(id, root);
      if (addMessageImageView == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageButton imgBack = (ImageButton) findChildViewById(id, root);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) findChildViewById(id, root);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.messageEditText;
      EditText messageEditText = (EditText) findChildViewById(id, root);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.messageRecyclerView;
      RecyclerView messageRecyclerView = (RecyclerView) findChildViewById(id, root);
      if (messageRecyclerView == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = (Toolbar) findChildViewById(id, root);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) findChildViewById(id, root);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = (ImageView) findChildViewById(id, root);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) findChildViewById(id, root);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) root, addMessageImageView, imgBack,
          messageEditText, messageRecyclerView, progressBar, sendButton, txtTitle);
    }
    // getResourceName returns the package:type/entry form, so the message names the exact missing
    // id.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
