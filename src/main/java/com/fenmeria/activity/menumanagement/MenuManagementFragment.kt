/*
 * Lets a user browse the saved menus, fill in a two-tab form (menu details and menu content), and
 * add, update or delete a menu. A tap on a menu in the list arrives as an AdminMenuObserver
 * callback. openDetail then loads that menu into the shared AppData.menu and into the form.
 * Changes to a menu's items arrive through AdminMenuItemObserver and open product or option dialog
 * fragments, whose listener rebuilds the content list with RefreshData. Images go from the camera
 * or gallery through uCrop and a preview dialog into imgMenu, and are JPEG-encoded into the menu
 * when it is saved. cleanScreen returns everything to add mode and replaces AppData.menu with a
 * fresh Menu.
 */
package com.fenmeria.activity.menumanagement

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.mealmanagement.MealDetailPagerAdapter
import com.fenmeria.activity.quickorder.OrderProductCardAdapter
import com.fenmeria.adminObservers.AdminMenuItemObserver
import com.fenmeria.adminObservers.AdminMenuObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuContentShow
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.util.DecimalDigitsInputFilter
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.slidinguppanel.NestedScrollableViewHelper
import com.fenmeria.util.slidinguppanel.PanelState
import com.fenmeria.util.slidinguppanel.SlidingUpPanelLayout
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.util.FileUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil.hideKeyboard as closeKeyboard

/**
 * Registers itself as the only admin-menu, menu-item and cloud-sync observer in AppData while its
 * view exists. It removes itself again in onDestroyView, so callbacks reach it only between
 * onCreateView and onDestroyView.
 */
