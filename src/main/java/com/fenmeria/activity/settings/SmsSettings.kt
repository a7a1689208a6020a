/*
 * Read-only screen: onCreate fills two text views from AppData, and the toolbar's up arrow closes
 * the activity.
 */
package com.fenmeria.activity.settings

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.ScreenOrientationManager

/**
 * Opened when the SMS service option is chosen: shows whether the cash register's number is
 * verified and which number SMS are sent for.
 */
class SmsSettings : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_settings)
        ScreenOrientationManager.setScreenOrientaion(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The !! holds because setSupportActionBar was just given the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = LoginActivity.getStringResources().getString(R.string.smssettings2)
        val tvStatus = findViewById<TextView>(R.id.tvSmsStatus)
        val tvPhone = findViewById<TextView>(R.id.tvSmsPhone)
        // The status depends only on AppData.isCashRegisterSMSVerified, read once here; it does
        // not update while the screen is open.
        tvStatus.text = LoginActivity.getStringResources().getString(
            if (AppData.isCashRegisterSMSVerified) R.string.smssettings2Verified else R.string.smssettings2Unverified
        )
        // Without restaurant data the number line is left empty.
        tvPhone.text = if (AppData.restaurantData != null) AppData.restaurantData!!.phoneNumber else ""
    }

    /**
     * The up arrow (android.R.id.home) finishes this activity; every other item goes to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
