/*
 * Admin screen for creating, editing and deleting restaurant tables and the table categories that
 * group them. onCreate loads the categories once and turns them into one pager tab per category
 * plus the category spinner's entries. onCreateView binds the form, the phone-only sliding panel
 * and all buttons, and registers the fragment in AppData as the single admin-table observer and
 * the single cloud-sync observer. When onDataChanged receives a table, it fills the form and
 * switches to edit mode; cleanScreen switches back to add mode. The mode is kept in the tags of
 * btnAdd ("Add"/"Delete") and btnQuickAdd ("Add"/"Update"). After a category change, the screen is
 * rebuilt by replacing the fragment with a new instance and detaching and reattaching this one.
 */
package com.fenmeria.activity.tablemanagement

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.activity.tablemanagement.TableManagementContentFragment.SamplePagerItem
import com.fenmeria.adminObservers.AdminTableObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.ListType
import com.fenmeria.model.Constants.ListType.CARD
import com.fenmeria.model.Constants.ListType.LIST
import com.fenmeria.model.Constants.MealTableStatus
import com.fenmeria.model.Constants.NotificationChannelsID
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager.isScreenSetForTablet
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements AdminTableObserver so table selections arrive in onDataChanged, CloudSyncObserver so
 * remote changes arrive in onDataChangedFromCloudSync, and IOnBackPressed so that back resets the
 * form.
 */
