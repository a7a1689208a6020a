package com.fenmeria.yemeksepeti.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Content of the restaurant state dialog: the busy, open and closed buttons (imgbusy, imgOpen,
 * imgClosed) laid out in dialog_yemeksepeti_restaurant_state.
 */
public class YemeksepetiRestStates extends LinearLayout {

    public YemeksepetiRestStates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
