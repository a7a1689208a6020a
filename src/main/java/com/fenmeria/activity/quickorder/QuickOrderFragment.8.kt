package com.fenmeria.activity.quickorder

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import com.android.billingclient.api.zzcv
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.cashObserver.CashKeyboardObserver
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cashObserver.CashOrderProductObserver
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CustomerService
import com.fenmeria.services.LicenceService
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.MyKeyboard
import com.fenmeria.util.ReviewHelper
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.scale.ScaleHelper
import com.squareup.picasso.`Utils$1`
import io.grpc.okhttp.OkHttpFrameLogger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Screen that takes quick orders. On creation it registers itself in several global observer lists
 * in AppData, so later events from the cart, keyboard, scale, printer and cloud sync come back to
 * this fragment.
 */
class QuickOrderFragment :
    Fragment(),
    CashOrderProductObserver,
    IOnBackPressed,
    BarcodeGraphicTrackerListener,
    CashKeyboardObserver,
    CashOrderProductNoPropObserver,
    ScaleObserver,
    View.OnClickListener,
    CashPartialObserver,
    PrinterObserver,
    CloudSyncObserver,
    InternetConnectionObserver {

    lateinit var customerService: CustomerService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var mealService: MealService
    lateinit var orderService: OrderService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var propertyService: PropertyService
    lateinit var quickOrderCartPresenter: OkHttpFrameLogger
    lateinit var quickOrderPresenter: zzcv
    lateinit var reviewHelper: ReviewHelper
    lateinit var settingsService: SettingsService
    lateinit var tableService: TableService
    lateinit var userService: UserService
    val mTabs = ArrayList<SamplePagerItem>()

    // Resolves the services, builds the presenters, registers the observers and
    // configures Firestore and the scale and keyboard helpers.
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Every component lookup uses !!, so onCreate throws NullPointerException if the
        // application component has not been built yet.
        mealCategoryService = (AppData.mainApplication.component!!).mealCategoryService
        settingsService = (AppData.mainApplication.component!!).settingsService

        val licenceService =
            (AppData.mainApplication.component!! as DaggerAppComponent).providegetLicenceServiceProvider.get() as LicenceService
        (AppData.mainApplication.component!!).playStoreHistoryService

        orderService = (AppData.mainApplication.component!!).orderService
        propertyService = (AppData.mainApplication.component!!).propertyService
        mealService = (AppData.mainApplication.component!!).mealService
        pocketOrderService = (AppData.mainApplication.component!!).pocketOrderService
        customerService = (AppData.mainApplication.component!!).customerService
        tableService = (AppData.mainApplication.component!!).tableService
        (AppData.mainApplication.component!!).stockHistoryService
        (AppData.mainApplication.component!!).restaurantDataService
        (AppData.mainApplication.component!!).systemStatusService
        userService = (AppData.mainApplication.component!!).userService
        (AppData.mainApplication.component!!).surveyService!!
        (AppData.mainApplication.component!!).playStoreManagerService!!
        (AppData.mainApplication.component!!).keyboardAmountService
        (AppData.mainApplication.component!!).menuService

        // Global screen state that other code reads to know the quick order screen is showing. The
        // cash grid is set to 2 columns at the same time.
        AppData.screenState = Constants.AppScreenState.QUICKORDER.code
        AppData.cashGridSize = 2

        val helper = ReviewHelper(0)
        // requireActivity throws IllegalStateException if the fragment is not attached yet. Here
        // in onCreate it is attached.
        helper.activity = requireActivity()
        helper.settingsService = settingsService
        Resources.getSystem().configuration.locale.language.toString().lowercase(Locale.getDefault())
        reviewHelper = helper

        // A failure while reading categories is logged and reported, not rethrown. The fragment
        // still finishes setup, with only the tabs added before the error, which may be none.
        try {
            val categories = mealCategoryService.getMealCategoryListWithPosition()

            // One tab per category, in the order the service returns them, all in the same fixed
            // colour. An empty category list leaves mTabs empty.
            for (i in categories.indices)
                mTabs.add(
                    SamplePagerItem(
                        categories[i].categoryName,
                        Color.rgb(0, 95, 158)
                    )
                )

        } catch (e: Throwable) {
            val errDetail: String = Util.getErrorAndShowMsg(e, activity)

            log.error("onCreate error. $errDetail")
        }
        quickOrderPresenter = zzcv(this, QuickOrderInteractor())
        val quickOrderCartInteractor = QuickOrderCartInteractor()
        quickOrderCartPresenter = OkHttpFrameLogger(this, 14, quickOrderCartInteractor, false)

        OrderProductDialog()

        // Clearing first leaves this fragment as the only product observer, replacing any instance
        // registered earlier. The same clear-then-add pattern is used for the no-property, sync,
        // keyboard and partial-payment lists below.
        AppData.mCashOrderProductObservers.clear()
        AppData.mCashOrderProductObservers.add(this)

        OrderProductsContentFragment()

        AppData.mCashOrderProductNoPropObservers
            .clear()
        AppData.mCashOrderProductNoPropObservers.add(this)

        val usbPrinter: USBPrinter
        usbPrinter = USBPrinter()
        usbPrinter.registerObserver(this)
        val context = requireContext()

        // Initialize logger
        val logger =
            org.slf4j.LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val logger2 =
            org.slf4j.LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val crashlytics = FirebaseCrashlytics.getInstance()
        val db = FirebaseFirestore.getInstance()
        val database = FirebaseDatabase.getInstance()
        val timestampFormatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var deviceId = ""
        // A null android_id fails here with NullPointerException, so onCreate stops before any of
        // the observers below are registered.
        deviceId = Settings.Secure.getString(
            context.contentResolver,
            "android_id"
        )!!

        val syncChannelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

        // Resolve the cloud services from the component
        val cloudMealRepository = (AppData.mainApplication.component!!).mealService!!
        val cloudMealCategoryRepository = (AppData.mainApplication.component!!).mealCategoryService!!
        val cloudCustomerRepository = (AppData.mainApplication.component!!).customerService!!
        val cloudTableRepository = (AppData.mainApplication.component!!).tableService!!
        val cloudOperationsSync = (AppData.mainApplication.component!!).onlineSyncTableService!!

        val cloudRestaurantDataRepository = (AppData.mainApplication.component!!).restaurantDataService!!
        val cloudPropertyRepository = (AppData.mainApplication.component!!).propertyService!!
        val cloudUserRepository = (AppData.mainApplication.component!!).userService!!
        val cloudSettingsRepository = (AppData.mainApplication.component!!).settingsService!!
        val cloudTableCategoryRepository =
            (AppData.mainApplication.component!!).tableCategoryService!!
        val cloudReservationRepository = (AppData.mainApplication.component!!).rezervationService!!
        val cloudOrderRepository = (AppData.mainApplication.component!!).orderService!!
        val cloudPocketOrderRepository = (AppData.mainApplication.component!!).pocketOrderService!!
        val cloudCloudOperationService = (AppData.mainApplication.component!!).cloudOperationService!!
        val cloudMenuService = (AppData.mainApplication.component!!).menuService!!

        val cloudExpenseRepository = (AppData.mainApplication.component!!).expenseService!!
        val cloudPrinterSelectionRepository = (AppData.mainApplication.component!!).printerSelectionService!!
        val cloudUnitTypeRepository = (AppData.mainApplication.component!!).unitTypeService!!
        val cloudSystemRepository = (AppData.mainApplication.component!!).systemStatusService!!
        val cloudStockHistoryRepository = (AppData.mainApplication.component!!).stockHistoryService!!
        val cloudPlayStoreManagementService = (AppData.mainApplication.component!!).playStoreManagerService!!
        val cloudLicenseRepository = (AppData.mainApplication.component!!).userLicenseService!!

        val subscriptionManager = SubscriptionManagementService()
        val devicesSyncLogger =
            org.slf4j.LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)


        val db2 = FirebaseFirestore.getInstance()
        val authEMBED = FirebaseAuth.getInstance()
        val orderServiceEMBED =
            (AppData.mainApplication.component!!).orderService
        // Fails fast with NullPointerException if the component returns no service. The same
        // applies to the three checks below.
        Objects.requireNonNull(orderServiceEMBED)
        val settingsServiceEMBED =
            (AppData.mainApplication.component!!).settingsService
        Objects.requireNonNull(settingsServiceEMBED)
        val connectivityObservers: MutableMap<String, Any> = HashMap<String, Any>()
        val logEMBED =
            org.slf4j.LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        val dbEMBED = FirebaseFirestore.getInstance()
        val restaurantProfileRepositoryEMBED =
            (AppData.mainApplication.component!!).settingsService
        Objects.requireNonNull(restaurantProfileRepositoryEMBED)
        val firestoreServiceEMBED2 =
            (AppData.mainApplication.component!!).cloudOperationService
        Objects.requireNonNull(firestoreServiceEMBED2)

        // Enables Firestore's local cache. Firestore settings must be applied before any other
        // call on the instance; if the shared instance was already used elsewhere, this call
        // throws IllegalStateException.
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db.setFirestoreSettings(settings)


        // Timestamps use the device's current default zone, so identical instants format
        // differently on devices in different zones.
        timestampFormatter.timeZone = TimeZone.getDefault()


        AppData.mCloudSyncObservers.clear()
        AppData.mCloudSyncObservers.add(this)




        // The scale helper is created only once and kept in AppData, so it outlives this fragment
        // and is reused by later instances.
        if (AppData.scaleHelper == null) AppData.scaleHelper =
            ScaleHelper(activity)
        `Utils$1`(requireActivity())
        // This list is appended to without clearing, so each onCreate adds another entry for this
        // class.
        AppData.mScaleObserver.add(this)


        val input = MyKeyboard(requireContext(), null, 0)
        // Starts the amount keyboard with an empty display and a previous value of zero.
        input.gosterge.text = ""
        input.prev_value = 0L
        AppData.mCashKeyboardObservers.clear()
        AppData.mCashKeyboardObservers.add(this)


        val partialPaymentAdapter = PartialPaymentAdapter(
            activity,
            AppData.ORDER_CART_ITEM_LIST_PARTIAL
        )

        AppData.mCashPartialObserver.clear()
        AppData.mCashPartialObserver.add(this)

        // The waiter and kitchen observer lists are cleared only when that flavor's description
        // equals "reposPlay".
        if (Constants.FlavorType.WAITER.getDescription() == "reposPlay") {
            AppData.mWaiterActionObservers.clear()
        }
        if (Constants.FlavorType.KITCHEN.getDescription() == "reposPlay") {
            AppData.mKitchenActionObservers.clear()
        }


        // Registers an empty callback, so these events are received but nothing is done with them
        // here.
        setEventListener(requireActivity()) { }

    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
    }

}
