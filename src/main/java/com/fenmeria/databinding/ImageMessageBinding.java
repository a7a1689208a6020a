package com.fenmeria.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row views for a message that shows an image; fields are final, so the binding always points at
 * the views it was built with.
 */
public final class ImageMessageBinding {
    public final ConstraintLayout rootView;
    public final ImageView messageImageView;
    public final CircleImageView messengerImageView;
    public final TextView messengerTextView1;

    public ImageMessageBinding(ConstraintLayout constraintLayout, ImageView imageView, CircleImageView circleImageView, TextView textView) {
        this.rootView = constraintLayout;
        this.messageImageView = imageView;
        this.messengerImageView = circleImageView;
        this.messengerTextView1 = textView;
    }
}
