/*
 * Runs the screen that adds, edits, copies and deletes a single meal, shown as three pager pages:
 * meal data, options and images. The screen has two modes. unSelect and cancelScreen put it in add
 * mode with copyMeal null. openMealDetail puts it in edit mode, with copyMeal and AppData.meal
 * holding the opened meal. Option items are edited through MealOptionFragment, and changes come
 * back through onDataChanged and refreshData. Images go from the camera or gallery into uCrop,
 * then to a preview dialog, and are either stored at once or kept in mealImageList. Barcodes are
 * read by BarcodeReaderActivity and printed on the Ethernet cash printer.
 */
package com.fenmeria.activity.mealmanagement

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textfield.TextInputEditText
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.quickorder.OrderProductCardAdapter
import com.fenmeria.adminObservers.AdminMealItemObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.dao.MealCategoryDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealContentShow
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.fenmeria.model.UnitType
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.util.DecimalDigitsInputFilter
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.UserManager
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity
import com.fenmeria.util.Util
import com.fenmeria.util.printer.PrinterServiceCash
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.util.FileUtils

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Registers itself as the only AdminMealItemObserver in initDefaults, so update and delete
 * requests from the option list arrive in onDataChanged.
 */
class MealDetailActivity : AppCompatActivity(), AdminMealItemObserver {
    val log: Logger = LoggerFactory.getLogger(MealDetailActivity::class.java)

    lateinit var mealService: MealService
    lateinit var propertyService: PropertyService
    lateinit var unitTypeService: UnitTypeServiceImpl
    lateinit var orderService: OrderService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    /**
     * -1 means no meal is selected. openMealDetail sets it to the opened meal's id, and the copy
     * button sets it back to -1.
     */
    private var selectedMealItemId = -1L
    /**
     * Category id for the meal being edited. It starts at 1 and is replaced by the category
     * spinner's listener with the id at the chosen position.
     */
    var childMealCategoryId = 1L
    /**
     * Path of the file most recently created by the imageFile getter. The camera branch of
     * onActivityResult reads it as the captured photo.
     */
    private var currentPhotoPath: String = ""
    /**
     * Filled in initDefaults from getMealCategoryListWithPosition. The spinner listener calls that
     * same method again, so spinner positions line up with that list's ids.
     */
    var categoryNameList = ArrayList<String>()
    private var unitlist = ArrayList<UnitType>()

    /**
     * Id of the meal opened in openMealDetail.
     */
    var mealIdUpdate: Long = 0
    var adpUnitType: ArrayAdapter<String>? = null

    /**
     * The three page views are inflated in onCreate. Every widget field below is looked up inside
     * one of them, not in the activity layout.
     */
    var mealContentView: View? = null
    var mealAddEditView: View? = null
    var mealImagesView: View? = null

    /**
     * Unit names in service order, followed by one extra entry: the "add new unit" label. Spinner
     * positions index straight into this list. For example, with two units the label sits at
     * position 2.
     */
    var unitTypeList3 = ArrayList<String>()
    /**
     * Set from unitTypeList3 by the unit spinner. It is null until the spinner reports a
     * selection.
     */
    var selectedUnitType: String? = null

    /**
     * The meal currently open for editing, or null in add mode. Several handlers dereference it
     * with !!, so they rely on a meal being open.
     */
    var copyMeal: Meal? = null

    lateinit var txtMealName: TextInputEditText
    lateinit var txtQrCode: TextInputEditText
    private lateinit var llEditContent: LinearLayout
    private lateinit var llPrintBarcode: LinearLayout
    private lateinit var llScanBarcode: LinearLayout
    private lateinit var btnPrintBarcode: ImageButton
    private lateinit var btnScanBarcode: ImageButton
    lateinit var txtMealPrice: TextInputEditText
    lateinit var chkAskPrice: CheckBox
    lateinit var chkEnabled: CheckBox
    lateinit var chkEnabledonline: CheckBox
    lateinit var spnMealCategory: Spinner
    private lateinit var btnAddcontent: Button
    lateinit var txtMealPurchasePriceStock: TextInputEditText
    lateinit var txtMealDiscountPrice: TextInputEditText
    lateinit var txtMealTime: TextInputEditText
    lateinit var txtMealDesc: TextInputEditText
    private lateinit var llButtonsCancelAdd: LinearLayout
    private lateinit var llCopyBack: LinearLayout

    lateinit var btnMultiFunction: Button
    lateinit var btnAddRemoveItems: Button
    private lateinit var btnCopyMeal: Button
    private lateinit var btnCancel: Button
    private lateinit var llAddNewImage: LinearLayout
    lateinit var chkPrinterCash: CheckBox
    lateinit var chkPrinterKitchen: CheckBox
    lateinit var cashRegisterViewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    lateinit var lltab: LinearLayout
    lateinit var imgMealAddNewImage: ImageButton
    lateinit var spnUnitType: Spinner
    private lateinit var tvprinter2: TextView
    /**
     * Text that printBarcode sends to the printer. The QR field's TextWatcher keeps it equal to
     * the field. An empty value makes printBarcode show an error toast instead of printing.
     */
    private var printableBarcodeContent:String= ""
    private lateinit var recyclerView: RecyclerView

    private lateinit var listSection: ExpandableListView

    /**
     * The last crop source and destination. They are kept so that the preview dialog's "try again"
     * button can restart uCrop with the same pair.
     */
    var mSourceUri: Uri? = null
    var mDestinationUri: Uri? = null

    /**
     * Pass counter for printBarcode. A first call with 0 raises it to 1 and calls itself again.
     * The printing branch then sets it back to 0.
     */
    private var count = 0

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell camera,
     * gallery, permission and barcode results apart. The crop result uses uCrop's own
     * REQUEST_CROP.
     */
    val CAMERA_ACTION_PICK_REQUEST_CODE = 610
    val PICK_IMAGE_GALLERY_REQUEST_CODE = 609

    val PERMISSION_CAMERA = arrayOf(Manifest.permission.CAMERA)
    val PERMISSION_CAMERA_REQUEST_CODE = 201

    val BARCODE_READER_ACTIVITY_REQUEST = 1208

    companion object {
        fun getFile(context: Context?, uri: Uri): File? {
            val path = FileUtils.getPath(context, uri)
            return if (path != null && isLocal(path)) {
                File(path)
            } else null
        }

        /**
         * A null value counts as not local. Any other string is local unless it starts with an
         * http or https scheme.
         */
        private fun isLocal(url: String?): Boolean {
            return url != null && !url.startsWith("http://") && !url.startsWith("https://")
        }
    }

