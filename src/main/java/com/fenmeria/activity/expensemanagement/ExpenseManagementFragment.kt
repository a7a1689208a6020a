/*
 * Runs the expense screen: a form to add, edit and delete expenses, a list of stored expenses, and
 * a filter dialog for type, payment state and date range. onCreateView binds the views and fills
 * any missing filter defaults in the shared AppData. It then registers this instance as the sole
 * expense and cloud-sync observer and ends with cleanScreen, which resets the form and rebuilds
 * the list. Clicks go to ExpenseManagementFragmentClickListener, which picks its action from an
 * id. On phones the form sits in a sliding panel driven by
 * ExpenseManagementFragmentPanelSlideListener; on tablets the panel fields are never bound.
 */
package com.fenmeria.activity.expensemanagement

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.activity.report.ReportFragmentTouchListener
import com.fenmeria.activity.report.ReportFragmentKeyListener
import com.fenmeria.cashObserver.CashExpenseObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Expense
import com.fenmeria.model.ReposException
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.util.CustomDateTimePicker
import com.fenmeria.util.DecimalDigitsInputFilter
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.RadioGridGroup
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.customerutil.CustomerPickerItemSelectedListener
import com.fenmeria.util.getExpenseListAsFilteredByPaymentStatus
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import com.fenmeria.util.getFirstDateOf
import com.fenmeria.util.getLastDateOf

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ExpenseManagementFragment : Fragment(), CashExpenseObserver, IOnBackPressed, CompoundButton.OnCheckedChangeListener, CloudSyncObserver {
    lateinit var infoStock: TextView
    lateinit var txtExpenseName: EditText
    lateinit var txtExpenseAmount: EditText
    lateinit var spnExpenseType: Spinner
    lateinit var txtExpenseNote: EditText
    lateinit var llExpenseDate: LinearLayout
    lateinit var txtExpenseDate: TextView
    lateinit var btnAddExpense: Button
    lateinit var btnCancel: Button
    lateinit var mListView: ListView
    lateinit var fabFilter: FloatingActionButton
    lateinit var tvTotalInfo: TextView
    lateinit var btnUpdate: Button
    lateinit var expenseService: ExpenseServiceImpl
    /**
     * The form's date picker, created in onCreateView; click id 5 seeds and opens it, and checks
     * for null first.
     */
    var customDateTimePicker: CustomDateTimePicker? = null
    /**
     * The form's date. It is re-read from txtExpenseDate's text right before each insert or
     * update, and cleanScreen resets it to the current time.
     */
    lateinit var dateselected: Date
    /**
     * llExpenseAdd, llInfo, mLayout and imgAddCircle are bound only on phones. Every use sits
     * behind an isScreenSetForTablet check or in the panel listener, because reading an unbound
     * lateinit throws.
     */
    lateinit var llExpenseAdd: LinearLayout
    /**
     * Bound only on phones and null on tablets. Its tag, "AddItem" or "UpdateItem", tells click id
     * 0 whether to forward to btnAddExpense or to btnUpdate.
     */
    var btnExpenseAdd: Button? = null
    lateinit var llInfo: LinearLayout
    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var imgAddCircle: ImageView
    lateinit var llInvisibleExpense: ConstraintLayout
    /**
     * Inflated anew each time click id 4 opens the filter dialog; the radio groups, boxes and
     * pickers below come from the latest copy.
     */
    lateinit var filterDialogView: View
    /**
     * Handed to the form's date picker in onCreateView.
     */
    lateinit var expenseDateCalendar: Calendar
    /**
     * These two calendars are handed to the start and end history pickers, which click id 4
     * creates again each time the dialog opens.
     */
    lateinit var expenseDateCalendarForStartHistory: Calendar
    lateinit var expenseDateCalendarForEndHistory: Calendar
    lateinit var expenseListAdapter: ExpenseListAdapter

    /**
     * The type filter last applied by cleanScreen, held as type-code strings. When the filter
     * dialog opens it checks its boxes from this copy and resets AppData.filteredPaymentMethodList
     * to it.
     */
    val savedFilteredPaymentMethodList = ArrayList<String>()
    lateinit var rggHistoryFilter: RadioGridGroup
    /**
     * Created by click id 4. Ids 2 and 3 are attached only inside that dialog, so these pickers
     * exist whenever they are opened.
     */
    lateinit var dtpForStartHistory: CustomDateTimePicker
    lateinit var dtpForEndHistory: CustomDateTimePicker
    /**
     * Set in onDataChanged from the tapped row. Update uses its id and delete passes it whole, so
     * both need a row to have been selected first.
     */
    lateinit var expenseselected: Expense
    /**
     * The filter dialog's type boxes. A box's index equals the type-code string it stands for, and
     * the all-types box sits at ALL's code; onCheckedChanged and the dialog's restore loop both
     * depend on this.
     */
    val checkBoxList = ArrayList<CheckBox>()
    /**
     * Emptied and refilled by AddButtonView for add mode and by openScreen for edit mode.
     */
    lateinit var llButtonsCancelAdd: LinearLayout
    lateinit var cbNotificationStatus: CheckBox
    lateinit var cbExpensePaid: CheckBox
    /**
     * Spinner entries: each ExpenseTypes description in enum order, then one final add-new entry.
     * openScreen finds a row's position by matching its type name here.
     */
    lateinit var expenseTypes: ArrayList<String>

    companion object {
        // Shared with the listener classes of this package, which log through
        // ExpenseManagementFragment.log.
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ExpenseManagementFragment::class.java)
    }

    /**
     * All setup runs inside one try block. Any Throwable is logged, and the view is returned as
     * far as it got, or null if inflation itself failed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log.info("CashRegisterExpenseManagement-> onCreateView")
        var component = AppData.mainApplication.component
        expenseService = component.expenseService
        component = AppData.mainApplication.component
        component.settingsService
        var rootView: View? = null
        try {
            if (ScreenOrientationManager.isScreenSetForTablet) {
                rootView = inflater.inflate(R.layout.fragment_expense_management, container, false)
            } else {
                rootView = inflater.inflate(R.layout.fragment_expense_management, container, false)
            }
            // Filter defaults live in AppData and are filled only when missing, so a filter chosen
            // earlier survives when this fragment is recreated.
            if (AppData.dateForStartHistory == null || AppData.dateForEndHistory == null) {
                AppData.dateForStartHistory = getFirstDateOf("allExpenseTimes")
                AppData.dateForEndHistory = getLastDateOf("allExpenseTimes")
            }
            if (AppData.selectedDateForHistory == null)
                AppData.selectedDateForHistory = R.id.rbAllDateRange
            if (AppData.selectedPaymentState == null) {
                AppData.selectedPaymentState = "allExpenses"
            }
            if (AppData.selectedPaymentCheckedId == null) {
                AppData.selectedPaymentCheckedId = R.id.rbAllPaymentStatus
            }
            // An empty type filter becomes the all-types code, so the list starts with no type
            // restriction.
            if (AppData.filteredPaymentMethodList.size == 0) {
                AppData.filteredPaymentMethodList.add(Constants.ExpenseTypes.ALL.code.toString())
            }
            btnAddExpense = rootView.findViewById<Button>(R.id.btnMultiCustomer)
            btnCancel = rootView.findViewById<Button>(R.id.btnCancelCustomer)
            btnUpdate = rootView.findViewById<Button>(R.id.btnUpdateCustomer)
            txtExpenseName = rootView.findViewById<EditText>(R.id.txtExpenseName)
            txtExpenseAmount = rootView.findViewById<EditText>(R.id.txtExpenseAmount)
            txtExpenseAmount.filters = arrayOf<InputFilter>(
                DecimalDigitsInputFilter(
                    AppData.decimalDigits
                )
            )
            txtExpenseNote = rootView.findViewById<EditText>(R.id.txtExpenseNote)
            llExpenseDate = rootView.findViewById<LinearLayout>(R.id.llExpenseDate)
            txtExpenseDate = rootView.findViewById<TextView>(R.id.txtExpenseDate)
            val clFilterAndInfo = rootView.findViewById<ConstraintLayout>(R.id.clFilterAndInfo)
            fabFilter = rootView.findViewById<FloatingActionButton>(R.id.fabFilter)
            tvTotalInfo = rootView.findViewById<TextView>(R.id.tvTotalInfo)
            val imgCalendar = rootView.findViewById<ImageButton>(R.id.imgCalendar)
            infoStock = rootView.findViewById<TextView>(R.id.infoStock)
            mListView = rootView.findViewById<ListView>(R.id.adresCustomerList)
            llInvisibleExpense = rootView.findViewById<ConstraintLayout>(R.id.llInvisibleExpense)
            spnExpenseType = rootView.findViewById<Spinner>(R.id.spnExpenseType)
            llButtonsCancelAdd = rootView.findViewById<LinearLayout>(R.id.llButtonsCancelAdd)
            val txtnoorder = rootView.findViewById<TextView>(R.id.txtnoorder)
            val imgNoOrder = rootView.findViewById<ImageView>(R.id.imgNoOrder)
            // These tags choose the mode in ExpenseManagementFragmentClickListener. Ids 6 and 1
            // act only when the tag matches, and openScreen retags the add button "Delete
            // Expense".
            btnAddExpense.tag = "Add Expense"
            btnUpdate.tag = "Update Expense"
            expenseDateCalendar = Calendar.getInstance()
            expenseDateCalendarForStartHistory = Calendar.getInstance()
            expenseDateCalendarForEndHistory = Calendar.getInstance()
            cbNotificationStatus = rootView.findViewById<CheckBox>(R.id.cbNotificationStatus)
            cbExpensePaid = rootView.findViewById<CheckBox>(R.id.cbExpensePaid)
            // Seeds the saved type filter with all types. The cleanScreen call at the end of setup
            // replaces it with a copy of AppData's list.
            savedFilteredPaymentMethodList.add(Constants.ExpenseTypes.ALL.code.toString())
            when {
                "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                        || "reposPlay" == Constants.FlavorType.BUPOS.description -> {
                    imgNoOrder.setBackgroundResource(0)
                    imgNoOrder.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.image_drawable2, MainApplication.appContext.theme
                    )
                }
                else -> {
                }
            }
            if (ScreenOrientationManager.isScreenSetForTablet) {
                txtnoorder.textSize = 12f
            }
            val ll = rootView.findViewById<View>(R.id.llnoorder)
            // ListView shows llnoorder in place of the rows whenever the adapter is empty.
            mListView.emptyView = ll
            // Checking paid clears the reminder box; unchecking paid leaves the reminder box as it
            // is.
            cbExpensePaid.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    cbNotificationStatus.isChecked = false
                }
            }
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                llExpenseAdd = rootView.findViewById<LinearLayout>(R.id.llExpenseAdd)
                btnExpenseAdd = rootView.findViewById<Button>(R.id.btnExpenseAdd)
                llInfo = rootView.findViewById<LinearLayout>(R.id.llInfo)
                mLayout = rootView.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                imgAddCircle = rootView.findViewById<ImageView>(R.id.imgAddCircle)
                mLayout.addPanelSlideListener(ExpenseManagementFragmentPanelSlideListener(this))
                // A listener, even an empty one, makes the layout clickable, so taps on it are
                // consumed here rather than reaching views beneath.
                llInvisibleExpense.setOnClickListener {
                }
                btnExpenseAdd!!.tag = "AddItem"
                btnExpenseAdd!!.text = LoginActivity.getStringResources().getString(R.string.add)
                llExpenseAdd.visibility = View.GONE
                btnExpenseAdd!!.setOnClickListener(ExpenseManagementFragmentClickListener(this, 0))
                // Any keyboard opening or closing while the panel is expanded runs cancel. Cancel
                // calls cleanScreen, which collapses the panel and resets the form.
                KeyboardVisibilityEvent.setEventListener(requireActivity(), object : KeyboardVisibilityEventListener {
                    override fun onVisibilityChanged(isOpen: Boolean) {
                        if (mLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            btnCancel.performClick()
                        }
                    }
                })
            }
            AddButtonView()
            // Spinner positions follow enum order, and the extra last item holds defaultText,
            // which is also passed to CustomerPickerItemSelectedListener. Add and update store the
            // selected position as the expense's typecode.
            expenseTypes = ArrayList<String>()
            val sExpenseType = ArrayList<Int>()
            for (types in Constants.ExpenseTypes.values()) {
                expenseTypes.add(types.description)
                sExpenseType.add(types.code)
            }
            val defaultText = getString(R.string.add_new_expense_type)
            expenseTypes.add(defaultText)
            val adapter = ArrayAdapter(requireContext(), R.layout.spinner_dd_etxt_phone, expenseTypes)
            adapter.setDropDownViewResource(R.layout.spinnner_text_phone)
            spnExpenseType.adapter = adapter

            dateselected = Calendar.getInstance().time
            // The form date is shown on two lines in the "dd.MM.yyyy\nHH:mm:ss" format. The click
            // listeners parse it back with getDate, so both sides must use the same
            // pattern.
            var sdf = SimpleDateFormat("dd.MM.yyyy\nHH:mm:ss")
            txtExpenseDate.text = sdf.format(dateselected)
            // Clearing before adding leaves this instance as the only expense observer. The
            // cloud-sync observer list below is handled the same way, and onDestroyView removes
            // the fragment from both.
            AppData.mCashExpenseObservers.clear()
            AppData.mCashExpenseObservers.add(this)
            // Sets up the cloud sync services and Firestore offline persistence
            val syncContext = requireContext()
            FirebaseCrashlytics.getInstance()
            val firestore = FirebaseFirestore.getInstance()
            FirebaseDatabase.getInstance()
            val syncDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            Settings.Secure.getString(syncContext.contentResolver, Settings.Secure.ANDROID_ID)!!
            component = AppData.mainApplication.component
            component.mealService
            component.mealCategoryService
            component.customerService
            component.tableService
            component.onlineSyncTableService
            component.restaurantDataService
            component.propertyService
            component.userService
            component.settingsService
            component.tableCategoryService
            component.rezervationService
            component.orderService
            component.pocketOrderService
            component.cloudOperationService
            component.menuService
            component.expenseService
            component.printerSelectionService
            component.unitTypeService
            component.systemStatusService
            component.stockHistoryService
            component.playStoreManagerService
            component.userLicenseService
            SubscriptionManagementService()
            FirebaseFirestore.getInstance()
            FirebaseAuth.getInstance()
            component.orderService
            component.settingsService
            FirebaseFirestore.getInstance()
            component.settingsService
            component.cloudOperationService
            // Firestore accepts settings only before the instance is first used. If it has already
            // been used, the call throws, and the outer catch logs the error and skips the rest of
            // the setup.
            var settings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
            firestore.setFirestoreSettings(settings)
            syncDateFormat.timeZone = TimeZone.getDefault()
            val cloudSyncObservers = AppData.mCloudSyncObservers
            cloudSyncObservers.clear()
            cloudSyncObservers.add(this)
            rootView.setOnTouchListener(ReportFragmentTouchListener(this, 0))
            val mContext = context
            val orderValues = ArrayList<Expense>()
            // The adapter starts with an empty list and gets this fragment as its change listener
            // before any rows are loaded.
            expenseListAdapter = ExpenseListAdapter()
            expenseListAdapter.mContext = mContext
            expenseListAdapter.expenseList = orderValues
            mListView.adapter = expenseListAdapter
            expenseListAdapter.onListChangeListener = this
            // A failed load is logged and leaves the list empty. The cleanScreen call at the end
            // of setup loads the list again.
            try {
                val expenseList = getAllExpenseList()
                expenseListAdapter.updateExpenseList(expenseList)
            } catch (t: Throwable) {
                log.error(
                    "CashRegisterExpenseManagement-> onCreateView -> adapter updateExpenseList ERROR -> " + t
                )
            }
            fabFilter.setOnClickListener(ExpenseManagementFragmentClickListener(this, 4))
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                infoStock.text = LoginActivity.getStringResources().getString(R.string.ExpenseInfo)
            } else {
                infoStock.text = LoginActivity.getStringResources().getString(R.string.ExpenseInfoBig)
            }
            imgCalendar.setOnClickListener(ExpenseManagementFragmentClickListener(this, 5))
            // The picker edits expenseDateCalendar. Click id 5 seeds it from the date currently
            // shown before opening it.
            customDateTimePicker = CustomDateTimePicker(
                activity,
                LoginPresenter(this, 17),
                expenseDateCalendar,
                ""
            )
            spnExpenseType.onItemSelectedListener = CustomerPickerItemSelectedListener(this, defaultText)
            // The ids pick branches in ExpenseManagementFragmentClickListener: 6 adds or deletes,
            // 7 falls to the default branch that cancels, and 1 updates.
            btnAddExpense.setOnClickListener(ExpenseManagementFragmentClickListener(this, 6))
            btnCancel.setOnClickListener(ExpenseManagementFragmentClickListener(this, 7))
            btnUpdate.setOnClickListener(ExpenseManagementFragmentClickListener(this, 1))
            // Pans the window rather than resizing it when the keyboard opens.
            requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            )
            // Ends setup in add mode with the list filtered by the current AppData filters.
            cleanScreen()
        } catch (t: Throwable) {
            log.error("CashRegisterExpenseManagement-> onCreateView -> error", t)
        }
        return rootView
    }

    /**
     * Leaves only the add button in the button row, with weight 3 and 5 px side margins. Cancel
     * gets the same params object but is not added to the row.
     */
    fun AddButtonView() {
        llButtonsCancelAdd.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f)
        btnAddExpense.layoutParams = layoutParams
        val mlp = btnAddExpense.layoutParams as ViewGroup.MarginLayoutParams
        mlp.setMargins(5, 0, 5, 0)
        btnAddExpense.layoutParams = mlp
        btnCancel.layoutParams = mlp
        llButtonsCancelAdd.addView(btnAddExpense)
    }

    /**
     * Returns live expenses followed by archived ones, with no date or type filter. A
     * ReposException prints its trace and returns whatever was gathered, so a failed archive read
     * still yields the live rows.
     */
    fun getAllExpenseList(): ArrayList<Expense> {
        var allExpenseList = ArrayList<Expense>()
        try {
            allExpenseList.addAll(expenseService.getExpenseList())
            allExpenseList.addAll(expenseService.getArchiveExpenseList())
        } catch (e: ReposException) {
            e.printStackTrace()
        }
        return allExpenseList
    }

    /**
     * Returns the screen to add mode. It hides the keyboard, clears the form and restores the add
     * button, collapses the phone panel, then lists live and archived expenses filtered by
     * AppData's date range, type list and payment state.
     */
    fun cleanScreen() {
        val view = requireActivity().currentFocus
        if (view != null) {
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            if (btnExpenseAdd != null) {
                btnExpenseAdd!!.tag = "AddItem"
                btnExpenseAdd!!.text = LoginActivity.getStringResources().getString(R.string.add)
            }
        }
        log.info("CashRegisterExpenseManagement-> cleanScreen")
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            infoStock.text = LoginActivity.getStringResources().getString(R.string.ExpenseInfo)
        } else {
            infoStock.text = LoginActivity.getStringResources().getString(R.string.ExpenseInfoBig)
        }

        txtExpenseName.setText("")
        txtExpenseAmount.setText("")
        txtExpenseNote.setText("")
        dateselected = Calendar.getInstance().time
        var sdf = SimpleDateFormat("dd.MM.yyyy\nHH:mm:ss")
        txtExpenseDate.text = sdf.format(dateselected)
        spnExpenseType.setSelection(0)
        btnAddExpense.tag = "Add Expense"
        // If paid was unchecked, checking it runs the listener that clears reminders. The next
        // line leaves the reminder box unchecked in either case.
        cbExpensePaid.setChecked(true)
        cbNotificationStatus.setChecked(false)
        btnUpdate.visibility = View.INVISIBLE
        btnAddExpense.text = LoginActivity.getStringResources().getString(R.string.add)
        btnAddExpense.setBackground(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.blue_rectangle, MainApplication.appContext.theme
            )
        )
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            // A change to COLLAPSED reaches ExpenseManagementFragmentPanelSlideListener, which
            // calls cleanScreen again when the panel becomes collapsed.
            mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
        }
        AddButtonView()
        // This unfiltered load is overwritten by the filtered list further down; a failure here is
        // only logged.
        try {
            expenseListAdapter.updateExpenseList(getAllExpenseList())
        } catch (t: Throwable) {
            log.info(
                "CashRegisterExpenseManagement-> cleanScreen -> ERROR :" + t
            )
        }
        // Clears the highlighted row so no row stays selected after the reset.
        expenseListAdapter.selectedExpenseId = null
        expenseListAdapter.notifyDataSetChanged()
        val filteredList = ArrayList<Expense>()
        val oneFiltedList = ArrayList<Expense>()
        // Live and archived rows are both limited to AppData's date range. A ReposException is
        // logged and keeps whatever rows were already added.
        try {
            val expenseList = expenseService.getExpenseListWithDates(
                AppData.dateForStartHistory, AppData.dateForEndHistory
            )
            filteredList.addAll(expenseList)
            val expenseArchiveList = expenseService.getArchieveExpenseListWithDates(
                AppData.dateForStartHistory, AppData.dateForEndHistory
            )
            filteredList.addAll(expenseArchiveList)
        } catch (e: ReposException) {
            log.error(
                "CashRegisterExpenseManagement-> showFilterDialog ->  btnSave error (1) " + e
            )
        }
        // The all-types code keeps every row. Otherwise rows are gathered type by type: a list of
        // "3", "1" yields all type-3 rows, then all type-1 rows. Each entry must parse as an Int
        // to be compared with typecode.
        if (AppData.filteredPaymentMethodList.contains(Constants.ExpenseTypes.ALL.code.toString())) {
            oneFiltedList.addAll(filteredList)
        } else {
            for (type in AppData.filteredPaymentMethodList) {
                for (order in filteredList) {
                    if (order.typecode == type.toInt()) {
                        oneFiltedList.add(order)
                    }
                }
            }
        }
        // "allExpenses" or an empty string keeps every row, and "paidExpenses" keeps PAID rows
        // only.
        val individualFilterList = ArrayList<Expense>()
        if (
            AppData.selectedPaymentState == "allExpenses"
            || AppData.selectedPaymentState == ""
        ) {
            individualFilterList.addAll(oneFiltedList)
        } else if (AppData.selectedPaymentState == "paidExpenses") {
            val expenseList = oneFiltedList.getExpenseListAsFilteredByPaymentStatus(Constants.ExpensePaymentStatus.PAID.ordinal)
            individualFilterList.addAll(expenseList)
        } else {
            // Any other state string keeps TO_BE_PAID rows followed by DELAYED rows.
            var expenseList = oneFiltedList.getExpenseListAsFilteredByPaymentStatus(Constants.ExpensePaymentStatus.TO_BE_PAID.ordinal)
            individualFilterList.addAll(expenseList)
            expenseList = oneFiltedList.getExpenseListAsFilteredByPaymentStatus(Constants.ExpensePaymentStatus.DELAYED.ordinal)
            individualFilterList.addAll(expenseList)
        }
        expenseListAdapter.updateExpenseList(individualFilterList)
        // Records the type list just applied; the filter dialog restores its boxes from this copy
        // the next time it opens.
        savedFilteredPaymentMethodList.clear()
        savedFilteredPaymentMethodList.addAll(AppData.filteredPaymentMethodList)
        configFilterButtonColor()
        log.info("CashRegisterExpenseManagement -> showFilterDialog() -> btnSave -> savedFilteredPaymentMethodList -> " + savedFilteredPaymentMethodList)
    }

    /**
     * Tints the filter button green while AppData.expenseFilterActive is set, and the default
     * colour otherwise.
     */
    fun configFilterButtonColor() {
        if (AppData.expenseFilterActive) {
            fabFilter.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.reposgreen)
        } else {
            fabFilter.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.login_text_color)
        }
    }

    /**
     * Only the SELECTED action loads the row into the form. Every action is logged, and any
     * Throwable is logged without being rethrown.
     */
    override fun onDataChanged(expense: Expense, action: String) {
        try {
            if (action == Constants.StockOperaiton.SELECTED.description) {
                btnUpdate.tag = "Update Expense"
                // Builds a new Expense from the selected row's fields. Update and delete later use
                // this object rather than the adapter's row.
                expenseselected = Expense(
                    expense.id, expense.name, expense.amount, expense.date, expense.note, expense.type,
                    expense.typecode, expense.paymentStatus, expense.notificationStatus
                )
                openScreen(expense)
            }
            log.info("CashRegisterExpenseManagement-> onDataChanged -> Action :" + action)
        } catch (t: Throwable) {
            log.info("CashRegisterExpenseManagement-> onDataChanged -> Action :" + action + "ERROR -> " + t)
        }
    }

    /**
     * On phones with the panel expanded, performs cancel, which resets the form and collapses the
     * panel. The method returns false in every case.
     */
    override fun onBackPressed(): Boolean {
        if (
            !ScreenOrientationManager.isScreenSetForTablet
            && mLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED
        ) {
            btnCancel.performClick()
        }
        return false
    }

    /**
     * Switches the form to edit mode. Add and update share the button row at weight 1.5 each, the
     * add button turns into a red delete button, and the fields are filled from the row.
     */
    fun openScreen(expense: Expense) {
        llButtonsCancelAdd.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f)
        btnUpdate.layoutParams = layoutParams
        val mlp = btnUpdate.layoutParams as ViewGroup.MarginLayoutParams
        mlp.setMargins(5, 0, 5, 0)
        btnUpdate.layoutParams = mlp
        val layoutParams2 = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f)
        btnAddExpense.layoutParams = layoutParams2
        val mlp2 = btnAddExpense.layoutParams as ViewGroup.MarginLayoutParams
        mlp2.setMargins(5, 0, 5, 0)
        btnAddExpense.layoutParams = mlp2
        // Only cancel's margins are set here; the button itself is not added to the row.
        val mlp3 = btnCancel.layoutParams as ViewGroup.MarginLayoutParams
        mlp3.rightMargin = 5
        mlp3.leftMargin = 5
        btnCancel.layoutParams = mlp3
        llButtonsCancelAdd.addView(btnAddExpense)
        llButtonsCancelAdd.addView(btnUpdate)
        llInvisibleExpense.visibility = View.VISIBLE
        llExpenseDate.visibility = View.VISIBLE
        log.info("CashRegisterExpenseManagement-> openScreen")
        btnUpdate.visibility = View.VISIBLE
        btnAddExpense.setBackground(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.red_rectangle, MainApplication.appContext.theme
            )
        )
        // With this tag, click id 6 asks to delete expenseselected instead of inserting a new
        // expense.
        btnAddExpense.tag = "Delete Expense"
        btnAddExpense.text = LoginActivity.getStringResources().getString(R.string.delete)
        btnUpdate.text = LoginActivity.getStringResources().getString(R.string.update)
        // Paid is set before notification, so the paid box's listener cannot clear the
        // notification value set afterwards.
        cbExpensePaid.setChecked(expense.paymentStatus == Constants.ExpensePaymentStatus.PAID.ordinal)
        cbNotificationStatus.setChecked(expense.notificationStatus == Constants.ExpenseNotificationStatus.ENABLED.notificationStatus)
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            // On phones the panel button switches to update, so click id 0 forwards to btnUpdate.
            btnExpenseAdd!!.tag = "UpdateItem"
            btnExpenseAdd!!.text = LoginActivity.getStringResources().getString(R.string.update)
        }
        txtExpenseName.setText(expense.name)
        txtExpenseAmount.setText(Util.FormatDecimal(expense.amount))
        txtExpenseNote.setText(expense.note)
        val type = expense.type
        // Finds the spinner position by the stored type name; selectedPosition stays -1 when no
        // entry matches.
        var selectedPosition = -1
        for (i in expenseTypes.indices) {
            if (expenseTypes[i] == type) {
                selectedPosition = i
                break
            }
        }
        spnExpenseType.setSelection(selectedPosition)
        val sdf = SimpleDateFormat("dd.MM.yyyy\nHH:mm:ss")
        // Uses the same two-line pattern that the click listener's getDate parses back.
        txtExpenseDate.text = sdf.format(expense.date)
        infoStock.text = expense.name + " : " + getString(R.string.ExpenseEdit)
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            mLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            llInfo.setBackground(
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.white_rectangle, MainApplication.appContext.theme
                )
            )
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
    }

    /**
     * Keeps AppData.filteredPaymentMethodList in step with the dialog's boxes. Each box's tag must
     * be a String holding its type code, and every setChecked that changes a box runs this method
     * again.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val selectedItemId = buttonView?.tag as String
        // Checking all types replaces the list with that one code, then sets each box checked only
        // if its index is in the list.
        if (isChecked && selectedItemId == Constants.ExpenseTypes.ALL.code.toString()) {
            AppData.filteredPaymentMethodList.clear()
            AppData.filteredPaymentMethodList.add(selectedItemId)
            for (i in 0 until checkBoxList.size) {
                checkBoxList[i].setChecked(AppData.filteredPaymentMethodList.contains(i.toString()))
            }
        } else {
            // Checking or unchecking any single type unchecks the all-types box. A checked type is
            // added only if absent, so the list holds no duplicates, and an unchecked type is
            // removed.
            checkBoxList[Constants.ExpenseTypes.ALL.code].setChecked(false)
            if (isChecked && !AppData.filteredPaymentMethodList.contains(selectedItemId)) {
                AppData.filteredPaymentMethodList.add(selectedItemId)
            } else if (!isChecked) {
                AppData.filteredPaymentMethodList.remove(selectedItemId)
            }
        }
    }

    /**
     * Reloads the form and list only when the change concerns the expenses table; changedTime is
     * not used.
     */
    override fun onDataChangedFromCloudSync(changedTime: Long, action: String) {
        if (action == Constants.TableName.EXPENSES.description) {
            cleanScreen()
        }
    }

    /**
     * Resets the screen, then removes this instance from both observer lists so AppData stops
     * notifying it.
     */
    override fun onDestroyView() {
        log.info("CashRegisterExpenseManagement-> onDestroyView")
        super.onDestroyView()
        cleanScreen()
        AppData.mCashExpenseObservers.remove(this)
        AppData.mCloudSyncObservers.remove(this)
    }

    /**
     * On phones the root view takes focus so that key presses reach ReportFragmentKeyListener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            requireView().isFocusableInTouchMode = true
            view.requestFocus()
            view.setOnKeyListener(ReportFragmentKeyListener(this, 2))
        }
    }
}