class MenuManagementFragment : Fragment(), IOnBackPressed, AdminMenuObserver, AdminMenuItemObserver,
    CloudSyncObserver {

    // Dagger services
    lateinit var menuService: MenuService
    /**
     * Provides the category list, name and id lookups, and the DAO that openDetail uses to find a
     * menu's category.
     */
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var orderService: OrderService

    // UI Components
    lateinit var btnAddcontent: Button
    lateinit var btnCancel: Button
    lateinit var btnUpdate: Button
    lateinit var btnVerify: Button
    lateinit var cashRegisterViewPager: ViewPager2
    lateinit var chkEnabled: CheckBox
    lateinit var chkEnabledonline: CheckBox
    lateinit var fab: FloatingActionButton
    lateinit var imgMenu: ImageView
    lateinit var imgMenuAdd: ImageButton
    lateinit var imgMenuDelete: ImageButton
    lateinit var info: TextView
    lateinit var layoutImageAdd: LinearLayout
    lateinit var layoutImageRemove: LinearLayout
    lateinit var listSection: ExpandableListView
    lateinit var listView: ListView
    lateinit var llAdd: LinearLayout
    lateinit var llAddImage: LinearLayout
    lateinit var llButtonsCancelAdd: LinearLayout
    lateinit var llDelete: LinearLayout
    lateinit var llInfo: LinearLayout
    lateinit var llMenuEditContent: LinearLayout
    lateinit var llMenuVisible: CoordinatorLayout
    /**
     * Assigned only on non-tablet layouts in setupListeners. Every access sits behind the
     * isScreenSetForTablet check; an access on a tablet would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mLayout: SlidingUpPanelLayout
    /**
     * The two pager pages are inflated without a parent in initializeView, so their layout params
     * are set there by hand.
     */
    lateinit var menuContentView: View
    lateinit var menuInfoView: View
    lateinit var spnCategory: Spinner
    lateinit var tabLayout: TabLayout
    lateinit var txtDesc: EditText
    lateinit var txtDiscountPrice: EditText
    lateinit var txtName: EditText
    lateinit var txtPrepareTime: EditText
    lateinit var txtPrice: EditText
    /**
     * Non-null only after openDetail loaded an existing menu (edit mode); null means add mode. It
     * decides whether cleanScreen empties the item list, which colours the collapsed panel uses,
     * and which menu id the content dialogs receive.
     */
    var menuselected: Menu? = null

    // Camera/Image
    var currentPhotoPath: String = ""
    /**
     * Kept with mDestinationUri so the preview dialog's "try again" button can reopen the crop
     * with the same input and output.
     */
    var mSourceUri: Uri? = null
    var mDestinationUri: Uri? = null
    /**
     * Set from the category spinner through getIdByName, and written into the menu's categoryId by
     * save, update and selectContentType. Until the spinner reports a selection it stays 1.
     */
    var childMealCategoryId: Long = 1L

    // ==================== Lifecycle Methods ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared order stack is emptied before the services are resolved, so this screen
        // starts without leftover order state.
        log.info("AdminMenuFragment-> onCreate Started")
        super.onCreate(savedInstanceState)
        AppData.orderStack.clear()

        // Initialize Dagger services
        val component = AppData.mainApplication.component!!
        menuService = component.getMenuService()
        // The meal and settings service results are discarded; these calls only make the component
        // resolve them.
        component.getMealService()
        component.getSettingsService()
        mealCategoryService = component.getMealCategoryService()
        orderService = component.getOrderService()
    }

    /**
     * Inflation happens outside the try. A failure inside initializeView is logged and shown
     * through Util.getErrorAndShowMsg, and the view is still returned, possibly with only some
     * views wired.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log.info("AdminMenuFragment-> onCreateView")
        val view = inflater.inflate(R.layout.fragment_menu_management, container, false)
        try {
            initializeView(view)
        } catch (ex: Throwable) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(ex, activity))
        }
        return view
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 201 is the request code openCrops uses. The current grant state of every camera
        // permission is checked again instead of reading grantResults, and any missing grant ends
        // the method without opening the image dialog.
        if (requestCode == 201) {
            for (permission in PERMISSION_CAMERA) {
                if (ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            showImageDialog()
        }
    }

    /**
     * Camera (610), gallery (609) and crop are started from the host activity, so their results
     * reach the activity's onActivityResult. They arrive here only if the activity passes them on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Every branch needs RESULT_OK, so a cancelled camera, gallery or crop result does
        // nothing.
        when {
            // The camera app wrote the photo into the file at currentPhotoPath. A new empty file
            // is created as the crop output, and both URIs are kept for a later retry.
            requestCode == 610 && resultCode == Activity.RESULT_OK -> {
                val sourceUri = Uri.fromFile(File(currentPhotoPath))
                // This call also repoints currentPhotoPath at the new destination file, so the
                // source URI must be built first, as on the line above.
                val destinationUri = Uri.fromFile(getImageFile())
                mSourceUri = sourceUri
                mDestinationUri = destinationUri
                openCropActivity(sourceUri, destinationUri)
            }

            // UCrop.getOutput reads the cropped image URI from the result intent, and the preview
            // dialog then lets the user accept it.
            requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK -> {
                intent?.let { data ->
                    showImagePreviewDialog(UCrop.getOutput(data))
                }
            }

            // Gallery result: data.data is the picked image URI. If it is missing, the !! throws,
            // and the catch below only prints the trace, so no crop starts.
            requestCode == 609 && resultCode == Activity.RESULT_OK -> {
                intent?.let { data ->
                    try {
                        val sourceUri = data.data
                        val destinationUri = Uri.fromFile(getImageFile())
                        mSourceUri = sourceUri
                        mDestinationUri = destinationUri
                        openCropActivity(sourceUri!!, destinationUri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Every back press clears the form back to add mode, and the method always returns false.
     */
    override fun onBackPressed(): Boolean {
        cleanScreen()
        return false
    }

    /**
     * Undoes the registrations made in setupObservers before the views go away, so AppData stops
     * calling into this fragment.
     */
    override fun onDestroyView() {
        AppData.mAdminMenuObservers.remove(this)
        AppData.mAdminMenuItemObservers.remove(this)
        AppData.mCloudSyncObservers.remove(this)
        super.onDestroyView()
    }

    // ==================== Observer Callbacks ====================

    override fun onDataChanged(menu: Menu, operation: String) {
        // On phones, any menu change restyles the info bar white with dark text and hides it. Only
        // the SELECTED operation then loads the menu into the form; other operations stop after
        // the restyle.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            llInfo.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.white_rectangle,
                MainApplication.appContext.theme
            )
            info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            llInfo.visibility = View.GONE
        }

        if (operation == Constants.StockOperaiton.SELECTED.description) {
            // btnUpdate is tagged here before openDetail runs; openDetail itself sets btnVerify's
            // tag.
            btnUpdate.tag = "Update Menu"
            openDetail(menu)
        }
    }

    override fun onDataChanged(item: Menu.Menu_Item, operation: String) {
        // Handle menu item changes
        when {
            operation == Constants.MenuOperation.UPDATE_ITEM.description -> handleUpdateItem(item, operation)
            operation == Constants.MenuOperation.DELETE_ITEM.description -> handleDeleteItem(item)
            operation == Constants.MenuOperation.ADD_ITEM_OPTION.description -> handleAddItemOption(item, operation)
        }
    }

    override fun onDataChangedFromCloudSync(id: Long, operation: String) {
        // The id is ignored: any cloud sync of the MENU table resets the form and rebuilds the
        // list adapter from the service's menuList.
        if (operation == Constants.TableName.MENU.description) {
            cleanScreen()
        }
    }

    // ==================== Helper Methods ====================

    private fun initializeView(view: View) {
        menuInfoView = layoutInflater.inflate(R.layout.fragment_menu_fragment_menu_info, null)
        menuContentView = layoutInflater.inflate(R.layout.fragment_menu_fragment_menu_content, null)

        menuInfoView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        menuContentView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        // The order matters. initializeMainUI and setupListeners use views that the three init
        // calls look up, and setupListeners ends in cleanScreen, which touches views from all
        // three.
        initMainViews(view)
        initInfoViews()
        initContentViews()
        setupObservers()
        initializeMainUI()
        setupPager()
        setupListeners(view)
    }

    fun initMainViews(view: View) {
        listView = view.findViewById(R.id.listView)
        // The llnoorder view is shown in place of the list whenever the menu adapter is empty.
        listView.emptyView = view.findViewById<View>(R.id.llnoorder)
        fab = view.findViewById(R.id.fbtnhelp)
        llInfo = view.findViewById(R.id.llInfo)
        info = view.findViewById(R.id.info)
        tabLayout = view.findViewById(R.id.tabLayout)
        cashRegisterViewPager = view.findViewById(R.id.cash_register_viewpager2)
        llButtonsCancelAdd = view.findViewById(R.id.llButtonsCancelAdd)
        btnVerify = view.findViewById(R.id.btnVerify)
        btnUpdate = view.findViewById(R.id.btnUpdate)
        btnCancel = view.findViewById(R.id.btnCancel)
    }

    fun initInfoViews() {
        txtName = menuInfoView.findViewById(R.id.txtName)
        txtPrice = menuInfoView.findViewById(R.id.txtPrice)
        // Both price fields get a DecimalDigitsInputFilter built from AppData.decimalDigits,
        // attached before any text is set.
        txtPrice.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(AppData.decimalDigits))
        txtDiscountPrice = menuInfoView.findViewById(R.id.txtDiscountPrice)
        txtDiscountPrice.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(AppData.decimalDigits))
        txtPrepareTime = menuInfoView.findViewById(R.id.txtPrepareTime)
        chkEnabled = menuInfoView.findViewById(R.id.chkEnabled)
        chkEnabledonline = menuInfoView.findViewById(R.id.chkEnabledonline)
        spnCategory = menuInfoView.findViewById(R.id.spnCategory)
        txtDesc = menuInfoView.findViewById(R.id.txtDesc)
        llAddImage = menuInfoView.findViewById(R.id.llAddImage)
        llAdd = menuInfoView.findViewById(R.id.llAdd)
        imgMenuAdd = menuInfoView.findViewById(R.id.imgMenuAdd)
        llDelete = menuInfoView.findViewById(R.id.llDelete)
        imgMenuDelete = menuInfoView.findViewById(R.id.imgMenuDelete)
        imgMenu = menuInfoView.findViewById(R.id.imgMenu)
        layoutImageAdd = menuInfoView.findViewById(R.id.layoutImageAdd)
        layoutImageRemove = menuInfoView.findViewById(R.id.layoutImageRemove)
        llMenuVisible = menuInfoView.findViewById(R.id.llMenuVisible)
    }

    fun initContentViews() {
        llMenuEditContent = menuContentView.findViewById(R.id.llMenuEditContent)
        btnAddcontent = menuContentView.findViewById(R.id.btnAddcontent)
        listSection = menuContentView.findViewById(R.id.listSection)
    }

    private fun initializeMainUI() {
        // The cast requires menuService to be a MenuServiceImpl, otherwise ClassCastException. The
        // list shows that implementation's menuList directly.
        val adapter = MenuFragmentAdapter(requireContext(), (menuService as MenuServiceImpl).menuList)
        listView.adapter = adapter

        val byName = Comparator<MealCategory> { category1, category2 ->
            category1.categoryName.compareTo(category2.categoryName)
        }
        // categoryNameList lives in the companion object and is shared by every instance of this
        // fragment, so it is emptied before it is refilled.
        categoryNameList.clear()

        @Suppress("UNCHECKED_CAST")
        val mealCategoryList = mealCategoryService.mealCategoryList as ArrayList<MealCategory>
        Collections.sort(mealCategoryList, byName)

        mealCategoryList.forEach { categoryNameList.add(it.categoryName) }

        val categoryAdapter = ArrayAdapter(
            requireActivity(),
            R.layout.spinner_dd_etxt_phone,
            categoryNameList
        ).apply {
            setDropDownViewResource(R.layout.spinnner_text_phone)
        }

        spnCategory.adapter = categoryAdapter
        // The loop keeps the getPos result of the last category whose categoryPosition is 0, and
        // the spinner gets that value minus one. If getPos returns 3, index 2 is selected. If no
        // category has position 0, position stays 0 and setSelection receives -1.
        var position = 0
        @Suppress("UNCHECKED_CAST")
        val categories = mealCategoryService.mealCategoryList as ArrayList<MealCategory>
        for (category in categories) {
            if (category.categoryPosition == 0) {
                position = mealCategoryService.getPos(category.categoryName)
            }
        }
        spnCategory.setSelection(position - 1)
    }

    private fun setupPager() {
        // The pager adapter maps page 0 to the info form and every other position to the content
        // page.
        val adapter = MealDetailPagerAdapter { position ->
            if (position == 0) menuInfoView else menuContentView
        }
        cashRegisterViewPager.adapter = adapter
        // The mediator names tab 0 "menu" and tab 1 "menu content" from string resources, and
        // attach() binds the tabs to the pager pages.
        TabLayoutMediator(
            tabLayout,
            cashRegisterViewPager,
        ) { tab: TabLayout.Tab, position: Int ->
            when (position) {
                0 -> tab.text = LoginActivity.getStringResources().getString(R.string.menu)
                1 -> tab.text = LoginActivity.getStringResources().getString(R.string.menuContent)
            }
        }.attach()
    }

    private fun setupListeners(view: View) {
        fab.setOnClickListener { Util.showWarningYoutube(activity, this) }
        spnCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The id comes from the selected category's name through getIdByName, so duplicate
            // category names resolve to whatever id the service returns for that name.
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                val selectedMealCategory: String = parent?.getItemAtPosition(position).toString()
                childMealCategoryId = mealCategoryService.getIdByName(selectedMealCategory)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            mLayout = view.findViewById(R.id.sliding_layout)
            mLayout.setTouchEnabled(true)
            // Consume clicks so they don't fall through to the panel underneath
            llAddImage.setOnClickListener { }
            llMenuEditContent.setOnClickListener { }
            llMenuVisible.setOnClickListener { }

            mLayout.setScrollableViewHelper(NestedScrollableViewHelper())
            // Only transitions into COLLAPSED do anything. In edit mode the bar is white with dark
            // text; in add mode it is dark with white text. In both cases the bar becomes visible
            // again.
            val panelListener: SlidingUpPanelLayout.PanelSlideListener = object :
                SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(panel: View?, slideOffset: Float) {}
                override fun onPanelStateChanged(
                    panel: View?,
                    previousState: PanelState?,
                    newState: PanelState?
                ) {
                    if (newState == PanelState.COLLAPSED) {
                        if (menuselected != null) {
                            llInfo.background = ResourcesCompat.getDrawable(
                                LoginActivity.getStringResources(),
                                R.drawable.white_rectangle,
                                MainApplication.appContext.theme
                            )
                            info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                        } else {
                            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            info.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                        }
                        llInfo.visibility = View.VISIBLE
                    }
                }
            }

            // The listener is added straight into the layout's listener list, under that list's
            // own lock.
            synchronized(mLayout.mPanelSlideListeners) {
                mLayout.mPanelSlideListeners.add(panelListener)
            }
        }

        // The button row starts in add-mode layout, and cleanScreen puts all fields and flags into
        // their add-mode state before any listener can fire.
        AddButtonView()
        cleanScreen()

        // btnAddcontent, btnVerify and btnUpdate share MenuManagementFragmentActionClickListener
        // and differ only in the int passed to it.
        btnAddcontent.setOnClickListener(MenuManagementFragmentActionClickListener(this, 2))
        // The image button and its surrounding layout share the same handlers, so a tap on either
        // area starts the permission check or clears the image.
        imgMenuAdd.setOnClickListener { openCrops() }
        imgMenuDelete.setOnClickListener { deleteImage() }
        llAdd.setOnClickListener { openCrops() }
        llDelete.setOnClickListener { deleteImage() }

        btnVerify.setOnClickListener(MenuManagementFragmentActionClickListener(this, 6))
        btnUpdate.setOnClickListener(MenuManagementFragmentActionClickListener(this, 7))
        // Cancel only resets the form; it does not ask for confirmation.
        btnCancel.setOnClickListener { cleanScreen() }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Switching tabs hides the soft keyboard so it does not cover the other page.
                closeKeyboard(requireActivity())
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupObservers() {
        MenuFragmentAdapter().selected = -1L
        // Each list is cleared before this fragment is added, so this instance is afterwards the
        // only observer in each of the three lists.
        AppData.mAdminMenuObservers.clear()
        AppData.mAdminMenuObservers.add(this)

        // The meal service is set on a MenuContentDetailAdapter created just for this assignment.
        MenuContentDetailAdapter().mealService = AppData.mainApplication.component!!.getMealService()
        AppData.mAdminMenuItemObservers.clear()
        AppData.mAdminMenuItemObservers.add(this)

        // Cloud sync setup: resolves the services it relies on and enables Firestore offline persistence
        FirebaseCrashlytics.getInstance()
        val firestore = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val component = AppData.mainApplication.component!!
        component.getMealService()
        component.getMealCategoryService()
        component.getCustomerService()
        component.getTableService()
        component.getOnlineSyncTableService()
        component.getRestaurantDataService()
        component.getPropertyService()
        component.getUserService()
        component.getSettingsService()
        component.getTableCategoryService()
        component.getRezervationService()
        component.getOrderService()
        component.getPocketOrderService()
        component.getCloudOperationService()
        component.getMenuService()
        component.getExpenseService()
        component.getPrinterSelectionService()
        component.getUnitTypeService()
        component.getSystemStatusService()
        component.getStockHistoryService()
        component.getPlayStoreManagerService()
        component.getUserLicenseService()
        SubscriptionManagementService()
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        component.getOrderService()
        component.getSettingsService()
        FirebaseFirestore.getInstance()
        component.getSettingsService()
        component.getCloudOperationService()
        // Firestore accepts new settings only before the instance is first used; after that
        // setFirestoreSettings throws IllegalStateException, which would end in onCreateView's
        // catch.
        val settings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.setFirestoreSettings(settings)

        AppData.mCloudSyncObservers.clear()
        AppData.mCloudSyncObservers.add(this)
    }

    /**
     * Only the first entry of PERMISSION_CAMERA is checked. When it is missing, the dialog opens
     * later from onRequestPermissionsResult with code 201 instead of here.
     */
    private fun openCrops() {
        if (ContextCompat.checkSelfPermission(requireActivity(), PERMISSION_CAMERA[0])
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(PERMISSION_CAMERA, 201)
        } else {
            showImageDialog()
        }
    }

    /**
     * Each of the three buttons dismisses the dialog. Camera and gallery start their activity
     * first, and their results arrive with codes 610 and 609.
     */
    private fun showImageDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val view = layoutInflater.inflate(R.layout.dialog_addimage, null)
        builder.setView(view)

        val btnTakePic = view.findViewById<Button>(R.id.btntakepic)
        val btnPickGallery = view.findViewById<Button>(R.id.btnpickgallery)
        val btnCancel = view.findViewById<Button>(R.id.btncancel)

        val dialog = builder.create()

        btnTakePic.setOnClickListener {
            openCamera()
            dialog.dismiss()
        }

        btnCancel.setOnClickListener { dialog.dismiss() }

        btnPickGallery.setOnClickListener {
            openImagesDocument()
            dialog.dismiss()
        }

        dialog.show()
    }

    fun openCamera() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val photoFile = getImageFile()

            val photoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    requireContext(),
                    "com.fenmeria.provider",
                    photoFile
                )
            } else {
                Uri.fromFile(photoFile)
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Started from the host activity, so the 610 result goes to the activity first, as the
            // note above onActivityResult says.
            requireActivity().startActivityForResult(intent, 610)
        } catch (ex: ActivityNotFoundException) {
            requireActivity().runOnUiThread {
                singleButtonDialog(
                    getString(R.string.cameraNotAvailable),
                    requireContext(),
                    "", false, false
                )
            }
            log.error(ex.message)
        }
    }

    /**
     * uCrop is configured for free-form cropping, app-coloured bars, and PNG output at quality 50.
     * It is launched from the activity with results capped at 1200x900 pixels.
     */
    fun openCropActivity(sourceUri: Uri, destinationUri: Uri) {
        val options = UCrop.Options().apply {
            setCompressionQuality(50)
            setCropFrameColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            setStatusBarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            setCompressionFormat(Bitmap.CompressFormat.PNG)
            setToolbarWidgetColor(LoginActivity.getStringResources().getColor(R.color.White))
            setFreeStyleCropEnabled(true)
        }

        UCrop.of(sourceUri, destinationUri)
            .withMaxResultSize(1200, 900)
            .withOptions(options)
            .start(requireActivity())
    }

    /**
     * Shows the cropped image next to the name and price currently typed in the form. Only Yes
     * copies the image into the form; No discards it, and Try again reruns the crop.
     */
    private fun showImagePreviewDialog(output: Uri?) {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val view = layoutInflater.inflate(R.layout.dialog_image_preview, null)
        builder.setView(view)

        val btnYes = view.findViewById<Button>(R.id.btnYes)
        val btnNo = view.findViewById<Button>(R.id.btnNo)
        val btnTryAgain = view.findViewById<Button>(R.id.btnTryAgain)
        val tvPricePreview = view.findViewById<TextView>(R.id.tvPricePreview)
        val tvMealNamePreview = view.findViewById<TextView>(R.id.tvMealNamePreview)
        val imgData = view.findViewById<ImageView>(R.id.imgData)

        val dialog = builder.create()

        try {
            // getFile returns null for a null URI, an unresolvable one or an http(s) path.
            // FileInputStream then throws, the catch logs it, and the dialog still opens without a
            // picture.
            val file = getFile(context, output)
            val fis = FileInputStream(file)

            // First pass reads only the image size; calculateInSampleSize then picks a sample size
            // for a 300x200 target, and the second pass decodes the scaled bitmap.
            val opt = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                // use closes this first stream; a fresh stream is opened for the real decode
                // because the first one has already been read.
                fis.use { BitmapFactory.decodeStream(it, null, this) }
                inSampleSize = OrderProductCardAdapter.calculateInSampleSize(this, 300, 200)
                inJustDecodeBounds = false
            }

            val bmp = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, opt) }

            if (opt.outWidth.toDouble() / opt.outHeight >= 1.3) {
                imgData.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                imgData.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }

            imgData.setImageBitmap(bmp)
            tvMealNamePreview.text = txtName.text
            val mealPrice = txtPrice.text.toString()
            // AppData.isSymbolOnLeft decides which side of the typed price the currency symbol
            // goes on, with one space between them.
            tvPricePreview.text = if (AppData.isSymbolOnLeft)
                AppData.symbollocale + " " + mealPrice
            else
                mealPrice + " " + AppData.symbollocale
        } catch (ex: Exception) {
            log.error("AdminMealFragment -> showImagePreviewDialog error -> ", ex)
        }

        btnYes.setOnClickListener {
            // imgMenu is loaded from the crop URI itself, not from the downsampled preview bitmap.
            // Only this button changes the form's image and swaps the add and remove layouts.
            imgMenu.setImageURI(output)
            layoutImageAdd.visibility = View.GONE
            layoutImageRemove.visibility = View.VISIBLE
            dialog.dismiss()
        }

        // Reruns the crop with the URIs stored when the camera or gallery result arrived, and does
        // nothing if either is missing.
        btnTryAgain.setOnClickListener {
            dialog.dismiss()
            val sourceUri = mSourceUri
            val destinationUri = mDestinationUri
            if (sourceUri != null && destinationUri != null) {
                openCropActivity(sourceUri, destinationUri)
            }
        }

        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun openImagesDocument() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        requireActivity().startActivityForResult(
            Intent.createChooser(intent, "Select Picture"), 609
        )
    }

    /**
     * Creates an empty file named from the current time, e.g. JPEG_<millis>_.jpg, in
     * Constants.DIRECTORY_IMAGE_FILES. Failures to make the directory or file are only printed,
     * and the File is returned anyway.
     */
    fun getImageFile(): File {
        val imageFileName = "JPEG_" + System.currentTimeMillis() + "_"
        val dir = File(Constants.DIRECTORY_IMAGE_FILES)
        val imageFile = File(dir, "$imageFileName.jpg")

        try {
            dir.mkdirs()
            imageFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Every call moves currentPhotoPath to the newest file, which the camera branch of
        // onActivityResult depends on.
        currentPhotoPath = imageFile.path
        return imageFile
    }

    private fun deleteImage() {
        // With the drawable cleared, imgMenu.drawable is null. updateMenu then writes null
        // imgData, while saveMenu and selectContentType leave imgData as it is.
        imgMenu.setImageDrawable(null)
        imgMenu.setImageBitmap(null)
        layoutImageRemove.visibility = View.GONE
        layoutImageAdd.visibility = View.VISIBLE
    }

    /**
     * Returns the screen to add mode. It needs an attached activity because of requireActivity,
     * and a tab at index 0 because of the !!.
     */
    fun cleanScreen() {
        log.info("AdminMenuFragment-> cleanScreen")
        closeKeyboard(requireActivity())
        if (requireActivity().currentFocus != null) {
            requireActivity().currentFocus!!.clearFocus()
        }
        // btnVerify is made clickable and fully opaque again, in case an earlier step dimmed or
        // disabled it.
        btnVerify.isClickable = true
        btnVerify.alpha = 1f
        info.text = getString(R.string.menuManagement_Info)
        txtName.setText("")
        txtPrice.setText("")
        txtDesc.setText("")
        txtDiscountPrice.setText("")
        txtPrepareTime.setText("")
        chkEnabled.isChecked = true
        chkEnabledonline.isChecked = true
        tabLayout.getTabAt(0)!!.select()
        imgMenu.setImageDrawable(null)
        imgMenu.setImageBitmap(null)
        txtName.error = null
        txtPrice.error = null
        btnVerify.text = getString(R.string.add)
        btnVerify.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(),
            R.drawable.blue_rectangle,
            MainApplication.appContext.theme
        )
        // For a menu that is not selected from the list, the item list of the current AppData.menu
        // is emptied before that object is replaced with a new Menu at the end of this method.
        if (menuselected == null && AppData.menu.menuItemList != null) {
            AppData.menu.menuItemList.clear()
        }
        // The shared item and product collections are emptied on every reset, in add and edit mode
        // alike.
        AppData.menuItems.clear()
        AppData.menuProducts.clear()
        btnUpdate.visibility = View.INVISIBLE
        btnVerify.tag = "Add Menu"
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            mLayout.isEnabled = true
            mLayout.setPanelState(PanelState.COLLAPSED)
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            info.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
        }
        // Rebuilds the add-mode button row with only btnVerify, which openDetail had replaced with
        // the verify and update pair.
        AddButtonView()
        llInfo.visibility = View.VISIBLE
        // A new adapter over the service's menuList refreshes the list with whatever the last
        // create, update or delete produced.
        val adapter = MenuFragmentAdapter(requireContext(), (menuService as MenuServiceImpl).menuList)
        listView.adapter = adapter
        layoutImageAdd.visibility = View.VISIBLE
        layoutImageRemove.visibility = View.GONE
        // Both must be reset last: the menuselected check above reads the old value, and
        // AppData.menu is the object the item list was cleared on.
        menuselected = null
        AppData.menu = Menu()
    }

    /**
     * Called by the content dialogs' listeners after they change AppData.menu. Unlike openDetail,
     * it leaves the image, spinner and buttons alone and only refreshes the text fields and the
     * content list.
     */
    fun RefreshData(menu: Menu) {
        log.info("AdminMenuFragment-> RefreshData")
        txtName.setText(menu.menuName)
        // A price of 0.0 or less leaves whatever text the price field already holds.
        if (menu.menuPrice > 0.0) {
            txtPrice.setText(menu.menuPrice.toString())
        }
        txtDesc.setText(menu.description)
        txtDiscountPrice.setText(menu.discountPrice.toString())
        txtPrepareTime.setText(menu.prepare_time.toString())
        chkEnabled.isChecked = menu.enabled == 1
        chkEnabledonline.isChecked = menu.online_enabled == 1
        if (menu.menuName != null && menu.menuName != "") info.text =
            menu.menuName + " : " + getString(R.string.editMenu)
        val menuItemContentShowMap = HashMap<Menu.Menu_Item, ArrayList<MenuContentShow>>()
        // The menu's item list is replaced with renumbered clones from sortMenuItems, and the sort
        // by position keeps the order those new positions give.
        val sort = sortMenuItems(menu)
        menu.menuItemList = sort
        Collections.sort(menu.menuItemList, ORDER_SMART)
        // Each item's rows hold its products first, then its options. An item with two products
        // and one option yields three rows: two with menuOptionId -1 and an empty name, then one
        // with menuProductId and mealId -1.
        for (menuItem in menu.menuItemList) {
            val contentShowList = ArrayList<MenuContentShow>()
            // A product row takes its content type from the parent item, while an option row takes
            // it from the option itself.
            if (menuItem.menuProductsList != null) {
                for (menuProduct in menuItem.menuProductsList) {
                    val menuContentShow = MenuContentShow()
                    menuContentShow.menuProductId = menuProduct.menuProductId
                    menuContentShow.menuItemId = menuProduct.menuItemId
                    menuContentShow.menuId = menuProduct.menuId
                    menuContentShow.mealId = menuProduct.mealId
                    menuContentShow.extraPrice = menuProduct.extraPrice
                    menuContentShow.menuOptionId = -1L
                    menuContentShow.name = ""
                    menuContentShow.contentType = menuItem.type
                    contentShowList.add(menuContentShow)
                }
            }
            if (menuItem.menuOptionsList != null) for (menuOption in menuItem.menuOptionsList) {
                val menuContentShow = MenuContentShow()
                menuContentShow.menuProductId = -1L
                menuContentShow.menuItemId = menuOption.menuItemId
                menuContentShow.menuId = menuOption.menuId
                menuContentShow.mealId = -1L
                menuContentShow.extraPrice = menuOption.extraPrice
                menuContentShow.menuOptionId = menuOption.menuOptionId
                menuContentShow.name = menuOption.name
                menuContentShow.contentType = menuOption.type
                contentShowList.add(menuContentShow)
            }
            menuItemContentShowMap.put(menuItem, contentShowList)
        }
        // The expandable list gets the sorted items as groups and the built rows as each group's
        // children.
        val adapter = MenuContentDetailAdapter(requireContext(), menu.menuItemList, menuItemContentShowMap)
        listSection.setAdapter(adapter)
    }

    /**
     * Switches the form to edit mode for the given menu. That same object becomes AppData.menu and
     * menuselected, so later form edits and item changes act on it directly.
     */
    private fun openDetail(menu: Menu) {
        log.info("AdminMenuFragment-> openDetail")
        tabLayout.getTabAt(0)!!.select()
        AppData.menu = menu
        menuselected = menu
        btnUpdate.visibility = View.VISIBLE
        btnVerify.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(),
            R.drawable.red_rectangle,
            MainApplication.appContext.theme
        )
        // The verify button turns red and becomes Delete; cleanScreen sets the tag back to "Add
        // Menu".
        btnVerify.tag = "Delete Menu"
        btnVerify.text = getString(R.string.delete)
        btnUpdate.text = getString(R.string.update)
        // The add or remove image layout follows whether the menu already has stored image bytes.
        if (menu.imgData == null) {
            layoutImageRemove.visibility = View.GONE
            layoutImageAdd.visibility = View.VISIBLE
        } else {
            layoutImageRemove.visibility = View.VISIBLE
            layoutImageAdd.visibility = View.GONE
        }
        txtName.setText(menu.menuName)
        // Unlike RefreshData, the price is always written here, so a 0.0 price shows as "0.0".
        txtPrice.setText(menu.menuPrice.toString())
        txtDesc.setText(menu.description)
        txtDiscountPrice.setText(menu.discountPrice.toString())
        txtPrepareTime.setText(menu.prepare_time.toString())
        chkEnabled.isChecked = menu.enabled == 1
        chkEnabledonline.isChecked = menu.online_enabled == 1
        if (menu.imgData != null) {
            // The same two-pass decode as the preview: bounds first, then a bitmap sampled toward
            // 300x200 from the stored bytes. The same 1.3 width-to-height threshold picks crop or
            // fit.
            val opt = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(menu.imgData, 0, menu.imgData.size, this)
                inSampleSize = OrderProductCardAdapter.calculateInSampleSize(this, 300, 200)
                inJustDecodeBounds = false
            }
            val bitmapImage = BitmapFactory.decodeByteArray(
                menu.imgData,
                0,
                menu.imgData.size,
                opt
            )
            if (opt.outWidth.toDouble() / opt.outHeight >= 1.3) {
                imgMenu.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                imgMenu.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            imgMenu.setImageBitmap(bitmapImage)
        } else {
            imgMenu.setImageBitmap(null)
            imgMenu.setImageDrawable(null)
        }
        info.text = menu.menuName + " : " + getString(R.string.editMenu)
        // The menu's category is looked up by id, and its name is searched in categoryNameList.
        // Without a match the spinner receives -1.
        val mealCategory = mealCategoryService.mealCategoryDao.getMealCategoryWithId(menu.categoryId)
        var spnCategoryPos = -1
        for (i in categoryNameList.indices) {
            if (categoryNameList.get(i) == mealCategory.categoryName) {
                spnCategoryPos = i
                break
            }
        }
        spnCategory.setSelection(spnCategoryPos)
        val menuItemContentShowMap = HashMap<Menu.Menu_Item, ArrayList<MenuContentShow>>()
        // Same item renumbering and row building as RefreshData, so the content tab matches what a
        // later RefreshData would show.
        val sort = sortMenuItems(menu)
        menu.menuItemList = sort
        Collections.sort(menu.menuItemList, ORDER_SMART)
        for (menuItem in menu.menuItemList) {
            val contentShowList = ArrayList<MenuContentShow>()
            if (menuItem.menuProductsList != null) {
                for (menuProduct in menuItem.menuProductsList) {
                    val menuContentShow = MenuContentShow()
                    menuContentShow.menuProductId = menuProduct.menuProductId
                    menuContentShow.menuItemId = menuProduct.menuItemId
                    menuContentShow.menuId = menuProduct.menuId
                    menuContentShow.mealId = menuProduct.mealId
                    menuContentShow.extraPrice = menuProduct.extraPrice
                    menuContentShow.menuOptionId = -1L
                    menuContentShow.name = ""
                    menuContentShow.contentType = menuItem.type
                    contentShowList.add(menuContentShow)
                }
            }
            if (menuItem.menuOptionsList != null) for (menuOption in menuItem.menuOptionsList) {
                val menuContentShow = MenuContentShow()
                menuContentShow.menuProductId = -1L
                menuContentShow.menuItemId = menuOption.menuItemId
                menuContentShow.menuId = menuOption.menuId
                menuContentShow.mealId = -1L
                menuContentShow.extraPrice = menuOption.extraPrice
                menuContentShow.menuOptionId = menuOption.menuOptionId
                menuContentShow.name = menuOption.name
                menuContentShow.contentType = menuOption.type
                contentShowList.add(menuContentShow)
            }
            menuItemContentShowMap.put(menuItem, contentShowList)
        }
        val adapter = MenuContentDetailAdapter(requireContext(), menu.menuItemList, menuItemContentShowMap)
        listSection.setAdapter(adapter)
        // On phones the sliding panel opens fully so the form is visible.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            mLayout.setPanelState(PanelState.EXPANDED)
        }
        // Edit-mode row: only btnVerify and btnUpdate go back in, each with weight 1.5 so they
        // split the width evenly, with 15-pixel outer and 5-pixel inner margins.
        llButtonsCancelAdd.removeAllViews()
        btnVerify.layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1.5f
        )
        val paramsVerify = btnVerify.layoutParams as ViewGroup.MarginLayoutParams
        paramsVerify.leftMargin = 15
        paramsVerify.rightMargin = 5
        btnVerify.layoutParams = paramsVerify
        btnUpdate.layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1.5f
        )
        val paramsUpdate = btnUpdate.layoutParams as ViewGroup.MarginLayoutParams
        paramsUpdate.rightMargin = 15
        paramsUpdate.leftMargin = 5
        btnUpdate.layoutParams = paramsUpdate
        // btnCancel has its own params object here, so btnVerify keeps the 15/5 margins set above.
        val paramsCancel = btnCancel.layoutParams as ViewGroup.MarginLayoutParams
        paramsCancel.rightMargin = 15
        paramsCancel.leftMargin = 15
        btnCancel.layoutParams = paramsCancel
        llButtonsCancelAdd.addView(btnVerify)
        llButtonsCancelAdd.addView(btnUpdate)
    }

    private fun updateMenu() {
        AppData.menu.setMenuName(txtName.text.toString())
        if (txtPrice.text.toString() != "") AppData.menu
            .setMenuPrice(txtPrice.text.toString().toDouble())
        AppData.menu.setDescription(txtDesc.text.toString())
        AppData.menu.setEnabled(if (chkEnabled.isChecked) 1 else 0)
        AppData.menu.setOnline_enabled(if (chkEnabledonline.isChecked) 1 else 0)
        if (txtPrepareTime.text.toString() != "") {
            AppData.menu.setPrepare_time(txtPrepareTime.text.toString().toInt())
        }
        if (txtDiscountPrice.text.toString() != "") AppData.menu
            .setDiscountPrice(txtDiscountPrice.text.toString().toDouble())
        AppData.menu.setCategoryId(childMealCategoryId)
        // Every saved menu gets the localized "Piece" unit name, whatever it had before.
        AppData.menu.setUnitTypeName(LoginActivity.getStringResources().getString(R.string.Piece))
        // The drawable must be a BitmapDrawable or the cast throws. An empty image view clears the
        // menu's imgData. The image is stored re-encoded as JPEG at quality 50.
        if (imgMenu.drawable != null) {
            val drawable = imgMenu.drawable as BitmapDrawable
            val bitmap: Bitmap? = drawable.bitmap
            if (bitmap != null) {
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                val imageInByte = baos.toByteArray()
                AppData.menu.setImgData(imageInByte)
            }
        } else {
            AppData.menu.setImgData(null)
        }
        // The form is reset only after the service call returns, so an exception from updateMenu
        // leaves the entered values on screen.
        menuService.updateMenu(AppData.menu)
        cleanScreen()
    }

    /**
     * Deletes AppData.menu, which openDetail set to the selected menu, then resets the form.
     */
    private fun deleteMenu() {
        menuService.deleteMenu(AppData.menu)
        cleanScreen()
    }

    /**
     * Same field copy as updateMenu, but an empty image view leaves imgData untouched, and the
     * menu is created rather than updated. The menu items are cleared before the reset.
     */
    private fun saveMenu() {
        AppData.menu.setMenuName(txtName.text.toString())
        if (txtPrice.text.toString() != "") AppData.menu
            .setMenuPrice(txtPrice.text.toString().toDouble())
        AppData.menu.setDescription(txtDesc.text.toString())
        AppData.menu.setEnabled(if (chkEnabled.isChecked) 1 else 0)
        AppData.menu.setOnline_enabled(if (chkEnabledonline.isChecked) 1 else 0)
        if (txtPrepareTime.text.toString() != "") AppData.menu
            .setPrepare_time(txtPrepareTime.text.toString().toInt())
        if (txtDiscountPrice.text.toString() != "") AppData.menu
            .setDiscountPrice(txtDiscountPrice.text.toString().toDouble())
        AppData.menu.setCategoryId(childMealCategoryId)
        AppData.menu.setUnitTypeName(LoginActivity.getStringResources().getString(R.string.Piece))
        if (imgMenu.drawable != null) {
            val drawable = imgMenu.drawable as BitmapDrawable
            val bitmap: Bitmap? = drawable.bitmap
            if (bitmap != null) {
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                val imageInByte = baos.toByteArray()
                AppData.menu.setImgData(imageInByte)
            }
        }
        menuService.createMenu(AppData.menu)
        AppData.menuItems.clear()
        cleanScreen()
    }

    /**
     * Add-mode row: btnVerify alone with weight 3 and 15-pixel margins. btnCancel receives the
     * very same LayoutParams object, so until openDetail gives btnVerify new params, a margin
     * change made through either button shows on both.
     */
    fun AddButtonView() {
        llButtonsCancelAdd.removeAllViews()
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.MATCH_PARENT, 3f
        )
        btnVerify.setLayoutParams(params)
        val paramsbuttonVerify = btnVerify.layoutParams as ViewGroup.MarginLayoutParams
        paramsbuttonVerify.rightMargin = 15
        paramsbuttonVerify.leftMargin = 15
        btnVerify.setLayoutParams(paramsbuttonVerify)
        btnCancel.setLayoutParams(paramsbuttonVerify)
        llButtonsCancelAdd.addView(btnVerify)
    }

    /**
     * Copies the form into AppData.menu before a content dialog opens. The dialog's listener later
     * calls RefreshData(AppData.menu), which rewrites the fields from that object, so anything not
     * copied here would be lost.
     */
    fun selectContentType(contentType: Int) {
        AppData.menu.setMenuName(txtName.text.toString())
        if (txtPrice.text.toString() != "") AppData.menu
            .setMenuPrice(txtPrice.text.toString().toDouble())
        AppData.menu.setDescription(txtDesc.text.toString())
        AppData.menu.setEnabled(if (chkEnabled.isChecked) 1 else 0)
        AppData.menu.setOnline_enabled(if (chkEnabledonline.isChecked) 1 else 0)
        if (txtPrepareTime.text.toString() != "") AppData.menu
            .setPrepare_time(txtPrepareTime.text.toString().toInt())
        if (txtDiscountPrice.text.toString() != "") AppData.menu
            .setDiscountPrice(txtDiscountPrice.text.toString().toDouble())
        AppData.menu.setCategoryId(childMealCategoryId)
        AppData.menu.setUnitTypeName(LoginActivity.getStringResources().getString(R.string.Piece))
        if (imgMenu.drawable != null) {
            val drawable = imgMenu.drawable as BitmapDrawable
            val bitmap: Bitmap? = drawable.bitmap
            if (bitmap != null) {
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                val imageInByte = baos.toByteArray()
                AppData.menu.setImgData(imageInByte)
            }
        }
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        // Code 2 opens the option dialog; any other code opens the product dialog with the code
        // passed as "selection". In edit mode the dialog gets the selected menu's id; in add mode
        // it gets -1.
        if (contentType == 2) {
            val menuOptionContentFragment: MenuOptionContentFragment
            if (menuselected != null) {
                menuOptionContentFragment = MenuOptionContentFragment.newInstance(
                    menuselected!!.menuId, -1L,
                    Constants.MenuOperation.ADD_MENU_OPTION.description, -1
                )
                menuOptionContentFragment.menuContentListener =
                    MenuContentListener { _ -> RefreshData(AppData.menu) }
            } else {
                menuOptionContentFragment = MenuOptionContentFragment.newInstance(
                    -1L,
                    -1L,
                    Constants.MenuOperation.ADD_MENU_OPTION.description,
                    -1
                )
                menuOptionContentFragment.menuContentListener =
                    MenuContentListener { _ -> RefreshData(AppData.menu) }
            }
            menuOptionContentFragment.show(transaction, "MenuOption")
        } else {
            val menuProductContentFragment: MenuProductContentFragment
            if (menuselected != null) {
                val menuId = menuselected!!.menuId
                menuProductContentFragment = MenuProductContentFragment()
                val bundle = Bundle()
                bundle.putLong("menuId", menuId)
                bundle.putInt("selection", contentType)
                menuProductContentFragment.arguments = bundle
                menuProductContentFragment.menuContentListener =
                    MenuContentListener { _ -> RefreshData(AppData.menu) }
            } else {
                menuProductContentFragment = MenuProductContentFragment()
                val bundle = Bundle()
                bundle.putLong("menuId", -1L)
                bundle.putInt("selection", contentType)
                menuProductContentFragment.arguments = bundle
                menuProductContentFragment.menuContentListener =
                    MenuContentListener { _ -> RefreshData(AppData.menu) }
            }

            menuProductContentFragment.show(transaction, "Menu")
        }
    }

    private fun handleUpdateItem(menuItem: Menu.Menu_Item, operation: String) {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        // Meal and promo-meal selection items open the product dialog; all other types open the
        // option dialog.
        if (menuItem.type == Constants.MenuItemType.MEAL_SELECTION.code || menuItem.type == Constants.MenuItemType.PROMO_MEAL_SELECTION.code) {
            val menuProductContentFragment: MenuProductContentFragment
            // Whether menuItemId is -1 changes only whether AppData.updateMenuItem is filled
            // before or after the dialog is created; both paths end the same way.
            if (menuItem.menuItemId != -1L) {
                menuProductContentFragment = MenuProductContentFragment.newInstance(
                    menuItem.menuId,
                    menuItem.menuItemId,
                    operation,
                    menuItem.position
                )
                menuProductContentFragment.menuContentListener =
                    MenuContentListener { _ -> RefreshData(AppData.menu) }
                // AppData.updateMenuItem gets the item's fields except menuItemId. The product and
                // option lists are assigned by reference, so it shares them with the item.
                AppData.updateMenuItem.menuId = menuItem.menuId
                AppData.updateMenuItem.name = menuItem.name
                AppData.updateMenuItem.connectedItemPos = menuItem.connectedItemPos
                AppData.updateMenuItem.position = menuItem.position
                AppData.updateMenuItem.menuProductsList = menuItem.menuProductsList
                AppData.updateMenuItem.menuOptionsList = menuItem.menuOptionsList
                AppData.updateMenuItem.maxSelection = menuItem.maxSelection
                AppData.updateMenuItem.minSelection = menuItem.minSelection
                AppData.updateMenuItem.type = menuItem.type
            } else {
                AppData.updateMenuItem.menuId = menuItem.menuId
                AppData.updateMenuItem.name = menuItem.name
                AppData.updateMenuItem.connectedItemPos = menuItem.connectedItemPos
                AppData.updateMenuItem.position = menuItem.position
                AppData.updateMenuItem.menuProductsList = menuItem.menuProductsList
                AppData.updateMenuItem.menuOptionsList = menuItem.menuOptionsList
                AppData.updateMenuItem.maxSelection = menuItem.maxSelection
                AppData.updateMenuItem.minSelection = menuItem.minSelection
                AppData.updateMenuItem.type = menuItem.type
                menuProductContentFragment = MenuProductContentFragment.newInstance(
                    menuItem.menuId,
                    menuItem.menuItemId,
                    operation,
                    menuItem.position
                )
                menuProductContentFragment.menuContentListener =
                    MenuContentListener { _ -> RefreshData(AppData.menu) }
            }
            menuProductContentFragment.show(transaction, "Menu")
        } else {
            val menuOptionContentFragment: MenuOptionContentFragment
            if (menuItem.menuItemId != -1L) {
                menuOptionContentFragment = MenuOptionContentFragment.newInstance(
                    menuItem.menuId,
                    menuItem.menuItemId,
                    operation,
                    menuItem.position
                )
                menuOptionContentFragment.menuContentListener =
                    MenuContentListener { _ -> RefreshData(AppData.menu) }
                AppData.updateMenuItem.menuId = menuItem.menuId
                AppData.updateMenuItem.name = menuItem.name
                AppData.updateMenuItem.connectedItemPos = menuItem.connectedItemPos
                AppData.updateMenuItem.position = menuItem.position
                AppData.updateMenuItem.menuProductsList = menuItem.menuProductsList
                AppData.updateMenuItem.menuOptionsList = menuItem.menuOptionsList
                AppData.updateMenuItem.maxSelection = menuItem.maxSelection
                AppData.updateMenuItem.minSelection = menuItem.minSelection
                AppData.updateMenuItem.type = menuItem.type
            } else {
                AppData.updateMenuItem.menuId = menuItem.menuId
                AppData.updateMenuItem.name = menuItem.name
                AppData.updateMenuItem.connectedItemPos = menuItem.connectedItemPos
                AppData.updateMenuItem.position = menuItem.position
                AppData.updateMenuItem.menuProductsList = menuItem.menuProductsList
                AppData.updateMenuItem.menuOptionsList = menuItem.menuOptionsList
                AppData.updateMenuItem.maxSelection = menuItem.maxSelection
                AppData.updateMenuItem.minSelection = menuItem.minSelection
                AppData.updateMenuItem.type = menuItem.type
                menuOptionContentFragment = MenuOptionContentFragment.newInstance(
                    menuItem.menuId,
                    menuItem.menuItemId,
                    operation,
                    menuItem.position
                )
                menuOptionContentFragment.menuContentListener =
                    MenuContentListener { _ -> RefreshData(AppData.menu) }
            }
            menuOptionContentFragment.show(transaction, "MenuOption")
        }
    }

    /**
     * Asks for confirmation, with the message chosen by item type. Yes removes the item from
     * AppData.menu only; nothing is stored until the menu is saved or updated.
     */
    private fun handleDeleteItem(item: Menu.Menu_Item) {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val view = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(view)

        val message = view.findViewById<TextView>(R.id.txtMessage)
        val btnYes = view.findViewById<Button>(R.id.confirm_button)
        val btnNo = view.findViewById<Button>(R.id.cancel_button)

        btnYes.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnNo.text = LoginActivity.getStringResources().getString(R.string.cancel)
        message.text = if (item.type == Constants.MenuItemType.MEAL_SELECTION.code ||
            item.type == Constants.MenuItemType.PROMO_MEAL_SELECTION.code) {
            buildString {
                append(item.name)
                append(" ")
                append(getString(R.string.alertdeleteItem))
            }
        } else {
            buildString {
                append(item.name)
                append(" ")
                append(getString(R.string.alertdeleteItemOpsiyon))
            }
        }

        val dialog = builder.create()

        btnYes.setOnClickListener {
            // Removing a top-level item also drops its connected option items on the next
            // RefreshData, since sortMenuItems no longer finds an item whose position matches
            // their connectedItemPos.
            AppData.menu.menuItemList.remove(item)
            RefreshData(AppData.menu)
            dialog.dismiss()
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Opens the option dialog for an existing item with its menu id, item id and position, and
     * refreshes the content list when the dialog reports back.
     */
    private fun handleAddItemOption(item: Menu.Menu_Item, operation: String) {
        val supportFragmentManager = requireActivity().supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()

        val menuOptionContentFragment = MenuOptionContentFragment.newInstance(
            item.menuId,
            item.menuItemId,
            operation,
            item.position
        )

        menuOptionContentFragment.menuContentListener =
            MenuContentListener { _ -> RefreshData(AppData.menu) }
        menuOptionContentFragment.show(transaction, "MenuOption")
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(MenuManagementFragment::class.java)

        /**
         * Orders menu items by ascending position.
         */
        @JvmField
        val ORDER_SMART: Comparator<Menu.Menu_Item> = Comparator { item1, item2 ->
            item1.position.compareTo(item2.position)
        }

        /**
         * Spinner labels in name order, shared across instances. initializeMainUI fills it, and
         * openDetail turns a category name back into a spinner index with it.
         */
        @JvmField
        val categoryNameList = ArrayList<String>()

        @JvmField
        val PERMISSION_CAMERA = arrayOf("android.permission.CAMERA")

        /**
         * Resolves a content or file URI to a local File through uCrop's FileUtils.getPath. It
         * returns null for a null URI, a path that cannot be resolved, or an http or https path.
         */
        @JvmStatic
        fun getFile(context: Context?, uri: Uri?): File? {
            if (uri != null) {
                val path = FileUtils.getPath(context, uri)
                if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
                    return File(path)
                }
            }
            return null
        }

        // Renumbers the top-level items, placing each item's connected option items right after it
        // and moving the promo meal selections to the end.
        @JvmStatic
        fun sortMenuItems(menu: Menu): ArrayList<Menu.Menu_Item> {
            val menuItemList = menu.menuItemList
            val sortedList = ArrayList<Menu.Menu_Item>()
            val promoList = ArrayList<Menu.Menu_Item>()
            var position = 0
            // Only items with connectedItemPos -1 start an entry. For example, A(pos 0), promo
            // P(pos 1), options O(pos 2, connected to 0) and B(pos 3) become A 0, O 1 (connected
            // to 0), B 2, P 3.
            for (item in menuItemList) {
                if (item.connectedItemPos == -1) {
                    if (item.type != Constants.MenuItemType.PROMO_MEAL_SELECTION.code) {
                        // Clones are renumbered, so the items in menu.menuItemList keep their old
                        // positions until the caller replaces the list.
                        val itemCopy: Menu.Menu_Item? = try {
                            item.clone()
                        } catch (e: CloneNotSupportedException) {
                            e.printStackTrace()
                            null
                        }
                        itemCopy!!.position = position
                        position++
                        sortedList.add(itemCopy)
                        for (connectedItem in menuItemList) {
                            // The whole list is scanned for each top-level item, matching on its
                            // old position. Connected items with a null options list, or with a
                            // connectedItemPos no top-level item has, are not included.
                            if (item.position == connectedItem.connectedItemPos && connectedItem.menuOptionsList != null) {
                                val connectedCopy: Menu.Menu_Item? = try {
                                    connectedItem.clone()
                                } catch (e: CloneNotSupportedException) {
                                    e.printStackTrace()
                                    null
                                }
                                connectedCopy!!.position = position
                                // The connected copy points at the parent's new position, so the
                                // links stay valid after renumbering.
                                connectedCopy.connectedItemPos = itemCopy.position
                                position++
                                sortedList.add(connectedCopy)
                            }
                        }
                    } else {
                        promoList.add(item)
                    }
                }
            }
            // Promo meal selections are appended in their original order after all other entries,
            // continuing the numbering.
            for (item in promoList) {
                val itemCopy: Menu.Menu_Item? = try {
                    item.clone()
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    null
                }
                itemCopy!!.position = position
                position++
                sortedList.add(itemCopy)
            }
            return sortedList
        }
    }
}
