/*
 * Binds the message layout, a text chat row, to typed fields. inflate creates the tree, resolves
 * the message text, the round messenger image and the messenger name text by id, and returns them
 * with the root in one holder. An absent id stops inflation before any holder is built, so a
 * binding returned by inflate has every field set. Callers reach the row through getRoot.
 */
package com.fenmeria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenmeria.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class MessageBinding {
    public final ConstraintLayout rootView;
    public final TextView messageTextView;
    public final CircleImageView messengerImageView;
    public final TextView messengerTextView1;

    /**
     * Direct construction skips the id checks that inflate performs.
     */
    public MessageBinding(ConstraintLayout rootView, TextView messageTextView, CircleImageView messengerImageView, TextView messengerTextView1) {
        this.rootView = rootView;
        this.messageTextView = messageTextView;
        this.messengerImageView = messengerImageView;
        this.messengerTextView1 = messengerTextView1;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates message into parent (attached only when attachToParent is true) and looks up its
     * rows; a missing view throws a NullPointerException naming its id.
     */
    public static MessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the layout root itself, not parent; addView
        // below attaches it only on request, which needs a non-null parent.
        View root = inflater.inflate(R.layout.message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TextView messageTextView = root.findViewById(R.id.messageTextView);
        if (messageTextView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.messageTextView)));
        }
        CircleImageView messengerImageView = root.findViewById(R.id.messengerImageView);
        if (messengerImageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.messengerImageView)));
        }
        TextView messengerTextView1 = root.findViewById(R.id.messengerTextView1);
        if (messengerTextView1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.messengerTextView1)));
        }
        // The cast requires the layout's top view to be a ConstraintLayout.
        return new MessageBinding((ConstraintLayout) root, messageTextView, messengerImageView, messengerTextView1);
    }
}
