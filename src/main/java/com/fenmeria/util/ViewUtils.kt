package com.fenmeria.util

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.model.Constants

/**
 * The small notification icon of the edition: the MarketPOS icon for the bupos editions, the
 * RePOS one for the others.
 */
fun getSmallIconForNotification(): Int {
    return if (BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.description
        || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description
    ) {
        R.drawable.marketpos_notification
    } else {
        R.drawable.notification_icon_background
    }
}

/**
 * Marks a question label as one that must be answered: a red " *" is appended to its text.
 */
fun TextView.append() {
    val mark = SpannableString(" *")
    mark.setSpan(ForegroundColorSpan(Color.RED), 0, mark.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    append(mark)
}

/**
 * The tag of the checked button of the group as text, or "" when none is checked (or the checked
 * button has no tag).
 */
fun getCheckedRadioButtonTag(radioGroup: RadioGroup, activity: Activity): String {
    val checkedId = radioGroup.checkedRadioButtonId
    if (checkedId == -1) {
        return ""
    }
    val radioButton = radioGroup.findViewById<RadioButton>(checkedId) ?: activity.findViewById(checkedId)
    return radioButton?.tag?.toString() ?: ""
}
