package com.fenmeria.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.fenmeria.R
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.services.PlayStoreWaiterControllerService
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Main screen of the waiter: the tables first, then quick order, orders and the waiter settings in
 * a drawer. "goSettings" opens the settings instead of the tables.
 */
class WaiterUserActivity : IdleStateCheckFragmentAppCompactActivity() {

    override val cloudAccountChangeClassId: Int = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initHost(R.layout.activity_user_main, R.menu.waiter_drawer)
        // The waiter edition checks its store subscription while a waiter works.
        startService(Intent(this, PlayStoreWaiterControllerService::class.java))
        if (intent.getIntExtra("goSettings", 0) == 1) {
            openItem(R.id.nav_waiter_settings)
        } else {
            openItem(R.id.nav_table_orders)
        }
        log.info("WaiterUserActivity -> onCreate -> " + usercurrent.username)
    }

    override fun onDrawerItemSelected(item: MenuItem): Boolean = openScreenItem(item, 7)

    /**
     * Marks the order tables as the shown screen, after a table change or merge put them in
     * frame_container.
     */
    fun navigateToQuickOrders() {
        navigationView.setCheckedItem(R.id.nav_table_orders)
        txtTitle.text = navigationView.menu.findItem(R.id.nav_table_orders).title
    }

    /**
     * True while the cloud sync service of the waiter runs.
     */
    fun isMyServiceRunning(): Boolean = isServiceRunning(OnlineSystemServiceForeground::class.java)

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(WaiterUserActivity::class.java)
    }
}
