package com.fenmeria.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.ListenableFutureRunnable
import com.fenmeria.R
import org.slf4j.LoggerFactory

/**
 * The launcher screen. After a short pause ListenableFutureRunnable 21 checks that notifications
 * may be shown (the order alerts rely on them) and then opens the login screen.
 */
class SplashScreenActivity : AppCompatActivity() {

    private val log = LoggerFactory.getLogger(SplashScreenActivity::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        Handler(Looper.getMainLooper()).postDelayed(ListenableFutureRunnable(this, 21), SPLASH_TIME)
    }

    /**
     * True when the notification permission is already granted. Otherwise it is requested and
     * the answer continues in onRequestPermissionsResult.
     */
    fun requestNotificationPermission(): Boolean {
        if (Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), NOTIFICATION_PERMISSION_CODE)
        return false
    }

    fun checkIsNotificationAllowd(): Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()

    /**
     * Offers the app's notification settings; declining goes on to the login screen.
     */
    val builderForEnableNotificationService: AlertDialog.Builder
        get() = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(LoginActivity.getStringResources().getString(R.string.enable_notifications))
            .setCancelable(false)
            .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok)) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
                startActivity(intent)
            }
            .setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel)) { _, _ -> startLoginActivity() }

    fun startLoginActivity() {
        log.info("SplashScreenActivity -> LoginActivity")
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The app works without notifications, so login opens whatever the answer.
        if (requestCode == NOTIFICATION_PERMISSION_CODE) {
            startLoginActivity()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the notification settings: check again.
        ListenableFutureRunnable(this, 21).run()
    }

    companion object {
        private const val SPLASH_TIME = 1500L
        private const val NOTIFICATION_PERMISSION_CODE = 112
    }
}
