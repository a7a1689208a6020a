package com.fenmeria.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row views for a text message; fields are final and fixed at construction.
 */
public final class MessageBinding {
    public final ConstraintLayout rootView;
    public final TextView messageTextView;
    public final CircleImageView messengerImageView;
    public final TextView messengerTextView1;

    public MessageBinding(ConstraintLayout constraintLayout, TextView textView, CircleImageView circleImageView, TextView textView2) {
        this.rootView = constraintLayout;
        this.messageTextView = textView;
        this.messengerImageView = circleImageView;
        this.messengerTextView1 = textView2;
    }
}
