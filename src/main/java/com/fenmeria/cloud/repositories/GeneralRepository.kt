/*
 * The constructor only checks that the application component and each listed service are present.
 * Each !! throws NullPointerException at the first null service, so construction fails before the
 * later ones are checked. None of the services are kept; the logger is the only field.
 */
package com.fenmeria.cloud.repositories

import android.content.Context
import com.fenmeria.model.AppData
import com.fenmeria.services.RecordDbOperationServiceImpl
import com.fenmeria.services.ReportCloudTableServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GeneralRepository(context: Context?, recordDbOperationService: RecordDbOperationServiceImpl) {
    private val log: Logger = LoggerFactory.getLogger(GeneralRepository::class.java)

    init {
        /*
         *  Bu kısımda MainApplication tarafından yönetilen AppComponent bilgileri alınmaktadır.
         */
        val appComponent = AppData.mainApplication.component!!
        appComponent.mealService!!
        appComponent.orderService!!
        appComponent.pocketOrderService!!
        appComponent.customerService!!
        appComponent.settingsService!!
        appComponent.userService!!
        appComponent.tableService!!
        appComponent.onlineSyncTableService!!
        appComponent.mealCategoryService!!
        appComponent.restaurantDataService!!
        (appComponent.providegetReportCloudTableServiceProvider.get() as ReportCloudTableServiceImpl?)!!
        appComponent.propertyService!!
        appComponent.cloudOperationService!!
        appComponent.tableCategoryService!!
        appComponent.rezervationService!!
        appComponent.menuService!!
    }
}
