package com.fenmeria.yemeksepeti

import android.content.Intent
import android.view.View

import com.fenmeria.yemeksepeti.activity.YemeksepetiSettings

/**
 * The settings row of LoginYS opens the Yemeksepeti settings screen.
 */
class SettingsLayoutClickListener(private val activity: LoginYS) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, YemeksepetiSettings::class.java))
    }
}
