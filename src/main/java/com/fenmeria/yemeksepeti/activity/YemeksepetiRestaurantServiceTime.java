package com.fenmeria.yemeksepeti.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Content of the service time dialog: one button per service time in minutes (btn100 to btn160)
 * laid out in dialog_yemeksepeti_restaurant_service_time_alert.
 */
public class YemeksepetiRestaurantServiceTime extends LinearLayout {

    public YemeksepetiRestaurantServiceTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
