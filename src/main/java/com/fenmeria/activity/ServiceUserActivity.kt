package com.fenmeria.activity

import android.os.Bundle
import android.view.MenuItem
import com.fenmeria.R
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Main screen of the admin and service users (and of couriers and remote users): the order
 * screens and every management screen in a drawer. "goSettings" opens the settings, "loginys"
 * the Yemeksepeti orders and "mealManagement" the meals instead of the quick order screen.
 */
class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity() {

    override val cloudAccountChangeClassId: Int = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initHost(R.layout.activity_user_main, R.menu.service_drawer)
        startCashServices()
        when {
            intent.getIntExtra("goSettings", 0) == 1 -> openItem(R.id.nav_settings)
            intent.getIntExtra("loginys", 0) == 1 -> openItem(R.id.nav_yemeksepeti)
            intent.getIntExtra("mealManagement", 0) == 1 -> openItem(R.id.nav_meal_management)
            else -> openItem(R.id.nav_quick_order)
        }
        log.info("ServiceUserActivity -> onCreate -> " + usercurrent.username)
    }

    /** The back office manages the stock (entries and their history) where the others see its status. */
    override fun onDrawerItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.nav_stock) {
            showFragment(StockManagementFragment(), item.title.toString())
            return true
        }
        return openScreenItem(item, 6)
    }

    /**
     * Marks the order tables as the shown screen, after a table change or merge put them in
     * frame_container.
     */
    fun navigateToQuickOrders() {
        navigationView.setCheckedItem(R.id.nav_table_orders)
        txtTitle.text = navigationView.menu.findItem(R.id.nav_table_orders).title
    }

    fun isMyServiceRunning(serviceClass: Class<*>): Boolean = isServiceRunning(serviceClass)

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ServiceUserActivity::class.java)
    }
}
