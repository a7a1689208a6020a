/*
 * Binds the image_message layout to typed fields. inflate builds the view tree, finds the message
 * image, the round messenger image and the messenger text by id, and wraps them with the root in a
 * holder whose fields cannot be reassigned. Callers then reach the views through those public
 * fields and place or reuse the tree through getRoot. The top view of the layout is cast to
 * ConstraintLayout, so it must be one.
 */
package com.fenmeria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenmeria.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ImageMessageBinding {
    public final ConstraintLayout rootView;
    public final ImageView messageImageView;
    public final CircleImageView messengerImageView;
    public final TextView messengerTextView1;

    /**
     * Stores the views as given with no checks; only inflate verifies that each one exists.
     */
    public ImageMessageBinding(ConstraintLayout rootView, ImageView messageImageView, CircleImageView messengerImageView, TextView messengerTextView1) {
        this.rootView = rootView;
        this.messageImageView = messageImageView;
        this.messengerImageView = messengerImageView;
        this.messengerTextView1 = messengerTextView1;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates image_message into parent (attached only when attachToParent is true) and looks up its
     * rows; a missing view throws a NullPointerException naming its id.
     */
    public static ImageMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the call returns the inflated root rather than parent, which the
        // cast below relies on; parent, when not null, only supplies layout params, and attaching
        // with a null parent would fail in addView.
        View root = inflater.inflate(R.layout.image_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ImageView messageImageView = root.findViewById(R.id.messageImageView);
        if (messageImageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.messageImageView)));
        }
        CircleImageView messengerImageView = root.findViewById(R.id.messengerImageView);
        if (messengerImageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.messengerImageView)));
        }
        TextView messengerTextView1 = root.findViewById(R.id.messengerTextView1);
        if (messengerTextView1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.messengerTextView1)));
        }
        return new ImageMessageBinding((ConstraintLayout) root, messageImageView, messengerImageView, messengerTextView1);
    }
}
