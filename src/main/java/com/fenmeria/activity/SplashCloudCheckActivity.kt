package com.fenmeria.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.R
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util
import org.slf4j.LoggerFactory

/**
 * Opened after a cloud login. A business created on this device uploads its local data; an
 * existing business downloads its data. The screen that opened it keeps showing the progress and
 * receives the end of the sync, so this screen closes once the sync has started. Without a
 * connection the login screen opens with the local data.
 */
class SplashCloudCheckActivity : AppCompatActivity() {

    private val log = LoggerFactory.getLogger(SplashCloudCheckActivity::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_cloud_check)

        if (!Util.isNetworkActive(this)) {
            Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.etherneterror), Toast.LENGTH_LONG).show()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        val intent: Intent
        if (AppData.synchorizedActionState == Constants.SynchorizedActionState.CREATE_LOCAL_DB_AND_UPLOAD) {
            log.info("SplashCloudCheckActivity -> upload local data to " + AppData.masterMail)
            intent = Intent(this, SaveCloudDataServiceForeground::class.java)
            intent.putExtra("state", "saveAll")
        } else {
            log.info("SplashCloudCheckActivity -> download cloud data of " + AppData.masterMail)
            intent = Intent(this, GetCloudDataServiceForeground::class.java)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        finish()
    }
}