    /**
     * Called by the option list for one property item. UPDATE_ITEM opens MealOptionFragment on
     * that item. DELETE_ITEM asks for confirmation and then removes it. Both branches use copyMeal
     * with !!, so a meal must be open.
     */
    override fun onDataChanged(updatePropertyItem: PropertyItem?, operation: String?) {
        if (Constants.MenuOperation.UPDATE_ITEM.description == operation) {
            AppData.updatePropertyItem = updatePropertyItem
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val menuPageAdd =
                MealOptionFragment()
            // The fragment gets the meal id, the item id, the operation and the item's position,
            // so it can open the existing item instead of creating a new one.
            menuPageAdd.arguments = Bundle().apply {
                putLong("mealId", copyMeal!!.id)
                putLong("propItemId", updatePropertyItem!!.id)
                putString("action", Constants.MenuOperation.UPDATE_ITEM.description)
                putInt("pos", updatePropertyItem.position)
            }
            // Both results of the fragment rebuild the option list from copyMeal's in-memory
            // property items.
            menuPageAdd.menuContentListener = MealOptionFragment.MenuContentListener { intent: Intent? ->
                if (intent?.getStringExtra("OnOk") == "ok") {
                    refreshData(copyMeal!!)
                } else refreshData(copyMeal!!)
            }
            menuPageAdd.show(fragmentTransaction, "MealOption")
        } else if (Constants.MenuOperation.DELETE_ITEM.description == operation) {
            // Builds a two-button confirmation dialog from dialog_2button. The message is the item
            // name followed by the localized delete warning.
            val builder = AlertDialog.Builder(this@MealDetailActivity, R.style.AlertDialogTheme)
            val dialogView =
                layoutInflater.inflate(
                    R.layout.dialog_2button,
                    null
                )
            builder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(
                R.id.txtMessage
            )
            val confirmButton = dialogView.findViewById<Button>(
                R.id.confirm_button
            )
            val cancelButton = dialogView.findViewById<Button>(
                R.id.cancel_button
            )
            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)


            txtMessage.text =
                updatePropertyItem!!.name + " " +
                        LoginActivity.getStringResources().getString(R.string.alertdeleteItemmeal)
            val dialog = builder.create()

            // On confirm, the item is deleted through the property service right away. The meal is
            // then reloaded so the list no longer shows it.
            confirmButton.setOnClickListener {
                Util.touchSound()

                (propertyService as PropertyServiceImpl).deletePropertyItem(updatePropertyItem.id)


                dialog.dismiss()



                (mealService as MealServiceImpl).loadMeal(copyMeal!!.id)
                // loadMeal replaced AppData.meal; copyMeal follows it so neither keeps the deleted item
                copyMeal = AppData.meal
                // Reads the meal again from the service so the option list reflects what is stored
                // after the delete.
                val mealDB = (mealService as MealServiceImpl).getMeal(copyMeal!!.id)
                // If items remain, they are copied onto AppData.meal and shown. Otherwise an empty
                // adapter clears the list, so the deleted last item does not stay visible.
                if (mealDB.propertyItems.size > 0) {
                    AppData.meal.propertyItems = mealDB.propertyItems
                    refreshData(mealDB)
                } else {
                    val list: ArrayList<MealContentShow> =
                        ArrayList<MealContentShow>()
                    val map: MutableMap<PropertyItem, ArrayList<MealContentShow>> =
                        HashMap()
                    val adap: MealContentAdapter = MealContentAdapter(this@MealDetailActivity, list, map)
                    listSection.setAdapter(adap)
                }


            }

            cancelButton.setOnClickListener {
                Util.touchSound()

                dialog.dismiss()


            }

            dialog.show()

        }
    }

    /**
     * Builds the screen in a fixed order. It gets the services from the Dagger component, sets the
     * layout and toolbar, and inflates the three pages. It then looks up views, fills defaults,
     * wires the pager and listeners, and finally loads the meal or category named in the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The services come from the application's Dagger component. The casts and !! fail fast if
        // the component or a service is missing.
        mealCategoryService = (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        mealService = (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        propertyService = (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        unitTypeService = (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        orderService = (AppData.mainApplication.component as DaggerAppComponent).orderService!!

        setContentView(R.layout.fragment_meal_detail_activity)

        // Initialize the Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Display the back arrow
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Enable the back button in the toolbar
        supportActionBar!!.setHomeButtonEnabled(true)

        // The toolbar title, like every other label here, is read from LoginActivity's shared
        // resources.
        supportActionBar!!.title = LoginActivity.getStringResources().getString(R.string.mealdetail)

        // Use the default back icon
        supportActionBar!!.setHomeAsUpIndicator(null)

        // Inflate main views
        mealAddEditView = layoutInflater.inflate(R.layout.fragment_meal_detail_add_edit, null)
        // The pages are inflated without a parent, so each one gets explicit MATCH_PARENT layout
        // params before it is used.
        mealContentView = layoutInflater.inflate(R.layout.fragment_meal_detail_content, null)
        mealImagesView = layoutInflater.inflate(R.layout.fragment_meal_detail_images, null)

        // Set layout parameters
        mealAddEditView!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mealContentView!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mealImagesView!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )


        // The init* methods must run before any listener is attached below, because they assign
        // the lateinit view fields those listeners use.
        initMainViews()

        initAddEditViews()
        initContentViews()
        initImageViews()

        // initDefaults fills the spinner adapters. It must run before initActivity, which sets
        // spinner selections.
        initDefaults()


        // TabLayoutMediator labels the three tabs from resources: data, options and images.
        val pagerAdapterOrderSide =
            MealDetailPagerAdapter(this)
        cashRegisterViewPager.adapter = pagerAdapterOrderSide
        TabLayoutMediator(tabLayout, cashRegisterViewPager) { tab: TabLayout.Tab?, position: Int ->
            val tabNames = arrayOf(
                LoginActivity.getStringResources().getString(R.string.mealdata),
                LoginActivity.getStringResources().getString(R.string.Options),
                LoginActivity.getStringResources().getString(R.string.images)
            )
            tab!!.text = tabNames[position]
        }
            .attach()

        // When a tab is selected, its text is replaced with a fixed English word for its position:
        // 0 becomes "Meal", 1 "Option" and 2 "Image".
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Set the tab text based on the selected tab
                when (tab.position) {
                    0 -> tab.text = "Meal"
                    1 -> tab.text = "Option"
                    2 -> tab.text = "Image"
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Meal images are shown in a two-column grid.
        recyclerView.layoutManager = GridLayoutManager(this, 2)

        // Does nothing in add mode. With a meal open, it opens MealOptionFragment with just the
        // meal id, which means a new item. When the fragment returns, the list is refreshed from
        // the meal captured at click time.
        btnAddcontent.setOnClickListener {
            val meal = copyMeal ?: return@setOnClickListener
            val menuPageAdd = MealOptionFragment()
            menuPageAdd.arguments = Bundle().apply {
                putLong("mealId", meal.id)
            }
            menuPageAdd.menuContentListener = MealOptionFragment.MenuContentListener {
                refreshData(meal)
            }
            menuPageAdd.show(supportFragmentManager.beginTransaction(), "MealOption")
        }

        // Keeps printableBarcodeContent equal to the QR field. It shows the scan button when the
        // field is empty and the print button otherwise. Every setText on txtQrCode, including
        // those in unSelect and openMealDetail, runs this.
        txtQrCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                printableBarcodeContent = s?.toString() ?: ""
                if (printableBarcodeContent == "") {
                    setbarcodescan()
                } else {
                    setprintbarcode()
                }
            }
        })

        // Both image controls only ask for the camera permission. The camera or gallery choice
        // dialog is opened from onRequestPermissionsResult.
        llAddNewImage.setOnClickListener {
            ActivityCompat.requestPermissions(this, PERMISSION_CAMERA, PERMISSION_CAMERA_REQUEST_CODE)
        }
        imgMealAddNewImage.setOnClickListener {
            ActivityCompat.requestPermissions(this, PERMISSION_CAMERA, PERMISSION_CAMERA_REQUEST_CODE)
        }

        spnMealCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Gets the category list again on each selection and takes the id at the spinner
                // position. This works because the spinner names were built from the same call in
                // the same order.
                val categoryList = mealCategoryService.getMealCategoryListWithPosition() as ArrayList<MealCategory>
                childMealCategoryId = categoryList[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        spnUnitType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedUnitType = unitTypeList3[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Switches to add mode but keeps the text already on screen. With copyMeal null and the id
        // at -1, the next add stores the entered data as a new meal.
        btnCopyMeal.setOnClickListener {
            // Keep the entered data and switch to adding it as a new meal
            addButtonView()
            copyMeal = null
            selectedMealItemId = -1L
            btnAddRemoveItems.text = LoginActivity.getStringResources().getString(R.string.add)
            btnAddRemoveItems.tag = "AddItem"
            btnMultiFunction.visibility = View.INVISIBLE
            btnCopyMeal.visibility = View.INVISIBLE
        }

        // Clicks go to MealDetailClickListener. This class only keeps each button's text, tag and
        // visibility in step with add or edit mode.
        btnAddRemoveItems.setOnClickListener(MealDetailClickListener(this, 9))
        btnMultiFunction.setOnClickListener(MealDetailClickListener(this, 10))

        btnCancel.setOnClickListener { cancelScreen() }

        btnPrintBarcode.setOnClickListener { printBarcode() }

        // The scan button and its row both launch the barcode reader. The result arrives in
        // onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
        btnScanBarcode.setOnClickListener {
            startActivityForResult(
                Intent(this, BarcodeReaderActivity::class.java),
                BARCODE_READER_ACTIVITY_REQUEST
            )
        }

        llPrintBarcode.setOnClickListener { printBarcode() }

        llScanBarcode.setOnClickListener {
            startActivityForResult(
                Intent(this, BarcodeReaderActivity::class.java),
                BARCODE_READER_ACTIVITY_REQUEST
            )
        }

        // Runs last, once the views, adapters and listeners exist, because it may open a meal or
        // move the category spinner.
        initActivity()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle the back arrow click
        if (item.itemId == android.R.id.home) {

            // The toolbar back arrow goes through finishActivity instead of the default up
            // navigation.
            finishActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Looks up the pager, tabs and the two button rows in the activity's own layout. llMealFrame
     * and llButtons are looked up but not kept.
     */
    private fun initMainViews() {
        log.info("MealDetailactivity Function : initMainViews")

        cashRegisterViewPager = findViewById(R.id.cash_register_viewpager2)
        tabLayout = findViewById(R.id.tabLayout)
        lltab = findViewById(R.id.lltab)
        val llMealFrame = findViewById<LinearLayout>(R.id.llmealFrame)
        val llButtons = findViewById<LinearLayout>(R.id.llbuttons)
        llButtonsCancelAdd = findViewById(R.id.llButtonsCancelAdd)
        btnMultiFunction = findViewById(R.id.btnDeleteMeal)
        btnAddRemoveItems = findViewById(R.id.btnVerify)
        llCopyBack = findViewById(R.id.llCopyBack)
        btnCopyMeal = findViewById(R.id.btnCopyMeal)
        btnCancel = findViewById(R.id.btnCancel)
    }

    private fun initAddEditViews() {
        log.info("MealDetailactivity Function : initAddEditViews")
        txtMealName = mealAddEditView!!.findViewById(R.id.txtMealName2)
        txtQrCode = mealAddEditView!!.findViewById(R.id.txtQrCode)
        llPrintBarcode = mealAddEditView!!.findViewById<LinearLayout>(R.id.llPrintBarcode)
        btnPrintBarcode = mealAddEditView!!.findViewById(R.id.btnPrintBarcode)
        llScanBarcode = mealAddEditView!!.findViewById(R.id.llScanBarcode)
        btnScanBarcode = mealAddEditView!!.findViewById(R.id.btnScanBarcode)
        txtMealPrice = mealAddEditView!!.findViewById(R.id.txtMealPrice)
        // Price, purchase price and discount fields use a DecimalDigitsInputFilter built with
        // AppData.decimalDigits.
        txtMealPrice.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(AppData.decimalDigits))
        chkAskPrice = mealAddEditView!!.findViewById(R.id.chkAskPrice)
        txtMealPurchasePriceStock = mealAddEditView!!.findViewById(R.id.txtMealPurchasePriceStock)
        txtMealPurchasePriceStock.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(AppData.decimalDigits))
        txtMealDiscountPrice = mealAddEditView!!.findViewById(R.id.txtMealDiscountPrice)
        txtMealDiscountPrice.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(AppData.decimalDigits))
        txtMealDesc = mealAddEditView!!.findViewById(R.id.txtMealDesc)
        txtMealTime = mealAddEditView!!.findViewById(R.id.txtMealTime)
        chkEnabled = mealAddEditView!!.findViewById(R.id.chkEnabled)
        chkEnabledonline = mealAddEditView!!.findViewById(R.id.chkEnabledonline)
        // The cash and kitchen printer checkboxes are read and written as a pair by
        // readMealFromScreen and openMealDetail.
        chkPrinterCash = mealAddEditView!!.findViewById(R.id.chkPrinter1)
        chkPrinterKitchen = mealAddEditView!!.findViewById(R.id.chkPrinter2)
        spnMealCategory = mealAddEditView!!.findViewById(R.id.spnMealCategory1)
        spnUnitType = mealAddEditView!!.findViewById(R.id.spnUnitType)
        tvprinter2 = mealAddEditView!!.findViewById(R.id.tvprinter2)

    }

    /**
     * Looks up the options page's widgets. The expandable list listSection is the target of every
     * option adapter set in this class.
     */
    private fun initContentViews() {
        log.info("MealDetailactivity Function : initContentViews")
        llEditContent = mealContentView!!.findViewById(R.id.llEditContent)
        btnAddcontent = mealContentView!!.findViewById(R.id.btnAddcontent)
        val llSectionList = mealContentView!!.findViewById<LinearLayout>(R.id.llsectionlist)
        listSection = mealContentView!!.findViewById<ExpandableListView>(R.id.listSection)
    }

    /**
     * Looks up the images page's widgets. The recyclerView gets its grid manager in onCreate and
     * its adapter in refreshMealImageAdapter.
     */
    private fun initImageViews() {
        log.info("MealDetailactivity Function : initImageViews")
        val llMealImages = mealImagesView!!.findViewById<LinearLayout>(R.id.llMealImages)
        llAddNewImage = mealImagesView!!.findViewById(R.id.llAddNewImage)
        imgMealAddNewImage = mealImagesView!!.findViewById(R.id.imgMealAddNewImage)
        recyclerView = mealImagesView!!.findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * Sets the initial button tags and fills the category and unit spinners. It also registers
     * this activity as the item observer. The spinners' item listeners are attached afterwards, in
     * onCreate.
     */
    private fun initDefaults() {
        log.info("MealDetailactivity Function : initDefaults")
        btnMultiFunction.tag = "DeleteSelectedItem"
        btnAddRemoveItems.tag = "AddItem"


        // Compares the literal "reposPlay" with two flavor descriptions. On a match, the kitchen
        // printer label and checkbox are hidden and disabled.
        if ("reposPlay".equals(Constants.FlavorType.BUPOS.description) ||
            "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)
        ) {
            tvprinter2.visibility = View.GONE
            chkPrinterKitchen.visibility = View.GONE
            chkPrinterKitchen.isEnabled = false
        }

        MealContentAdapter().inject()

        // Clearing the list before adding leaves this activity as the only registered observer at
        // this point.
        AppData.mAdminMealItemObservers.clear()
        AppData.mAdminMealItemObservers.add(this)


        val unitList =
            unitTypeService.getunitTypeList()
        unitlist.addAll(unitList)

        categoryNameList.clear()
        for (mealParentCategory: MealCategory in mealCategoryService.getMealCategoryListWithPosition() as ArrayList<MealCategory>) {
            categoryNameList.add(mealParentCategory.categoryName)
        }

        unitTypeList3.clear()
        for (unitType: UnitType in unitTypeService.getunitTypeList()) {
            unitTypeList3.add(unitType.unitName)
        }

        // The "add new unit" label goes after all unit names, so existing units keep positions 0
        // to n-1.
        unitTypeList3.add(LoginActivity.getStringResources().getString(R.string.AddNewUnit))


        val adapter: ArrayAdapter<String> =
            ArrayAdapter<String>(this, R.layout.spinner_dd_etxt_phone, categoryNameList)
        adapter.setDropDownViewResource(R.layout.spinnner_text_phone)
        spnMealCategory.setAdapter(adapter)
        // Starts on the first category. initActivity or openMealDetail may move it afterwards.
        spnMealCategory.setSelection(0)

        adpUnitType = ArrayAdapter<String>(
            this, R.layout.spinner_dd_etxt_phone,
            unitTypeList3
        )
        adpUnitType!!.setDropDownViewResource(R.layout.spinnner_text_phone)
        spnUnitType.setAdapter(adpUnitType)

    }

    /**
     * Chooses the start state from the intent extras. A valid mealId opens that meal. Otherwise a
     * categoryId other than -1 or 0 gives add mode with that category preselected. Anything else
     * gives add mode. With no extras at all, nothing is changed.
     */
    private fun initActivity() {
        log.info("MealDetailactivity Function : initActivity")
        val extras: Bundle? = intent.extras
        if (extras != null) {

            // Bundle.getLong returns 0 for a missing key. A missing mealId is therefore not -1, so
            // it goes to the lookup branch.
            if (extras.getLong("mealId") != -1L) {
                if ((mealService as MealServiceImpl).getMeal(extras.getLong("mealId")) != null) {
                    openMealDetail((mealService as MealServiceImpl).getMeal(extras.getLong("mealId")))
                } else {
                    unSelect()
                }
            } else if (extras.getLong("categoryId") != -1L && extras.getLong("categoryId") != 0L) {
                unSelect()

                val categoryDB = (mealCategoryService.mealCategoryDao as MealCategoryDaoImpl).getMealCategoryWithId(
                    extras.getLong("categoryId")
                )

                if (categoryDB != null) {
                    // Turns the 1-based categoryPosition into the spinner's 0-based index. For
                    // example, position 3 selects index 2.
                    val mIndex = categoryDB.categoryPosition - 1
                    spnMealCategory.setSelection(mIndex)
                }
            } else unSelect()
        }
    }

    /**
     * Copies the form into the given meal. Numeric fields that do not parse become 0: "12,5" gives
     * a price of 0.0 and an empty time gives 0. Checkboxes are stored as 1 or 0.
     */
    private fun readMealFromScreen(meal: Meal) {
        meal.mealName = txtMealName.text.toString()
        meal.description = txtMealDesc.text.toString()
        meal.mealQr = txtQrCode.text.toString()
        meal.price = txtMealPrice.text.toString().toDoubleOrNull() ?: 0.0
        meal.discountPrice = txtMealDiscountPrice.text.toString().toDoubleOrNull() ?: 0.0
        meal.purchasePrice = txtMealPurchasePriceStock.text.toString().toDoubleOrNull() ?: 0.0
        meal.prepareTime = txtMealTime.text.toString().toIntOrNull() ?: 0
        meal.enabled = if (chkEnabled.isChecked) 1 else 0
        meal.online_enabled = if (chkEnabledonline.isChecked) 1 else 0
        // Maps the two printer checkboxes to one code. Both checked gives
        // CASH_AND_KITCHEN_PRINTER, one checked gives that printer's code, and neither gives NONE.
        // openMealDetail reverses this mapping.
        meal.printerSelection = when {
            chkPrinterCash.isChecked && chkPrinterKitchen.isChecked ->
                Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()
            chkPrinterCash.isChecked -> Constants.MealPrinterSelection.CASH_PRINTER.getCode()
            chkPrinterKitchen.isChecked -> Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()
            else -> Constants.MealPrinterSelection.NONE.getCode()
        }
        meal.unitTypeName = selectedUnitType
        meal.categoryId = childMealCategoryId
    }

    /**
     * Every branch starts ServiceUserActivity with mealManagement set to 1. When AppData.user is
     * null, the stored user is first loaded from UserManager into AppData.user.
     */
    fun finishActivity() {
        log.info("MealDetailactivity Function : finishActivity")
        val intent: Intent
        if (AppData.user != null) {
            if (AppData.user.roleCode == Constants.RoleCode.SERVICE.description) {
                intent = Intent(this, ServiceUserActivity::class.java)
                intent.putExtra("mealManagement", 1)
                startActivity(intent)
            } else {
                intent = Intent(this, ServiceUserActivity::class.java)
                intent.putExtra("mealManagement", 1)
                startActivity(intent)
            }
        } else {
            AppData.user = UserManager.getInstance(applicationContext).user
            if (AppData.user.roleCode == Constants.RoleCode.SERVICE.description) {
                intent = Intent(this, ServiceUserActivity::class.java)
                intent.putExtra("mealManagement", 1)
                startActivity(intent)
            } else {
                intent = Intent(this, ServiceUserActivity::class.java)
                intent.putExtra("mealManagement", 1)
                startActivity(intent)
            }
        }
    }

    /**
     * Resets the button colors, returns the form to add mode through unSelect, and clears focus
     * from the text fields. It also hides the edit-content row, replaces AppData.meal with a new
     * Meal and empties the option list.
     */
    private fun cancelScreen() {
        btnAddRemoveItems.background =
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.blue_rectangle,
                MainApplication.appContext.getTheme()
            )
        btnCancel.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(),
            R.drawable.gray_rectangle,
            MainApplication.appContext.getTheme()
        )
        copyMeal = null
        unSelect()

        txtMealName.clearFocus()
        txtMealPrice.clearFocus()
        txtQrCode.clearFocus()
        txtMealTime.clearFocus()
        txtMealPurchasePriceStock.clearFocus()
        txtMealDiscountPrice.clearFocus()
        llEditContent.visibility = View.GONE
        AppData.meal = Meal()

        val list: ArrayList<MealContentShow> =
            ArrayList<MealContentShow>()
        val map: MutableMap<PropertyItem, ArrayList<MealContentShow>> =
            HashMap()
        val adap: MealContentAdapter = MealContentAdapter(this@MealDetailActivity, list, map)
        listSection.setAdapter(adap)
    }

    /**
     * Edit-mode button layout: Delete and Update share the first row, and Copy and Cancel share
     * the second. Each button has weight 1.5 and 5-pixel side margins.
     */
    private fun deleteButtonView() {
        log.info("MealDetailactivity Function : deleteButtonView")

        // Both rows are emptied before re-adding, because a view still attached to one of these
        // rows cannot be added again.
        llButtonsCancelAdd.removeAllViews()
        llCopyBack.removeAllViews()

        val param = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5F
        )
        btnAddRemoveItems.layoutParams = param
        btnCopyMeal.layoutParams = param

        // btnAddRemoveItems and btnCopyMeal share one LayoutParams object, so the margins set here
        // apply to both. The same holds for param2 with btnMultiFunction and btnCancel.
        var params: ViewGroup.MarginLayoutParams =
            btnAddRemoveItems.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(5, 0, 5, 0)
        btnAddRemoveItems.layoutParams = params
        btnCopyMeal.layoutParams = params

        val param2 = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5F
        )
        btnMultiFunction.layoutParams = param2
        btnCancel.layoutParams = param2

        params = btnMultiFunction.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(5, 0, 5, 0)
        btnMultiFunction.layoutParams = params
        btnCancel.layoutParams = params

        llButtonsCancelAdd.addView(btnAddRemoveItems)
        llButtonsCancelAdd.addView(btnMultiFunction)
        llCopyBack.addView(btnCopyMeal)
        llCopyBack.addView(btnCancel)
    }

    /**
     * Add-mode button layout: only the add button in the first row and Cancel in the second, each
     * with weight 3.0. btnMultiFunction and btnCopyMeal are left out of both rows.
     */
    private fun addButtonView() {
        log.info("MealDetailactivity Function : addButtonView")

        llButtonsCancelAdd.removeAllViews()
        llCopyBack.removeAllViews()
        val param = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0F
        )
        btnAddRemoveItems.layoutParams = param

        var params: ViewGroup.MarginLayoutParams =
            btnAddRemoveItems.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(5, 0, 5, 0)
        btnAddRemoveItems.layoutParams = params

        // btnCancel reuses the add button's LayoutParams object, so both get the same weight and
        // margins.
        btnCancel.layoutParams = param

        params = btnCancel.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(5, 0, 5, 0)
        btnCancel.layoutParams = params

        llButtonsCancelAdd.addView(btnAddRemoveItems)
        llCopyBack.addView(btnCancel)
    }

    /**
     * Puts the screen in add mode. It clears copyMeal, hides the tabs and locks the pager on the
     * data page, empties the form, and starts a new AppData.meal with an empty option list. Errors
     * while resetting widgets are logged, not thrown.
     */
    private fun unSelect() {
        log.info("MealDetailactivity Function : unSelect")
        addButtonView()
        copyMeal = null
        lltab.visibility = View.GONE
        // Swiping is turned off and the pager returns to page 0, so the options and images pages
        // cannot be reached without an open meal.
        cashRegisterViewPager.setUserInputEnabled(false)
        cashRegisterViewPager.setCurrentItem(0, false)
        try {
            btnAddRemoveItems.text = LoginActivity.getStringResources().getString(R.string.add)
            btnAddRemoveItems.tag = "AddItem"
            btnMultiFunction.visibility = View.INVISIBLE
            btnCopyMeal.visibility = View.INVISIBLE
            txtMealName.setText("")
            txtMealPrice.setText("")
            txtMealDiscountPrice.setText("")
            txtMealTime.setText("")
            txtMealPurchasePriceStock.setText("")
            txtQrCode.setText("")
            txtMealDesc.setText("")
            // New meals start enabled for both in-store and online use, and with the first unit
            // type.
            chkEnabled.isChecked = true
            chkEnabledonline.isChecked = true
            spnUnitType.setSelection(0)

            btnAddRemoveItems.background =
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.blue_rectangle,
                    MainApplication.appContext.getTheme()
                )
            btnCancel.background =
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.gray_rectangle,
                    MainApplication.appContext.getTheme()
                )
            setbarcodescan()
            AppData.meal = Meal()

            val list: ArrayList<MealContentShow> =
                ArrayList<MealContentShow>()
            val map: MutableMap<PropertyItem, ArrayList<MealContentShow>> =
                HashMap()
            val adap: MealContentAdapter = MealContentAdapter(this@MealDetailActivity, list, map)
            listSection.setAdapter(adap)
        } catch (e: Throwable) {
            log.error(
                "unSelect error. " + Util.getErrorMsg(e)
            )
        }
    }

    /**
     * Loads a meal into the form and switches to edit mode. Both copyMeal and AppData.meal point
     * to the given meal. The first button becomes a red Delete and the second becomes Update.
     * Errors while filling widgets are printed, and the content and image lists are still
     * refreshed.
     */
    fun openMealDetail(meal: Meal) {
        try {
            log.info("MealDetailactivity Function : openMealDetail")
            copyMeal = meal
            AppData.meal = meal

            deleteButtonView()
            if (meal.description != null && meal.description != "") {
                txtMealDesc.setText(meal.description.toString())
            }
            // Shows the print button and primes printableBarcodeContent for a stored barcode. The
            // later txtQrCode.setText sets both again through the TextWatcher.
            if (meal.mealQr != null && meal.mealQr != "") {
                setprintbarcode()
                printableBarcodeContent = meal.mealQr!!
            } else {
                setbarcodescan()
            }

            this.selectedMealItemId = meal.id
            try {
                txtMealName.error = null
                txtQrCode.error = null
                txtMealPrice.error = null
                btnAddRemoveItems.text = LoginActivity.getStringResources().getString(R.string.delete)
                btnAddRemoveItems.tag = "DeleteSelectedItem"

                btnAddRemoveItems.background =
                    ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.red_rectangle,
                        MainApplication.appContext.getTheme()
                    )
                btnCancel.background =
                    ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.gray_rectangle,
                        MainApplication.appContext.getTheme()
                    )
                txtMealName.setText(meal.mealName)
                // Numbers are shown with Kotlin's default toString. For example, a price of 5.0
                // appears as "5.0" and a prepare time of 15 as "15".
                txtMealPrice.setText(meal.price.toString())
                txtMealTime.setText(meal.prepareTime.toString())
                txtMealDiscountPrice.setText(meal.discountPrice.toString())
                txtMealPurchasePriceStock.setText(meal.purchasePrice.toString())
                if (meal.mealQr != null) {
                    txtQrCode.setText(meal.mealQr)
                } else {
                    txtQrCode.setText("")
                }
                btnMultiFunction.visibility = View.VISIBLE
                btnCopyMeal.visibility = View.VISIBLE
                mealIdUpdate = meal.id
                btnMultiFunction.text = LoginActivity.getStringResources().getString(R.string.update)
                btnMultiFunction.tag = "UpdateItem"
                chkEnabled.isChecked = meal.enabled == 1
                chkEnabledonline.isChecked = meal.online_enabled == 1

                // Reverses readMealFromScreen's printer mapping. A code matching none of the four
                // leaves both checkboxes as they were.
                if (meal.printerSelection == Constants.MealPrinterSelection.NONE.getCode()) {

                    chkPrinterCash.isChecked = false
                    chkPrinterKitchen.isChecked = false
                } else if (meal.printerSelection == Constants.MealPrinterSelection.CASH_PRINTER.getCode()) {

                    chkPrinterCash.isChecked = true
                    chkPrinterKitchen.isChecked = false
                } else if (meal.printerSelection == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()) {
                    chkPrinterCash.isChecked = false
                    chkPrinterKitchen.isChecked = true
                } else if (meal.printerSelection == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()) {
                    chkPrinterCash.isChecked = true
                    chkPrinterKitchen.isChecked = true
                }

                // Finds the spinner position whose name equals the meal's unit name. pos stays -1
                // when no entry matches, including when the meal has no unit name.
                var pos = -1
                for (i in unitTypeList3.indices) {
                    if (unitTypeList3[i] == meal.unitTypeName) {
                        pos = i
                        break
                    }
                }
                spnUnitType.setSelection(pos)

                val categoryId = meal.categoryId
                val categoryDB = (mealCategoryService.mealCategoryDao as MealCategoryDaoImpl).getMealCategoryWithId(categoryId)

                // Same 1-based to 0-based position mapping as initActivity. The category is read
                // again by id, so a meal in category position 1 selects index 0.
                val mIndex = categoryDB.categoryPosition - 1
                spnMealCategory.setSelection(mIndex)

            } catch (ex: Throwable) {
                ex.printStackTrace()
            }

            // Refresh contents, data and images
            refreshContentAdapter(meal)
            // The images come from the meal's own mealImagesList, so a newly opened meal shows
            // only the images stored with it.
            refreshMealImageAdapter(meal.mealImagesList)
        } catch (ex: Throwable) {
            log.error("OpenDetail Error ->" + ex.message)
        }
    }

    /**
     * Builds the option list from the service, not from the meal object. It reads the meal's
     * property items, then each item's properties. Each property becomes a MealContentShow row
     * keyed under its item. Each item's propertyList is replaced with the freshly read properties.
     */
    fun refreshContentAdapter(meal: Meal) {
        val propItemList: List<PropertyItem> =
            (propertyService as PropertyServiceImpl).getPropertyItemList(meal.id)
        val mealContentShowCollection: MutableMap<PropertyItem, ArrayList<MealContentShow>> =
            HashMap()
        for (propItem in propItemList) {
            val mealContentShowListCollection: ArrayList<MealContentShow> =
                ArrayList()
            val propList3: List<Property> =
                (propertyService as PropertyServiceImpl).getPropertyListWithItem(propItem.getId())
            // The list is reset and then filled again below, so repeated refreshes never add
            // duplicate properties to the same item.
            propItem.setPropertyList(ArrayList())
            for (prop in propList3) {
                val mealContentShow =
                    MealContentShow()
                mealContentShow.setMealId(meal.id)
                mealContentShow.setContentType(propItem.getType())
                mealContentShow.setPos(propItem.getPosition())
                mealContentShow.setExtraPrice(prop.getPrice().toDouble())
                mealContentShow.setName(prop.getPropName())
                mealContentShow.setPropId(prop.getId())
                mealContentShow.setPropItemId(propItem.getId())
                mealContentShow.setProperty(prop)
                mealContentShowListCollection.add(mealContentShow)
            }
            propItem.getPropertyList().addAll(propList3)
            mealContentShowCollection[propItem] = mealContentShowListCollection
        }
        val adap = MealContentAdapter(this, propItemList, mealContentShowCollection)
        listSection.setAdapter(adap)
    }

    /**
     * Builds the same option list as refreshContentAdapter but from the properties already held on
     * meal.propertyItems, without reading the service. It is used after MealOptionFragment returns
     * and after a delete.
     */
    fun refreshData(meal: Meal) {
        var propItemListCollection = meal.getPropertyItems()
        val mealContentShowCollection: MutableMap<PropertyItem, ArrayList<MealContentShow>> =
            HashMap()
        for (propItem: PropertyItem in propItemListCollection) {
            val mealContentShowListCollection: ArrayList<MealContentShow> =
                ArrayList()
            val propList: List<Property> = propItem.getPropertyList()
            // The old list was saved in propList before this reset and is added back below, so
            // each item keeps exactly its previous properties.
            propItem.setPropertyList(ArrayList())
            for (prop: Property in propList) {
                val mealContentShow = MealContentShow()
                mealContentShow.setMealId(meal.id)
                mealContentShow.setContentType(propItem.getType())
                mealContentShow.setPos(propItem.getPosition())
                mealContentShow.setExtraPrice(prop.getPrice().toDouble())
                mealContentShow.setName(prop.getPropName())
                mealContentShow.setPropId(prop.getId())
                mealContentShow.setPropItemId(propItem.getId())
                mealContentShow.setProperty(prop)
                mealContentShowListCollection.add(mealContentShow)
            }
            propItem.getPropertyList().addAll(propList)
            mealContentShowCollection[propItem] = mealContentShowListCollection
        }
        val adap = MealContentAdapter(this, propItemListCollection, mealContentShowCollection)
        listSection.setAdapter(adap)
    }


    /**
     * Sets the image grid to the given list, which may hold stored meal images or pending Files.
     * The callback handles both operations. UPDATE_ITEM crops the tapped file again. DELETE_ITEM
     * removes a stored image and redraws the grid from the reloaded meal.
     */
    fun refreshMealImageAdapter(mealImageArray: List<Any>) {
        val adap = MealImageAdapter(this, mealImageArray) { image, operation ->
            if (Constants.MenuOperation.UPDATE_ITEM.description == operation) {
                mDestinationUri = Uri.fromFile(image as File)
                val imageFile: File? = getFile(this@MealDetailActivity, mDestinationUri!!)
                // Source and destination resolve to the same local path, so the crop result
                // replaces the tapped file in place.
                UCrop.of(mDestinationUri!!, Uri.fromFile(imageFile))
                    .withAspectRatio(40.0f, 30.0f)
                    .withMaxResultSize(1200, 900)
                    .useSourceImageAspectRatio()
                    .withOptions(options)
                    .start(this@MealDetailActivity)
            } else if (Constants.MenuOperation.DELETE_ITEM.description == operation) {
                if (image is File) {
                    // The image id is the file name up to its first underscore. For example,
                    // "57_x.jpg" deletes image 57. The meal is then reloaded, and copyMeal is
                    // replaced with the stored version.
                    mealService.deleteMealImage(image.name.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0].toLong())
                    (mealService as MealServiceImpl).loadMeal(copyMeal!!.getId())
                    copyMeal = (mealService as MealServiceImpl).getMeal(copyMeal!!.getId())
                    refreshMealImageAdapter(copyMeal!!.getMealImagesList())
                }
            }
        }
        recyclerView.setAdapter(adap)
    }

    fun openImagesDocument() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_GALLERY_REQUEST_CODE
        )
    }

    /**
     * Asks a camera app to write the photo into a new file from the imageFile getter. If no camera
     * app exists, ActivityNotFoundException is only logged.
     */
    fun openCamera() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val imageFile = this.imageFile

            val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, "com.fenmeria.provider", imageFile)
            } else {
                Uri.fromFile(imageFile)
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, CAMERA_ACTION_PICK_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            log.info(e.message)
        }
    }

    /**
     * Each read of this property creates a new empty file under Constants.DIRECTORY_IMAGE_FILES
     * and overwrites currentPhotoPath. It is not a fixed value.
     */
    val imageFile: File
        get() {
            // The name comes from the current time. For example, 1700000000000 gives
            // JPEG_1700000000000_.jpg.
            val imageFileName = "JPEG_" + System.currentTimeMillis() + "_"
            val photofile = File(Constants.DIRECTORY_IMAGE_FILES)
            var file: File? = File(photofile, "$imageFileName.jpg")
            try {
                photofile.mkdirs()
                file!!.createNewFile()
            } catch (exp: IOException) {
                exp.printStackTrace()
            }
            currentPhotoPath = file!!.path
            return file
        }

    /**
     * Cropped images held for a meal that has no id yet. The grid shows them until the meal is
     * stored.
     */
    var mealImageList: ArrayList<Any> = ArrayList()

    /**
     * Routes results by request code. A camera photo or gallery pick goes to uCrop. A crop result
     * opens a preview dialog that stores or keeps the image. A barcode result fills the QR field.
     * Cancelled camera, crop and gallery results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAMERA_ACTION_PICK_REQUEST_CODE && resultCode == RESULT_OK) {
            // currentPhotoPath must be read before imageFile is read on the next line. Reading
            // imageFile first would overwrite it with the new empty crop target.
            mSourceUri = Uri.fromFile(File(currentPhotoPath))
            mDestinationUri = Uri.fromFile(imageFile)
            openCropActivity(mSourceUri, mDestinationUri)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            if (data != null) {
                val resultUri = UCrop.getOutput(data)
                if (resultUri != null) {
                    val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    val inflater = layoutInflater
                    val dialogView: View =
                        inflater.inflate(R.layout.dialog_image_preview, null)
                    builder.setView(dialogView)
                    val yesButton: Button = dialogView.findViewById<Button>(R.id.btnYes)
                    val noButton: Button = dialogView.findViewById<Button>(R.id.btnNo)
                    val tryAgainButton: Button = dialogView.findViewById<Button>(R.id.btnTryAgain)
                    val imgMealPreview: LinearLayout =
                        dialogView.findViewById(R.id.imgMealPreview)
                    val tvPricePreview = dialogView.findViewById<TextView>(R.id.tvPricePreview)
                    val tvMealNamePreview =
                        dialogView.findViewById<TextView>(R.id.tvMealNamePreview)
                    val imageView = dialogView.findViewById<ImageView>(R.id.imgData)
                    val dialog: AlertDialog = builder.create()
                    try {
                        // Decodes the cropped image for the preview and shows it next to the
                        // current meal name and price, with the currency symbol on the side that
                        // AppData.isSymbolOnLeft selects.
                        val imageFile = getFile(this, resultUri)
                        val inputStream = FileInputStream(imageFile)
                        val options = BitmapFactory.Options()
                        options.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(options, 300, 200)
                        options.inJustDecodeBounds = false
                        val bm = BitmapFactory.decodeStream(inputStream, null, options)
                        val width = options.outWidth
                        val height = options.outHeight
                        // Wide images fill the view and narrower ones fit inside it. For example,
                        // 1200x900 has a ratio of 1.33, which is at least 1.3, so CENTER_CROP is
                        // used. A 900x900 image has a ratio of 1.0 and uses CENTER_INSIDE.
                        if (width.toDouble() / height >= 1.3) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                        }

                        imageView.setImageBitmap(bm)
                        tvMealNamePreview.setText(txtMealName.getText())
                        val priceWithSymbol: String = txtMealPrice.getText().toString()
                        if (AppData.isSymbolOnLeft) {
                            tvPricePreview.setText(AppData.symbollocale + " " + priceWithSymbol)
                        } else {
                            tvPricePreview.setText(priceWithSymbol + " " + AppData.symbollocale)
                        }
                    } catch (e: Exception) {
                        log.error("AdminMealFragment -> showImagePreviewDialog error -> ", e)
                    }


                    // Accepts the cropped file. With an opened, stored meal, the image is added
                    // through the meal service at once and the grid shows the meal's list.
                    // Otherwise the File is added to mealImageList.
                    yesButton.setOnClickListener {
                        val imageFile: File?
                        try {
                            imageFile = getFile(this, resultUri)

                            if (null != imageFile) {
                                if (copyMeal != null && copyMeal!!.getId() != -1L) {
                                    val meal: Meal? =
                                        (mealService as MealServiceImpl).addMealImage(
                                            copyMeal!!.getId(),
                                            imageFile.path
                                        )
                                    // the open meal (AppData.meal) keeps it, so that its Update stores it again
                                    copyMeal!!.mealImagesList = meal!!.mealImagesList
                                    refreshMealImageAdapter(meal!!.mealImagesList)
                                } else {
                                    mealImageList.add(imageFile)
                                    refreshMealImageAdapter(mealImageList)
                                }

                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        dialog.dismiss()
                    }
                    // Starts uCrop again from mSourceUri to mDestinationUri, so the user can crop
                    // the same source image differently.
                    tryAgainButton.setOnClickListener {
                        dialog.dismiss()
                        openCropActivity(mSourceUri, mDestinationUri)
                    }
                    noButton.setOnClickListener { dialog.dismiss() }


                    dialog.show()
                }
            }
        } else if (requestCode == PICK_IMAGE_GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            // A picked image is cropped into a new local file from imageFile. mSourceUri keeps the
            // picked Uri so "try again" can reuse it.
            try {
                if (data != null) {
                    val uri = data.data
                    mSourceUri = uri
                    mDestinationUri = Uri.fromFile(imageFile)
                    if (uri != null) {
                        openCropActivity(uri, mDestinationUri)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            val barcode = data.getParcelableExtra<Barcode>(
                "key_captured_barcode"
            )!!
            Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show()
            txtQrCode.setText(barcode.rawValue)
            setprintbarcode()

        }
    }

    /**
     * Prints only when AppData.printerTypeCash is the Ethernet cash printer type. It connects,
     * prints printableBarcodeContent with the configured code page and cuts the paper if enabled.
     * A failed connection shows an alert. Printing errors are printed, not shown.
     */
    fun printBarcode() {
        if (AppData.printerTypeCash == "Ethernet Printer_Cash") {
            // On a first call, count is 0, so the else branch raises it to 1 and calls again. That
            // second pass prints and sets it back to 0. If printerCash is null, count stays at 1
            // and the next click prints directly.
            if (count == 1) {
                if (AppData.printerCash != null) {
                    val ret = AppData.printerCash?.connectCash()!!
                    if (ret) {
                        try {
                            if (printableBarcodeContent != "" ) {
                                val ps = PrinterServiceCash(AppData.printerCash)
                                ps.setCodePage(AppData.EthPrinterCodePageCash)
                                ps.printBarcode(printableBarcodeContent)
                                if (AppData.printCutEnableCash) {
                                    ps.cutPart()
                                }
                            } else{
                                Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.barcodeprinterror2), Toast.LENGTH_LONG).show()
                            }

                        } catch (exc: Throwable) {
                            exc.printStackTrace()
                        }
                        count = 0
                    } else {
                        count = 0
                        GuiUtil.showAlert(
                            this,
                            LoginActivity.getStringResources()
                                .getString(R.string.barcodeprinterror)
                        )
                    }
                }
            } else {
                ++count
                printBarcode()
            }
        }
    }

    /**
     * The scan row and the print row are never shown together. These two methods are the only
     * places here that switch between them.
     */
    fun setbarcodescan() {
        llScanBarcode.visibility = View.VISIBLE
        llPrintBarcode.visibility = View.GONE
    }

    fun setprintbarcode() {
        llPrintBarcode.visibility = View.VISIBLE
        llScanBarcode.visibility = View.GONE
    }

    /**
     * Each read builds new uCrop options: JPEG at quality 50, app-colored frame, toolbar and
     * status bar, white toolbar widgets, and free-style cropping.
     */
    private val options: UCrop.Options
        get() = UCrop.Options().apply {
            this.setCompressionQuality(50)
            this.setCropFrameColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            this.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            this.setStatusBarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            this.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            this.setToolbarWidgetColor(LoginActivity.getStringResources().getColor(R.color.White))
            this.setFreeStyleCropEnabled(true)
        }

    /**
     * Both Uris must be non-null or the !! throws. The result is limited to 1200x900 and arrives
     * in onActivityResult under UCrop.REQUEST_CROP.
     */
    fun openCropActivity(uri: Uri?, destinationUri: Uri?) {
        UCrop.of(uri !!, destinationUri !!)
            .withMaxResultSize(1200, 900)
            .withOptions(options)
            .start(this)
    }

      /**
       * After a camera permission request, this returns without a message if any permission in
       * PERMISSION_CAMERA is still not granted. Otherwise it shows the take-picture,
       * pick-from-gallery and cancel dialog. It checks the current permission state, not
       * grantResults.
       */
      override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            // for every permission
            for (permission in PERMISSION_CAMERA) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val inflater = layoutInflater
            val dialogView: View =
                inflater.inflate(R.layout.dialog_addimage, null)
            builder.setView(dialogView)

            val cameraButton: Button = dialogView.findViewById<Button>(R.id.btntakepic)
            val galleryButton: Button = dialogView.findViewById<Button>(R.id.btnpickgallery)
            val cancelButton: Button = dialogView.findViewById<Button>(R.id.btncancel)

            val dialog: AlertDialog = builder.create()



            // Each choice closes the dialog first and then starts the camera or the gallery
            // picker. Both paths continue in onActivityResult.
            cameraButton.setOnClickListener {
                dialog.dismiss()
                openCamera()
            }

            cancelButton.setOnClickListener { dialog.dismiss() }
            galleryButton.setOnClickListener {
                dialog.dismiss()
                openImagesDocument()
            }


            dialog.show()
        }
    }

}