class TableManagementFragment : Fragment(), AdminTableObserver, IOnBackPressed, CloudSyncObserver {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableManagementFragment::class.java)
    }

    lateinit var txtTableName: EditText
    lateinit var txtTableDetail: EditText
    lateinit var isTableEnabled: CheckBox
    lateinit var spnTableCategory: Spinner
    /**
     * Backed by categories, so spinner positions follow the same order as the pager tabs, which
     * are built in the same loop in onCreate.
     */
    lateinit var adptCategory: ArrayAdapter<Any>
    lateinit var mViewPager: ViewPager
    lateinit var btnAdd: Button
    lateinit var btnQuickAdd: Button
    lateinit var btnCancel: Button
    lateinit var btnUpdate: Button
    lateinit var imgAddCircle: ImageView
    lateinit var llInfo: LinearLayout
    lateinit var llInfoLine: LinearLayout
    lateinit var llButtonsCancelAdd: LinearLayout
    lateinit var infoTable: TextView
    lateinit var imgBtnChangeView: ImageButton
    lateinit var imgBtnTableSize: ImageButton
    lateinit var llSettings: LinearLayout
    lateinit var llTableSize: LinearLayout
    lateinit var llTableView: LinearLayout
    /**
     * The table currently in edit mode, copied in onDataChanged. The Delete branch of btnAdd runs
     * only after onDataChanged has set the "Delete" tag, so the field is assigned by then.
     */
    lateinit var table: TableModel
    /**
     * Title of the category tab in view. It is the key used to rename and delete categories, and
     * it is null until onCreateView, the settings dialog or a page change sets it.
     */
    var selectedTableCategory: String? = null
    /**
     * Bound only on the phone layout; every use is behind a !isScreenSetForTablet check, because
     * reading an unset lateinit field throws.
     */
    lateinit var mLayout: SlidingUpPanelLayout
    /**
     * One entry per category, in list order; pager position n is mTabs[n], as onPageSelected
     * relies on.
     */
    val mTabs = ArrayList<SamplePagerItem>()
    lateinit var tableCategoryService: TableCategoryServiceImpl
    var tableCategories = ArrayList<TableCategory>()
    lateinit var tableService: TableService
    /**
     * Category names that feed adptCategory; index i here matches tab i in mTabs.
     */
    val categories = ArrayList<Any>()
    /**
     * Id of the category picked in the spinner, used for both insert and update. It stays 0 until
     * the spinner reports a selection, and it keeps its last value if the lookup fails.
     */
    var categoryId: Long = 0
    /**
     * Gets the services from the Dagger component, then builds tabs and spinner entries from the
     * stored categories. If loading throws, both lists stay empty, and onCreateView then opens the
     * forced add-category dialog. onCreate is not run again on detach/attach, so fresh categories
     * need a new fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        log.info("AdminTableFragment-> onCreate Started")
        super.onCreate(savedInstanceState)
        tableCategoryService = AppData.mainApplication.component.getTableCategoryService()
        tableService = AppData.mainApplication.component.getTableService()
        try {
            tableCategories = tableCategoryService!!.getTableCategoryList()
            for (cat in tableCategories) {
                // Every tab gets the same fixed colour; only the title differs per category.
                mTabs.add(SamplePagerItem(cat.getTableCategoryName(), Color.rgb(0, 95, 158)))
                categories.add(cat.getTableCategoryName())
            }
        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, getActivity()))
        }
    }

    /**
     * Resets the form to add mode and returns false; what the caller does with false is up to the
     * IOnBackPressed user.
     */
    override fun onBackPressed(): Boolean {
        cleanScreen()
        return false
    }

    /**
     * Runs after onCreateView, which has already given the pager an adapter; this sets a new
     * TableManagementPagerAdapter on the same view id and connects the sliding tab strip to that
     * pager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        log.info("AdminTableFragment->  onViewCreated Started")

        try {
            val mViewPager = view.findViewById<ViewPager>(R.id.viewpager)
            mViewPager.setAdapter(TableManagementPagerAdapter(this, getChildFragmentManager()))
            val mSlidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs)
            mSlidingTabLayout.setViewPager(mViewPager)
            mSlidingTabLayout.setCustomTabColorizer(
                LoginPresenter ( this, 22))
        } catch (e: Throwable) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()))
        }
    }

    /**
     * Ignores the requested transition and animation: every enter fades in and every exit fades
     * out, with the platform fade animations.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        log.info("AdminTableFragment->  onCreateAnimation")
        val anim: Animation = AnimationUtils.loadAnimation(
            getActivity(),
            if (enter) android.R.anim.fade_in else android.R.anim.fade_out
        )
        return anim
    }

    /**
     * Inflates the layout, binds the views and wires every listener. The whole body is one try
     * block, so an exception stops the remaining wiring but the inflated view is still returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log.info("AdminTableFragment-> onCreateView Started")
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_table_management, container, false)
        try {
            llInfoLine = view.findViewById<LinearLayout>(R.id.llInfoLine)
            txtTableName = view.findViewById<EditText>(R.id.txtTableName)
            txtTableDetail = view.findViewById(R.id.txtTableDetail)
            spnTableCategory = view.findViewById(R.id.spnTableCategory)
            isTableEnabled = view.findViewById(R.id.cbxTableEnable)
            mViewPager = view.findViewById(R.id.viewpager)
            btnAdd = view.findViewById<Button>(R.id.btnVerify)
            btnCancel = view.findViewById<Button>(R.id.btnCancel)
            btnUpdate = view.findViewById<Button>(R.id.btnUpdate)
            infoTable = view.findViewById(R.id.infoTable)
            imgBtnChangeView = view.findViewById(R.id.imBtnChangeView)
            imgBtnChangeView.setTag(ListType.LIST.getDescription())
            imgBtnTableSize = view.findViewById(R.id.imgBtnTableSize)
            imgBtnTableSize.setTag("5")
            // Starts in add mode; the click handlers compare the tag with the exact strings "Add"
            // and "Delete".
            btnAdd.setTag("Add")
            llSettings = view.findViewById<LinearLayout>(R.id.llSettings)
            llTableSize = view.findViewById<LinearLayout>(R.id.llTableSize)
            llTableView = view.findViewById<LinearLayout>(R.id.llTableView)
            llButtonsCancelAdd = view.findViewById(R.id.llButtonsCancelAdd)
            llInfo =  view.findViewById<LinearLayout>(R.id.llInfo)
            val llTableName = view.findViewById<ConstraintLayout>(R.id.llTableName)
            val llTableDetail = view.findViewById<ConstraintLayout>(R.id.llTableDetail)
            val llTableInfo = view.findViewById<CoordinatorLayout>(R.id.llTableInfo)
            val llTableCategory = view.findViewById<ConstraintLayout>(R.id.llTableCategory)
            val llTableEnable = view.findViewById<ConstraintLayout>(R.id.llTableEnable)
            val imgSettings = view.findViewById<ImageButton>(R.id.imgSettings)
            // Quick-add button, sliding panel and add circle exist only on the phone layout; on
            // tablets these lateinit fields are never assigned.
            if (!isScreenSetForTablet){
                btnQuickAdd = view.findViewById<Button>(R.id.btnquickAdd)
                val llQuickAdd = view.findViewById<LinearLayout>(R.id.llQuickAdd)
                mLayout = view.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                imgAddCircle = view.findViewById<ImageView>(R.id.imgAddCircle)
                btnQuickAdd.setTag("Add")
                btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.add))
                // Quick add forwards to btnAdd or btnUpdate by its own tag, which onDataChanged
                // sets to "Update" and cleanScreen resets to "Add".
                btnQuickAdd.setOnClickListener{
                    closeKeyboard()
                    if (btnQuickAdd.tag == "Add")
                        btnAdd.performClick()
                    else if (btnQuickAdd.tag == "Update")
                        btnUpdate.performClick()
                }
                // collapse the panel when the keyboard is hidden
                KeyboardVisibilityEvent.setEventListener( requireActivity(),  object: KeyboardVisibilityEventListener{
                    override fun onVisibilityChanged(isOpen: Boolean) {
                        if (!isOpen) {
                            // The panel is left alone when EXPANDED or ANCHORED, so a panel opened
                            // for editing stays open when the keyboard is hidden.
                            if (mLayout.panelState != PanelState.EXPANDED && mLayout.panelState != PanelState.ANCHORED
                            ) mLayout.setPanelState( PanelState.COLLAPSED)
                        }
                    }
                })
                mLayout.addPanelSlideListener( object : PanelSlideListener {
                    override fun onPanelSlide(panel: View?, slideOffset: Float) {
                    }

                    // Keeps the form in step with the panel: collapsing returns to add mode, and
                    // expanding switches to the light edit style.
                    override fun onPanelStateChanged(
                        panel: View?,
                        previousState: PanelState,
                        newState: PanelState
                    ) {
                        // On collapse, dragging is allowed again, the form is reset and the pages
                        // are told to redraw, so any edit highlight is cleared.
                        if (newState == PanelState.COLLAPSED){
                            mLayout.setTouchEnabled(true)
                            cleanScreen()
                            if(mViewPager.getAdapter() !=null)
                                mViewPager.getAdapter()!!.notifyDataSetChanged()
                            imgAddCircle.setVisibility(View.VISIBLE)
                        }
                        if (newState == PanelState.EXPANDED){
                            // While expanded, touch dragging is off; the panel is closed through
                            // setPanelState(COLLAPSED) in cleanScreen, for example from the Cancel
                            // button.
                            mLayout.setTouchEnabled(false)
                            llInfo.setBackground(
                                ResourcesCompat.getDrawable(
                                    LoginActivity.getStringResources(),
                                    R.drawable.white_rectangle, MainApplication.appContext!!.theme
                                )
                            )
                            infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            imgAddCircle.setVisibility(View.GONE)
                        }
                        // Writes the panel state into AppData.fragmentPos: 25 when collapsed, 1000
                        // for every other state.
                        if (newState == PanelState.COLLAPSED)
                            AppData.fragmentPos = 25
                        else
                            AppData.fragmentPos = 1000
                    }
                } )
            }
            // Taps on the form rows outside the input fields hide the soft keyboard.
            llTableName.setOnClickListener(View.OnClickListener {
                closeKeyboard()
            })
            llTableCategory.setOnClickListener(View.OnClickListener {
                closeKeyboard()
            })
            llTableDetail.setOnClickListener(View.OnClickListener {
                closeKeyboard()
            })
            llTableEnable.setOnClickListener(View.OnClickListener {
                closeKeyboard()
            })
            llTableInfo.setOnClickListener(View.OnClickListener {
                closeKeyboard()
            })
            // The whole size row and view row act as their icon buttons by forwarding the click.
            llTableSize.setOnClickListener(View.OnClickListener {
                imgBtnTableSize.performClick()
            })
            llTableView.setOnClickListener(View.OnClickListener {
                imgBtnChangeView.performClick()
            })
            imgSettings.setOnClickListener { llSettings.performClick() }
            // Opens the category menu (add, delete, rename). Delete and rename act on
            // selectedTableCategory.
            llSettings.setOnClickListener {
                val builder = AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                val inflater = getLayoutInflater()
                val dialogView = inflater.inflate(R.layout.dialog_category_settings, null)
                builder.setView(dialogView)
                val btnAddCat = dialogView.findViewById<Button>(R.id.btnAddCat)
                val btnDelCat = dialogView.findViewById<Button>(R.id.btnDelCat)
                val btnUpdCat = dialogView.findViewById<Button>(R.id.btnUpdCat)
                if (mTabs.size > 0) {
                    // With no category chosen yet, the first tab's title is used.
                    if (selectedTableCategory == null) selectedTableCategory = mTabs[0]
                        .mTitle.toString()
                    // The "XXX" placeholder in the string resource is replaced by the category
                    // name, so the buttons show which category they act on.
                    btnDelCat.setText(getString(R.string.ToDelCategory).replace("XXX", selectedTableCategory!!))
                    btnUpdCat.setText(getString(R.string.ToUpdateCategory).replace("XXX", selectedTableCategory!!))
                } else {
                    // With no categories, only adding makes sense; INVISIBLE hides the buttons but
                    // keeps their space in the dialog.
                    btnDelCat.setVisibility(View.INVISIBLE)
                    btnUpdCat.setVisibility(View.INVISIBLE)
                }
                val dialog = builder.create()
                btnAddCat.setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                    showAddCategoryDialog()
                })
                btnDelCat.setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                    try {
                        // Checks the service's current list, not mTabs, before offering deletion;
                        // an empty list gives a toast instead.
                        if (tableCategoryService.tableCategoryList.size > 0)
                            showDelTableCategoryDialog()
                        else {
                            Toast.makeText(context, getString(R.string.TableManagement_Toast5),
                            Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                })
                // Rename dialog, reusing the single-field, two-button layout and prefilled with
                // the current name.
                btnUpdCat.setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                    val builderUpd = AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                    val inflaterUpd = getLayoutInflater()
                    val dialogView1 = inflaterUpd.inflate(R.layout.dialog_1edittext_2button, null)
                    builderUpd.setView(dialogView1)
                    // Add custom title
                    val titleView = TextView(context)
                    titleView.text =
                        LoginActivity.getStringResources().getString(R.string.UpdateCategory)
                    titleView.gravity = Gravity.CENTER
                    titleView.textSize = 18f
                    titleView.setTypeface(null, Typeface.BOLD)
                    builderUpd.setCustomTitle(titleView)

                    val txtTableCategory = dialogView1.findViewById<EditText>(
                        R.id.txtMealCategory
                    )
                    txtTableCategory.setText(selectedTableCategory)
                    val btnAdd = dialogView1.findViewById<Button>(R.id.confirm_button)
                    val btnCancel = dialogView1.findViewById<Button>(R.id.cancel_button)
                    btnAdd.text = LoginActivity.getStringResources().getString(R.string.ok)
                    btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

                    val dialogUpd = builderUpd.create()
                    btnAdd.setOnClickListener(View.OnClickListener {
                        try {
                            // A blank name is ignored and the dialog stays open.
                            if (!txtTableCategory.getText().toString().equals("")) {
                               
                                    var ok = false
                                    // The new name is compared case-sensitively with every stored
                                    // category name. Submitting the prefilled, unchanged name
                                    // matches itself and shows the duplicate alert.
                                    for (category in tableCategoryService.tableCategoryList) {
                                        if (txtTableCategory.getText().toString()
                                                .equals(category.getTableCategoryName())) {
                                            GuiUtil.showAlert(
                                                getActivity(),
                                                getString(R.string.MealManagement_Alert9)
                                            )
                                            ok = true
                                        }
                                    }
                                    if (!ok) {
                                        // The rename is keyed by the old name held in
                                        // selectedTableCategory and saved with the LOCALDB action.
                                        tableCategoryService.update(selectedTableCategory, txtTableCategory
                                                .getText().toString(), DataOperationAction.LOCALDB.getAction()
                                        )
                                        // A new fragment instance reloads categories in its
                                        // onCreate and replaces this one, with a back stack entry.
                                        // commit() runs later, while refreshScreen's commitNow
                                        // acts on this instance at once.
                                        if (getActivity() != null) {
                                            val fragmentManager: FragmentManager = getActivity()!!.getSupportFragmentManager()
                                            val ft: FragmentTransaction = fragmentManager.beginTransaction()
                                            ft.addToBackStack(null)
                                            ft.replace(R.id.frame_container, TableManagementFragment(), null)
                                            ft.commit()
                                        }
                                        dialogUpd.dismiss()
                                        cleanScreen()
                                        refreshScreen()
                                    }
                                
                            }
                        } catch (e: Throwable) {
                            log.error("btnAdd error. " + Util.getErrorAndShowMsg(e, getActivity()))
                        }
                    })
                    btnCancel.setOnClickListener(View.OnClickListener {
                        dialogUpd.dismiss()
                    })
                    dialogUpd.show()
                })
                dialog.show()
            }
            // Restores the display mode stored in AppData.listOrCard. The icon shows the mode a
            // tap switches to. CARD shows the size row and gives both rows weight 1. LIST hides
            // the size row, gives the view row weight 2 and shows the info line. Any other stored
            // value leaves the layout as inflated.
            if (AppData.listOrCard.equals(CARD.getDescription())) {
                imgBtnChangeView.setBackground(
                    ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.icon_list, MainApplication.appContext!!.theme
                    )
                )
                TableManagementCardAdapter()
                // The observer list is emptied before adding this fragment, so only the newest
                // instance receives onDataChanged.
                AppData.mAdminTableObserver.clear()
                AppData.mAdminTableObserver.add(this)
                if (mViewPager.getAdapter() !=null)
                    mViewPager.getAdapter()!!.notifyDataSetChanged()
                AppData.listOrCard = CARD.getDescription()
                // Set the weight value
                var layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
                // Apply the layout parameters to the LinearLayout
                llTableView.setLayoutParams(layoutParams)
                llTableSize.setVisibility(View.VISIBLE)
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
                // Apply the layout parameters to the LinearLayout
                llTableSize.setLayoutParams(layoutParams)

                llInfoLine.setVisibility(View.GONE)
            } else if (AppData.listOrCard.equals(LIST.getDescription())) {
                imgBtnChangeView.setBackground(
                    ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.menu_icon, MainApplication.appContext!!.theme
                    )
                )
                TableManagementListAdapter()
                AppData.mAdminTableObserver.clear()
                AppData.mAdminTableObserver.add(this)
                if (mViewPager.getAdapter() !=null)
                    mViewPager.getAdapter()!!.notifyDataSetChanged()
                AppData.listOrCard = LIST.getDescription()
                llTableSize.setVisibility(View.GONE)

                // Set the weight value
                val layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2f
                )
                // Apply the layout parameters to the LinearLayout
                llTableView.setLayoutParams(layoutParams)
                llInfoLine.setVisibility(View.VISIBLE)
            }
            // Only the values 5 and 3 are handled here; any other AppData.tableSize is left as it
            // is.
            if (AppData.tableSize == 5) {
                TableManagementCardAdapter()
                AppData.mAdminTableObserver.clear()
                AppData.mAdminTableObserver.add(this)
                if (mViewPager.getAdapter() !=null) mViewPager.getAdapter()!!.notifyDataSetChanged()
                AppData.tableSize = 5
            } else if (AppData.tableSize == 3) {
                TableManagementListAdapter()
                AppData.mAdminTableObserver.clear()
                AppData.mAdminTableObserver.add(this)
                if (mViewPager.getAdapter() !=null)
                    mViewPager.getAdapter()!!.notifyDataSetChanged()
                AppData.tableSize = 3
            }

            val context = requireContext()
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            val syncLog = LoggerFactory.getLogger(
                CloudDataSyncRepository::class.java
            )
            val firBaseCrashlytics = FirebaseCrashlytics.getInstance()
            val fireStoreDB = FirebaseFirestore.getInstance()
            val fireBaseDB = FirebaseDatabase.getInstance()
            val dateFormatyyyyMMddHHmmss: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val android_id =
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
            val channelId_CloudDataSync = NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode()
            val mealService = AppData.mainApplication.component.getMealService()
            val mealCategoryService = AppData.mainApplication.component.getMealCategoryService()
            val customerService = AppData.mainApplication.component.getCustomerService()
            val syncTableService = AppData.mainApplication.component.getTableService()
            val onlineSyncTableService = AppData.mainApplication.component.getOnlineSyncTableService()
            val restaurantService = AppData.mainApplication.component.getRestaurantDataService()
            val propertyService = AppData.mainApplication.component.getPropertyService()
            val userService = AppData.mainApplication.component.getUserService()
            val settingsService = AppData.mainApplication.component.getSettingsService()
            val syncTableCategoryService = AppData.mainApplication.component.getTableCategoryService()
            val reservationService = AppData.mainApplication.component.getRezervationService()
            val orderService = AppData.mainApplication.component.getOrderService()
            val pocketOrderService = AppData.mainApplication.component.getPocketOrderService()
            val cloudOperationService = AppData.mainApplication.component.getCloudOperationService()
            val menuService = AppData.mainApplication.component.getMenuService()
            val expenseService = AppData.mainApplication.component.getExpenseService()
            val printerSelectionService = AppData.mainApplication.component.getPrinterSelectionService()
            val unitTypeService = AppData.mainApplication.component.getUnitTypeService()
            val systemStatusService = AppData.mainApplication.component.getSystemStatusService()
            val stockHistoryService = AppData.mainApplication.component.getStockHistoryService()
            val playStoreManagerService = (AppData.mainApplication.component as DaggerAppComponent).getPlayStoreManagerService()
            val userLicenseService = (AppData.mainApplication.component as DaggerAppComponent).getUserLicenseService()
            val subscriptionManagementService = SubscriptionManagementService()
            val log1 = LoggerFactory.getLogger(
                CloudDevicesSyncAndStatusServiceImp::class.java
            )
            val fireStoreDB1 = FirebaseFirestore.getInstance()
            val fireAuth = FirebaseAuth.getInstance()
            val orderService1 = AppData.mainApplication.component
                .getOrderService()
            val settingsService2 = AppData.mainApplication.component
                .getSettingsService()
            val params = HashMap<Any, Any?>()
            val log2 = LoggerFactory.getLogger(
                CloudOperationsFirebaseSyncServiceImp::class.java
            )
            val fireStoreDB2 = FirebaseFirestore.getInstance()
            val settingsService1 = AppData.mainApplication.component
                .getSettingsService()
            val cloudOperationService1 =
                AppData.mainApplication.component.getCloudOperationService()
            val settings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()
            fireStoreDB.setFirestoreSettings(settings)

            dateFormatyyyyMMddHHmmss.setTimeZone(TimeZone.getDefault())
            // Same single-observer rule as for admin tables: only this fragment gets
            // onDataChangedFromCloudSync.
            AppData.mCloudSyncObservers.clear()
            AppData.mCloudSyncObservers.add(this)
            // Returning true consumes any touch that reaches the root view, so it is not passed to
            // views behind the fragment.
            view.setOnTouchListener { v: View?, event: MotionEvent? ->
                true
            }

            // With no categories, a dialog that cannot be cancelled leads straight to creating
            // one.
            if (mTabs.size == 0) dialogCategoryError()

            if (mTabs.size > 0) selectedTableCategory = mTabs[0]
                .mTitle.toString()
            // Keeps every category page alive while swiping; with zero categories ViewPager raises
            // the limit to its minimum of 1.
            mViewPager.setOffscreenPageLimit(tableCategories.size)
            val pagerAdapter = TableManagementPagerAdapter(this, getChildFragmentManager())
            mViewPager.setAdapter(pagerAdapter)

            // Changing tab updates the selected category by the tab's title and leaves edit mode;
            // cleanScreen also moves the spinner to the new page index.
            mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    selectedTableCategory = mTabs[position].mTitle.toString()
                    cleanScreen()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            adptCategory = ArrayAdapter(
                requireActivity(), R.layout.spinner_dd_etxt_phone, categories
            )
            adptCategory.setDropDownViewResource(R.layout.spinnner_text_phone)
            spnTableCategory.setAdapter(adptCategory)
            spnTableCategory.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                // Turns the chosen name into an id on each selection; if getId throws, the earlier
                // categoryId stays.
                override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                    try {
                        categoryId = tableCategoryService.getId(categories[position].toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })
            if (!isScreenSetForTablet)
                infoTable.setText(LoginActivity.getStringResources().getString(R.string.TableManagement_Info)) else
                infoTable.setText(LoginActivity.getStringResources().getString(R.string.TableManagement_InfoTablet))
           
            // Switches between list and card modes. It stores the new mode in AppData.listOrCard,
            // resets the form and tells the pager to redraw so the pages pick up the mode. The
            // layout changes match the startup branches above.
            imgBtnChangeView.setOnClickListener(View.OnClickListener {
                if (AppData.listOrCard.equals(CARD.getDescription())) {
                    imgBtnChangeView.setBackground(
                        ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.menu_icon, MainApplication.appContext!!.theme
                        )
                    )
                    AppData.listOrCard = ListType.LIST.getDescription()
                    cleanScreen()
                    if (mViewPager.getAdapter() !=null)
                        mViewPager.getAdapter()!!.notifyDataSetChanged()
                    llTableSize.setVisibility(View.INVISIBLE)

                    // Set the weight value
                    val layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2f
                    )

                    // Apply the layout parameters to the LinearLayout
                    llTableView.setLayoutParams(layoutParams)
                    llInfoLine.setVisibility(View.VISIBLE)
                } else if (AppData.listOrCard.equals(ListType.LIST.getDescription())) {
                    imgBtnChangeView.setBackground(
                        ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.icon_list, MainApplication.appContext!!.theme
                        )
                    )
                    AppData.listOrCard = CARD.getDescription()
                    cleanScreen()
                    if (mViewPager.getAdapter() !=null)
                        mViewPager.getAdapter()!!.notifyDataSetChanged()

                    // Set the weight value
                    var layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1f
                    )

                    // Apply the layout parameters to the LinearLayout
                    llTableView.setLayoutParams(layoutParams)
                    llTableSize.setVisibility(View.VISIBLE)
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1f
                    )
                    // Apply the layout parameters to the LinearLayout
                    llTableSize.setLayoutParams(layoutParams)

                    llInfoLine.setVisibility(View.GONE)
                }
            })

            // Toggles the size setting between 5 and 3 and redraws the pages; any other value is
            // ignored.
            imgBtnTableSize.setOnClickListener(View.OnClickListener {
                if (AppData.tableSize == 5) {
                    AppData.tableSize = 3
                    cleanScreen()
                    if (mViewPager.getAdapter() !=null) mViewPager.getAdapter()!!
                        .notifyDataSetChanged()
                } else if (AppData.tableSize == 3) {
                    AppData.tableSize = 5
                    cleanScreen()
                    if (mViewPager.getAdapter() !=null) mViewPager.getAdapter()!!
                        .notifyDataSetChanged()
                }
            })
            // In "Add" mode this validates the form and inserts a table. In "Delete" mode, set by
            // onDataChanged, it deletes this.table, with a warning if a reservation exists.
            btnAdd.setOnClickListener(View.OnClickListener {
                if (btnAdd.getTag().equals("Add")) {
                    log.info("AdminTableFragment-> onCreateView -> btnAddUser.setOnClickListener ->" + btnAdd.getTag())
                    // The old error is cleared first, so it only shows again if the name is still
                    // blank. An empty detail is stored as "-" even when the name check fails.
                    txtTableName.setError(null)
                    if (txtTableName.getText().toString().equals("")) txtTableName.setError(
                        LoginActivity.getStringResources().getString(R.string.TableManagement_Error1)
                    )
                    if (txtTableDetail.getText().toString().equals("")) txtTableDetail.setText("-")

                    if (txtTableName.getText().toString().length > 0) {
                        try {
                            var ok = false
                            // Duplicate table names are compared ignoring case, so "T1" is
                            // rejected when "t1" exists. The loop does not stop at the first
                            // match.
                            for (table  in (tableService as TableServiceImpl).getTableList() as ArrayList<TableModel>) {
                                if (txtTableName.getText().toString().equals(table.getTableName(), true)
                                ) {
                                    GuiUtil.showAlert(
                                        getActivity(),
                                        getString(R.string.TableManagement_Alert1)
                                    )
                                    ok = true
                                }
                            }
                            // Field order, as copied in onDataChanged, is id, status, enabled,
                            // name, detail, previous status, master table id, order id, category
                            // id, action state. A new table is EMPTY in both status fields, with
                            // master id 0, order id -1 and action state 0.
                            if (!ok) {
                                (tableService as TableServiceImpl).insert(
                                    TableModel(
                                        0,
                                        (tableService as TableServiceImpl).getStatusCode((MealTableStatus.EMPTY.getDescription())),
                                        if (isTableEnabled.isChecked()) 1 else 0,
                                        txtTableName.getText().toString(),
                                        txtTableDetail.getText().toString(),
                                        (tableService as TableServiceImpl).getStatusCode((MealTableStatus.EMPTY.getDescription())), 0, (-1).toLong(),
                                        categoryId, 0
                                    ), DataOperationAction.LOCALDB.getAction()
                                )
                                // Success is reported, then the form returns to add mode and the
                                // pages redraw to show the new table.
                                Toast.makeText(getActivity(),
                                    getString(R.string.TableManagement_Toast1), Toast.LENGTH_SHORT).show()
                                cleanScreen()
                                if (mViewPager.getAdapter() !=null) mViewPager.getAdapter()!!
                                    .notifyDataSetChanged()
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } else if (btnAdd.getTag().equals("Delete")) {
                    // Copied into a local so the dialog callback below deletes the table chosen at
                    // click time.
                    val table = this.table
                    val reservationList = RezervationServiceImpl().getRezervationListofTable(
                        table.getTableId()
                    )
                    // Holds the earliest date among the reservations. Past dates count too; for
                    // dates of the 3rd and the 1st of a month, the 1st wins.
                    var nearestDate: Date? = null

                    // Rezervasyonların en yakın tarihini bul
                    for (i in reservationList as ArrayList<Rezervation>) {
                        if (i.date == null) {
                            continue
                        }
                        if (nearestDate == null || i.date!!.before(nearestDate)) {
                            nearestDate = i.date
                        }
                    }

                    // Eğer en yakın tarih varsa tarihi stringe dönüştür
                    if (nearestDate != null) {
                        // Month names are written in Turkish with the pattern "d MMMM yyyy,
                        // HH:mm", whatever the device locale.
                        val tr:Locale = Locale.forLanguageTag("tr")
                        val dateFormat =
                            SimpleDateFormat("d MMMM yyyy, HH:mm", tr)
                        val nearestDateStr = dateFormat.format(nearestDate)

                        // Dialog göster
                        AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                            .setTitle(getString(R.string.multipleOperationTextInfo))
                            .setMessage(getString(R.string.Table_Order) + " " + nearestDateStr + " " + getString(R.string.table_rezervation_warning))
                            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                                (tableService as TableServiceImpl).deleteTable(
                                    table,
                                    DataOperationAction.ALLDB.getAction()
                                )
                                cleanScreen()
                                if (mViewPager.adapter != null) mViewPager.adapter!!.notifyDataSetChanged()
                                if (dialog != null) {
                                    dialog.dismiss()
                                }
                            }
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show()
                    } else {
                        // If no reservation has a date, the plain delete confirmation is shown.
                        showDeleteConfirmationDialog(table)
                    }
                }
            })
            // Leaves edit mode without saving and redraws the pages.
            btnCancel.setOnClickListener(View.OnClickListener {
                log.info("AdminTableFragment-> onCreateView -> btnCancel.setOnClickListener")
                cleanScreen()
                if (mViewPager.getAdapter() !=null) mViewPager.getAdapter()!!.notifyDataSetChanged()
            })
            // Saves edits to this.table. The duplicate check skips the table's own id, so keeping
            // the same name is allowed.
            btnUpdate.setOnClickListener(View.OnClickListener {
                log.info("AdminTableFragment-> onCreateView -> btnUpdate.setOnClickListener")
                txtTableName.setError(null)
                if (txtTableName.getText().toString().equals("")) txtTableName.setError(
                    LoginActivity.getStringResources().getString(R.string.TableManagement_Error1)
                )
                if (txtTableName.getText().toString().length > 0) {
                    try {
                        var ok = false
                        for (mealtable in (tableService as TableServiceImpl).getTableList() as ArrayList<TableModel>) {
                            if ((txtTableName.getText().toString().equals(mealtable.getTableName(), true)) &&
                                (mealtable.getTableId() != table.getTableId())
                            ) {
                                GuiUtil.showAlert(
                                    getActivity(),
                                    getString(R.string.TableManagement_Alert1)
                                )
                                ok = true
                            }
                        }
                        if (!ok) {
                            (tableService as TableServiceImpl).updateinAdmin(TableModel(
                                    table.getTableId(),
                                    table.getStatusCode(), if (isTableEnabled.isChecked())
                                        1 else 0, txtTableName.getText().toString(),
                                    txtTableDetail.getText().toString(), table.getPrevStatusCode(),
                                    table.getMasterTableId(), table.getOrderId(), categoryId,
                                    0
                                ), DataOperationAction.LOCALDB.getAction()
                            )
                            Toast.makeText(
                                getActivity(),
                                getString(R.string.TableManagement_Toast3), Toast.LENGTH_SHORT
                            ).show()
                            cleanScreen()
                            if (mViewPager.getAdapter() !=null) mViewPager.getAdapter()!!
                                .notifyDataSetChanged()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return view
    }

    /**
     * Returns the form to add mode: clears the fields and errors, restores the button tags and
     * labels, hides Update and, on phones, collapses the panel with the dark info style. The
     * enabled checkbox is not reset here.
     */
    fun cleanScreen() {
        log.info("AdminTableFragment-> cleanScreen")
        if (!isScreenSetForTablet) infoTable.setText(
            LoginActivity.getStringResources().getString(R.string.TableManagement_Info)
        ) else infoTable.setText(
            LoginActivity.getStringResources().getString(R.string.TableManagement_InfoTablet)
        )
        txtTableName.setText("")
        btnAdd.setTag("Add")
        btnAdd.setText(LoginActivity.getStringResources().getString(R.string.add))
        btnAdd.setBackground(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.blue_rectangle,
                MainApplication.appContext!!.theme
            )
        )
        if (!isScreenSetForTablet) {
            btnQuickAdd.setTag("Add")
            btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.add))
        }
        btnUpdate.setVisibility(View.INVISIBLE)
        txtTableDetail.setText("")
        txtTableName.setError(null)
        // Uses the pager index as a spinner position, which is correct because categories and
        // mTabs share one order; a new table then defaults to the category in view.
        spnTableCategory.setSelection(mViewPager.getCurrentItem())
        if (!isScreenSetForTablet) {
            mLayout.setPanelState(PanelState.COLLAPSED)
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
        }
        // Rebuilds the button row with btnAdd alone.
        addButtonView()
    }

    /**
     * Blocks the screen until a category exists: the dialog cannot be cancelled and its only
     * button opens showAddCategoryDialog, whose Cancel reopens this dialog while mTabs is empty.
     */
    fun dialogCategoryError() {
        val builder = AlertDialog.Builder(
            requireActivity(),
            R.style.AlertDialogTheme
        )
        // Get the layout inflater
        val inflater = getLayoutInflater()
        val dialogView = inflater.inflate(R.layout.dialog_1button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
        btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok))
        txtMessage.setText(
            LoginActivity.getStringResources().getString(
                R.string.needcategorytable
            )
        )

        val dialog = builder.create()
        dialog.setCancelable(false)

        btnOk.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            showAddCategoryDialog()
        })

        dialog.show()
    }

    /**
     * Empties the button row and re-adds only btnAdd at weight 3, so btnUpdate and btnCancel are
     * no longer in the row while in add mode.
     */
    fun addButtonView() {
        // Add the buttons to the LinearLayout
        llButtonsCancelAdd.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT, 3f)
        // Apply the layout parameters to the button
        btnAdd.setLayoutParams(layoutParams)
        val params = btnAdd.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Margins are in pixels, 15 on each side. btnCancel gets the same params instance as
        // btnAdd.
        params.rightMargin = 15
        params.leftMargin = 15
        btnAdd.setLayoutParams(params)
        btnCancel.setLayoutParams(params)
        llButtonsCancelAdd.addView(btnAdd)
    }

    /**
     * Detach then attach with commitNow tears down and rebuilds this fragment's view right away,
     * so onCreateView and onViewCreated run again. onCreate does not run again, so mTabs and
     * categories keep the values loaded at creation. disallowAddToBackStack keeps both steps off
     * the back stack.
     */
    fun refreshScreen() {
        val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
        fragmentManager.beginTransaction()
            .detach(this@TableManagementFragment).disallowAddToBackStack().commitNow()
        val fragmentManager2: FragmentManager = requireActivity().supportFragmentManager
        fragmentManager2.beginTransaction().attach(this)
            .disallowAddToBackStack().commitNow()
    }

    fun closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        val currentFocus: View? = requireActivity().getCurrentFocus()

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (currentFocus != null) {
            // now assign the system
            // service to InputMethodManager
            val manager: InputMethodManager
                    = requireActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // Flag 0 hides the keyboard in every case, not only when it was opened implicitly.
            manager.hideSoftInputFromWindow(
                currentFocus.windowToken, 0
            )
        }
    }

    /**
     * Entry point for the edit mode. The incoming table must not be null (the !! throws). It is
     * copied field by field into this.table, so the edit state does not share the caller's object.
     * The method then fills the form, switches btnAdd to Delete, shows Update and, on phones,
     * expands the panel.
     */
    override fun onDataChanged(table: TableModel?) {
        TableModel(
            table!!.getTableId(),
            table.getStatusCode(),
            table.getIsEnabled(),
            table.getTableName(),
            table.getTableDetail(),
            table.getPrevStatusCode(),
            table.getMasterTableId(),
            table.getOrderId(),
            table.getTableCategoryId(),
            table.getActionState()
        ).also { this.table = it }
        log.info("AdminTableFragment->  openScreen")
        txtTableName.setText(table.getTableName())
        txtTableDetail.setText(table.getTableDetail())
        // A null or 0 enabled value unchecks the box; any other number checks it.
        if (table.getIsEnabled() != null && table.getIsEnabled() != 0)
            isTableEnabled.setChecked(true)
        else isTableEnabled.setChecked(false)

        // Finds the spinner position by the category's name; ArrayAdapter.getPosition returns -1
        // when the name is not in the list.
        val pos = adptCategory.getPosition(tableCategoryService.getTableCategoryName(table.getTableCategoryId()))
        spnTableCategory.setSelection(pos)
        btnUpdate.setVisibility(View.VISIBLE)
        btnAdd.setBackground(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.red_rectangle, MainApplication.appContext!!.theme
            )
        )
        // These tags are what the btnAdd and btnQuickAdd handlers branch on.
        btnAdd.setTag("Delete")
        btnAdd.setText(LoginActivity.getStringResources().getString(R.string.delete))
        btnUpdate.setText(LoginActivity.getStringResources().getString(R.string.update))
        if (!isScreenSetForTablet) {
            btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.update))
            btnQuickAdd.setTag("Update")
        }
        infoTable.setText(table.getTableName() + " : " + getString(R.string.TableManagement_Edit))
        if (!isScreenSetForTablet) {
            mLayout.setPanelState(PanelState.EXPANDED)
            llInfo.setBackground(
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.white_rectangle, MainApplication.appContext!!.theme
                )
            )
            infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        // Rebuilds the row as Delete and Update side by side, each at weight 1.5, with 15 px outer
        // margins and 5 px margins between them.
        llButtonsCancelAdd.removeAllViews()
        var layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT, 1.5f)
        // Apply the layout parameters to the button
        btnAdd.setLayoutParams(layoutParams)
        var params = btnAdd.getLayoutParams() as ViewGroup.MarginLayoutParams
        params.leftMargin = 15
        params.rightMargin = 5
        btnAdd.setLayoutParams(params)
        layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT, 1.5f
        )

        // Apply the layout parameters to the button
        btnUpdate.setLayoutParams(layoutParams)
        params = btnUpdate.getLayoutParams() as ViewGroup.MarginLayoutParams
        params.rightMargin = 15
        params.leftMargin = 5
        btnUpdate.setLayoutParams(params)

        // btnCancel's margins are updated, but it is not added to the row.
        params = btnCancel.getLayoutParams() as ViewGroup.MarginLayoutParams
        params.rightMargin = 15
        params.leftMargin = 15
        btnCancel.setLayoutParams(params)
        llButtonsCancelAdd.addView(btnAdd)
        llButtonsCancelAdd.addView(btnUpdate)
    }

    /**
     * Dialog for a new category name. A blank name is ignored and an exact, case-sensitive
     * duplicate shows an alert. Otherwise the category is inserted with id 0 through LOCALDB and
     * the screen is rebuilt the same way as after a rename.
     */
    fun showAddCategoryDialog() {
        val builder = AlertDialog.Builder(
            getContext(),
            R.style.AlertDialogTheme
        )
        // Get the layout inflater
        val inflater = getLayoutInflater()
        val dialogView = inflater.inflate(R.layout.dialog_1edittext_2button, null)
        builder.setView(dialogView)
        // Add custom title
        val titleView = TextView(getContext())
        titleView.text =
            LoginActivity.getStringResources().getString(R.string.AddCategory)
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 18f
        titleView.setTypeface(null, Typeface.BOLD)
        builder.setCustomTitle(titleView)

        val txtTableCategory = dialogView.findViewById<EditText>(R.id.txtMealCategory)
        val btnAdd = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnAdd.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

        val dialog = builder.create()
        btnAdd.setOnClickListener(View.OnClickListener {
            log.info("Button.setOnClickListener:showAddCategoryDialog->btnAdd")
            try {
                if (!txtTableCategory.getText().toString().equals("")) {
                        var ok = false
                        for (category in tableCategoryService.tableCategoryList
                        ) {
                            if (txtTableCategory.getText().toString()
                                    .equals(category.getTableCategoryName())
                            ) {
                                GuiUtil.showAlert(
                                    getActivity(),
                                    getString(R.string.MealManagement_Alert9)
                                )
                                ok = true
                            }
                        }
                        if (!ok) {
                            // The TableCategory is built only from id 0 and the typed name.
                            tableCategoryService.insert(
                                TableCategory(
                                    0, txtTableCategory.getText().toString()
                                ), DataOperationAction.LOCALDB.getAction()
                            )
                            // Replaces this fragment with a new instance so the new category
                            // appears as a tab and in the spinner.
                            if (getActivity() != null) {
                                val fragmentManager: FragmentManager = getActivity()!!.getSupportFragmentManager()
                                val ft: FragmentTransaction = fragmentManager.beginTransaction()
                                ft.addToBackStack(null)
                                ft.replace(R.id.frame_container, TableManagementFragment(), null)
                                ft.commit()
                            }
                            dialog.dismiss()
                            cleanScreen()
                            refreshScreen()
                        }
                }
            } catch (e: Throwable) {
                log.error("btnAdd error. " + Util.getErrorAndShowMsg(e, getActivity()))
            }
        })
        btnCancel.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // Cancelling while no category exists returns to dialogCategoryError, so this path
            // cannot leave the screen with zero categories.
            if (mTabs.size == 0) dialogCategoryError()
        })
        dialog.show()
    }

    /**
     * Confirms and then deletes the selected category, but only when it holds no tables. The
     * message falls back to the first stored category when none is selected. The checks and the
     * deletion themselves use selectedTableCategory.
     */
    fun showDelTableCategoryDialog() {
        val builder = AlertDialog.Builder(
            getContext(),
            R.style.AlertDialogTheme
        )
        // Get the layout inflater
        val inflater = getLayoutInflater()
        val dialogView = inflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        var category = selectedTableCategory
        if (category == null) try {
            category = tableCategoryService.tableCategoryList[0]
                .getTableCategoryName()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok))
        btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel))
        txtMessage.setText(category + " " + getString(R.string.TableManagement_Alert3))

        val dialog = builder.create()
        btnOk.setOnClickListener(View.OnClickListener {
            // a category that still holds tables can not be deleted
                try {
                    log.info("Button.setOnClickListener:AdminTableFragment-onCreateView-dialog->btnDelete")
                    // Loads the tables filed under the selected category's id; if there are any,
                    // an alert is shown and the handler returns before deleting.
                    val mealTableList = (tableService as TableServiceImpl).getTableList(
                        tableCategoryService.getId(this.selectedTableCategory)
                    )
                    if (mealTableList.size != 0) {
                        GuiUtil.showAlert(
                            getActivity(),
                            getString(R.string.TableManagement_Alert14)
                        )
                        return@OnClickListener
                    }
                } catch (e: Throwable) {
                    // If the lookup throws, only a log line is written and execution goes on to
                    // the deletion below.
                    log.error("Error while deleting meal category: " + e.message)
                }
            try {
                for (categoryIn in tableCategoryService.tableCategoryList) {
                    categoryIn.getTableCategoryName().equals(selectedTableCategory)
                }
                // The category is deleted by name through LOCALDB.
                tableCategoryService!!.delete(
                    selectedTableCategory,
                    DataOperationAction.LOCALDB.action
                )
                // renumber the remaining categories and save them to localDB
                val cats = tableCategoryService.tableCategoryList
                // Sorted by stored position, then numbered from 0, so the gap left by the deleted
                // category closes: positions 0, 1, 3 become 0, 1, 2.
                Collections.sort<TableCategory?>(
                    cats
                ) { t1: TableCategory?, t2: TableCategory? ->
                    t1!!.getTableCategoryPosition() - t2!!.getTableCategoryPosition()
                }
                var cnt = 0
                for (cat in cats) {
                    cat!!.setTableCategoryPosition(cnt++)
                }
                // All renumbered categories are saved in one call before the screen is rebuilt.
                tableCategoryService.updateList(cats, DataOperationAction.LOCALDB.getAction())
                if (getActivity() != null) {
                    val fragmentManager: FragmentManager = getActivity()!!.getSupportFragmentManager()
                    val ft: FragmentTransaction = fragmentManager.beginTransaction()
                    ft.addToBackStack(null)
                    ft.replace(R.id.frame_container, TableManagementFragment(), null)
                    ft.commit()
                }
                dialog.dismiss()

                cleanScreen()
                refreshScreen()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        })
        btnCancel.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * Reacts to remote changes by class name; the id is not used. A table change only resets the
     * form. A category change rebuilds the screen with a new fragment, and this replace has no
     * back stack entry, unlike the local category edits.
     */
    override fun onDataChangedFromCloudSync(id: Long, className: String) {
        if (
            className.equals(TableName.MEALTABLE.getDescription())
        ) cleanScreen()
        if (className.equals(TableName.TABLECATEGORY.getDescription())) {
            if (getActivity() != null) {
                val fragmentManager: FragmentManager = getActivity()!!.getSupportFragmentManager()
                val ft: FragmentTransaction = fragmentManager.beginTransaction()
                ft.replace(R.id.frame_container, TableManagementFragment(), null)
                ft.commit()
            }
            cleanScreen()
            refreshScreen()
        }
    }

    /**
     * Plain delete confirmation, used when the table has no dated reservation. The table must not
     * be null (the message uses !!). Confirming closes the dialog first, deletes with LOCALDB,
     * returns to add mode and redraws the pages.
     */
    fun showDeleteConfirmationDialog(table: TableModel?) {
        val builder = AlertDialog.Builder(
            getContext(),
            R.style.AlertDialogTheme
        )
        // Get the layout inflater
        val inflater = getLayoutInflater()
        val dialogView = inflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok))
        btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel))
        txtMessage.setText(
            table!!.getTableName() + " " + getString(R.string.MealManagement_Alert3)
        )

        val dialog = builder.create()
        btnOk.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
                try {
                        (tableService as TableServiceImpl).deleteTable(
                            table,
                            DataOperationAction.LOCALDB.getAction()
                        )
                        cleanScreen()
                        if (mViewPager.adapter != null) mViewPager.getAdapter()!!.notifyDataSetChanged()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
        })
        btnCancel.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }

}
