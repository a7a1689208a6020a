/*
 * Lets the user pick a second table to merge with the table whose id arrives in the "title"
 * argument, with table categories shown as tabs in a ViewPager. onCreate injects the services,
 * stores the master table name in AppData, registers this fragment as the merge-table observer and
 * builds the tab list. onCreateView wires the merge and cancel buttons, and onViewCreated attaches
 * the pager adapter and tab strip to the views found there. The merge button needs
 * mergedTableModel and previousTableModel to be set before it is pressed. Connectivity observation
 * is added in onResume and removed in onPause.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.MergeTablePageListener
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.activity.tableorders.MergeTableContentFragment.SamplePagerItem
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.MergeTableObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderService
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.scale.ScaleDialogUtil
import org.slf4j.LoggerFactory

class MergeTableFragment : Fragment(), MergeTableObserver, IOnBackPressed, InternetConnectionObserver {
    /**
     * Assigned in onCreateView; onViewCreated reads it, so that order must hold.
     */
    private lateinit var viewPagerMergeTable: ViewPager
    private lateinit var slidingTabLayout: SlidingTabLayout
    /**
     * Filled from the "title" argument in onCreate; it must hold a numeric string because both the
     * table lookup and the merge call convert it with toLong.
     */
    lateinit var previousTableId: String
    private lateinit var btnCancelMerge: Button
    private val log = LoggerFactory.getLogger(MergeTableFragment::class.java)

    /**
     * Holds one tab entry per table category, in the order the category service returns them, and
     * every entry gets the same blue colour.
     */
    val mTabChangeTable = ArrayList<SamplePagerItem>()
    /**
     * Stays null until a target table is chosen; the merge button checks it to choose between the
     * confirmation dialog and the "select table" toast.
     */
    var mergedTableModel: TableModel? = null
    /**
     * Force-unwrapped once a target is chosen, so it must be set whenever mergedTableModel is, or
     * the merge button throws.
     */
    var previousTableModel: TableModel? = null
    /**
     * Category names that run parallel to the entries in mTabChangeTable.
     */
    private var categories: MutableList<String> = ArrayList()

    lateinit var tableService: TableService
    private lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var orderService: OrderService
    /**
     * Must run before anything else in onCreate, because reading any of these lateinit services
     * before assignment throws.
     */
    private fun inject() {

        AppData.mainApplication.component.also {
            tableCategoryService = it.tableCategoryService
            it.getOrderService().also { ordService ->
                orderService = ordService
            }
            tableService = it.tableService
            it.propertyService
            it.cloudOperationService
        }

    }

    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * Only the disconnected case is handled. isConnected is force-unwrapped, so a null value
     * throws; the dialog is posted to the UI thread, so the notification may come from any thread.
     */
    override fun onConnectionStateChanged(isConnected: Boolean?) {
        if (!isConnected!!) {
            this.requireActivity().runOnUiThread {
                ScaleDialogUtil.createDialogNoToolbar(Dialog(this@MergeTableFragment.requireContext()))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
        // The table list returned here is passed straight to the MergeTableCardAdapter constructor
        // inside the also block.
        tableService.getTableList(1L).also {
            // requireArguments throws if the fragment has no arguments, and the !! throws if
            // "title" is missing.
            previousTableId = requireArguments().getString("title")!!

            AppData.masterTableName = tableService.getTable(previousTableId.toLong()).tableName
            // Resets the linked name at the start of each merge screen; the cancel button clears
            // it again.
            AppData.linkedTableName = "" // clear linked table name

            MergeTableCardAdapter(this.requireContext(), it)

            val mMergeTableObserver = AppData.mMergeTableObserver
            // Clearing before adding leaves this fragment as the only merge-table observer, so an
            // earlier instance stops receiving callbacks. onDestroy removes it again.
            mMergeTableObserver.clear()
            mMergeTableObserver.add(this@MergeTableFragment)
        }

        // A failure while reading categories is logged and swallowed, which keeps any tabs already
        // added and lets the fragment keep going.
        try {
            tableCategoryService.tableCategoryList.forEach {
                mTabChangeTable.add(SamplePagerItem(it.tableCategoryName, Color.rgb(0, 95, 158)))
                categories.add(it.tableCategoryName)
            }

        } catch (e: Throwable) {
            log.error("MergeTableFragment -> onCreate -> table category list could not be loaded", e)
        }

    }

    // Inflate the layout resource that'll be returned
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_table_orders_merge, container, false)
        viewPagerMergeTable = rootView.findViewById(R.id.viewpager12)
        slidingTabLayout = rootView.findViewById(R.id.sliding_tabs_popup_change)
        btnCancelMerge = rootView.findViewById(R.id.btnCancel)
        val btnMergeTable = rootView.findViewById<Button>(R.id.btnMergeTable)
        btnMergeTable.setOnClickListener {
            when {
                mergedTableModel != null -> {
                    // Merge
                    val mergedModel = mergedTableModel!!
                    val previousModel = previousTableModel!!

                    log.info("CashRegisterQuickOrder-> btnCancelOrderSummary.setOnClickListener -> " + "Order Canceled")
                    val builder: AlertDialog.Builder = AlertDialog.Builder(
                            getContext(),
                            R.style.AlertDialogTheme
                    )
                    // Inflated with a null parent because the AlertDialog supplies the container
                    // through setView.
                    val view: View = getLayoutInflater().inflate(R.layout.dialog_2button, null)
                    builder.setView(view)
                    val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
                    val btnYes = view.findViewById<Button>(R.id.confirm_button)
                    val btnNo = view.findViewById<Button>(R.id.cancel_button)
                    val dialogMessage: String = LoginActivity.getStringResources()
                            .getString(R.string.dialogMergeConfirm)

                    btnYes.setText(dialogMessage)
                    btnNo.setText(LoginActivity.getStringResources().getString(R.string.vtd_dialog_cancel))
                    val table: String = LoginActivity.getStringResources().getString(R.string.table)
                    // With table names A and B, the message reads: the table string, "A'yi", the
                    // table string, "B", then the description text.
                    val messageStr = table + " " + previousModel.tableName + "'yi " + table + " " +
                            mergedModel.tableName + " " + LoginActivity.getStringResources()
                        .getString(R.string.mergeDialogDescription)

                    txtMessage.text = messageStr

                    val dialog: AlertDialog = builder.create()

                    // The merge runs only when AppData.isAppOnline is true; otherwise a scaled
                    // dialog is built on the UI thread. In both cases the confirmation dialog is
                    // dismissed afterwards.
                    btnYes.setOnClickListener {
                        if (AppData.isAppOnline) {
                            // The id from the arguments is the source and the chosen model's
                            // tableId is the target. After the call, frame_container is replaced
                            // with TableOrdersFragment, and then the activity, if it is one of the
                            // three known types, moves to its quick orders view.
                            orderService.mergeTable(previousTableId.toLong(), mergedModel.tableId)

                            // Return to tables fragment
                            requireActivity().supportFragmentManager.beginTransaction().replace(R.id.frame_container,
                                    TableOrdersFragment()).commit()

                            // Return to quick order fragment table tabs
                            when (requireActivity()) {
                                is CashierUserActivity -> (requireActivity() as CashierUserActivity).navigateToQuickOrders()
                                is ServiceUserActivity -> (requireActivity() as ServiceUserActivity).navigateToQuickOrders()
                                is WaiterUserActivity -> (requireActivity() as WaiterUserActivity).navigateToQuickOrders()
                            }

                        } else {
                            requireActivity().runOnUiThread {
                                ScaleDialogUtil.createDialogNoToolbar(Dialog(this.requireContext()))
                            }
                        }
                        dialog.dismiss()
                    }
                    btnNo.setOnClickListener { dialog.cancel() }
                    dialog.show()
                }
                else ->{
                    // Shown when merge is pressed before any target table has been chosen.
                    Toast.makeText(this.context,
                            LoginActivity.getStringResources().getString(R.string.select_merge_table),
                            Toast.LENGTH_SHORT).show()
                }
            }


        }

        // Leaves without merging: it clears the linked table name and swaps frame_container back
        // to TableOrdersFragment.
        btnCancelMerge.setOnClickListener {
            AppData.linkedTableName = ""
            val supportFragmentManager = requireActivity().supportFragmentManager
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, TableOrdersFragment()).commit()
        }
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so connection changes reach this fragment only while it is resumed.
        AppData.mInternetConnectionObservers.remove(this)
    }

    override fun onDestroy() {
        // Undoes the merge-observer registration made in onCreate.
        AppData.mMergeTableObserver.remove(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val observers = AppData.mInternetConnectionObservers

        // The contains check keeps repeated resumes from registering this fragment more than once.
        if (!observers.contains(this)) {
            observers.add(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets this fragment and childFragmentManager, so its pages are child
        // fragments of this one; the 5 is passed as given.
        viewPagerMergeTable.adapter = KitchenUserActivity.KitchenFragmentPagerAdapter(this,
                childFragmentManager, 5)

        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had.
        // setAdapter called on it.
        slidingTabLayout.setViewPager(viewPagerMergeTable)

        slidingTabLayout.setSelectedIndicatorColors(LoginActivity.getStringResources().getColor(R.color.login_text_color))

        // A LoginPresenter built with this fragment and 24 serves as the tab colorizer.
        slidingTabLayout.setCustomTabColorizer(LoginPresenter(this, 24))

        // Page changes are passed to MergeTablePageListener together with this fragment.
        viewPagerMergeTable.setOnPageChangeListener(MergeTablePageListener(this, 6))
    }

}
