/*
 * Hosts the change-table picker, building one SamplePagerItem per table category for its ViewPager
 * and SlidingTabLayout. onCreate fetches services, records the "title" argument as previousTableId
 * and registers this fragment as the only ChangeTableObserver in AppData. It also fills
 * mTabChangeTable and categories from the category list in matching order. onViewCreated wires the
 * pager to the tab strip. onResume and onPause add and remove the fragment from the internet
 * connection observers, so connection changes reach it only while it is resumed. onDestroy drops
 * the table observer registration.
 */
package com.fenmeria.activity.tableorders

import com.fenmeria.model.TableModel
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.R
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.KitchenUserActivityPageListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.activity.report.ReportFragmentClickListener
import com.fenmeria.cashObserver.ChangeTableObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.services.OrderService
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.scale.ScaleDialogRunnable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChangeTableFragment : Fragment(), ChangeTableObserver, IOnBackPressed, InternetConnectionObserver {

    private val log: Logger = LoggerFactory.getLogger(ChangeTableFragment::class.java)
    private lateinit var tableCategoryService: TableCategoryServiceImpl
    /**
     * Public because ChangeTableConfirmListener reads tableService and orderService from the
     * fragment and casts them to their Impl classes.
     */
    lateinit var tableService: TableService
    lateinit var orderService: OrderService
    var previousTableId: String? = null
    internal lateinit var viewPagerChangeTable: ViewPager
    lateinit var slidingTabLayout: SlidingTabLayout
    val mTabChangeTable = ArrayList<ChangeTableContentFragment.SamplePagerItem>()
    lateinit var btnCancel: ImageView
    internal var categories = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var component: AppComponent = AppData.mainApplication.component!!
        tableCategoryService = (component as DaggerAppComponent).getTableCategoryService()!!
        component = AppData.mainApplication.component!!
        orderService = (component as DaggerAppComponent).getOrderService()!!
        component = AppData.mainApplication.component!!
        tableService = (component as DaggerAppComponent).getTableService()!!
        component = AppData.mainApplication.component!!
        (component as DaggerAppComponent).getCloudOperationService()!!

        val tableList = ((tableService as TableServiceImpl).getTableList(1.toLong()) as ArrayList<TableModel>)
        val bundle = requireArguments()
        // toString() turns a missing title into the text "null" rather than throwing.
        val tableId = bundle.getString("title").toString()
        previousTableId = tableId

        val cardAdapter = ChangeTableCardAdapter(requireContext(), tableList)

        // Clearing first leaves this fragment as the sole ChangeTableObserver, dropping any
        // earlier registrations.
        AppData.mChangeTableObserver.clear()
        val mChangeTableObserverLocal = AppData.mChangeTableObserver
        mChangeTableObserverLocal.add(this)

        // If reading the categories throws, the loop stops and the tabs built so far are kept;
        // nothing is reported.
        try {
            for (tableCategory in tableCategoryService.getTableCategoryList()) {
                mTabChangeTable.add(ChangeTableContentFragment.SamplePagerItem(
                        tableCategory.getTableCategoryName(),  // Title
                        Color.rgb(0, 95, 158)  // Indicator color
                ))
                // categories stays index-aligned with mTabChangeTable because both are appended in
                // the same iteration.
                categories.add(tableCategory.getTableCategoryName())

            }
        } catch (ex: Throwable) {
            ex.stackTrace
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_table_orders_change, container, false)
        viewPagerChangeTable = rootView.findViewById(R.id.viewpager12)
        slidingTabLayout = rootView.findViewById(R.id.sliding_tabs_popup_change)
        btnCancel = rootView.findViewById(R.id.dismiss)
        btnCancel.setOnClickListener(ReportFragmentClickListener(this, 17))
        return rootView
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentsList = childFragmentManager
        viewPagerChangeTable.setAdapter(KitchenUserActivity.KitchenFragmentPagerAdapter(this, fragmentsList, 4))
        slidingTabLayout.setViewPager(viewPagerChangeTable)
        slidingTabLayout.setSelectedIndicatorColors(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        slidingTabLayout.setCustomTabColorizer(LoginPresenter(this, 23))
        viewPagerChangeTable.setOnPageChangeListener(KitchenUserActivityPageListener(4))
    }

    override fun onPause() {
        super.onPause()
        AppData.mInternetConnectionObservers.remove(this)
    }

    /**
     * Only a lost connection triggers the runnable; a restored connection does nothing here.
     */
    override fun onConnectionStateChanged(isConnected: Boolean) {
        if (!isConnected) {
            requireActivity().runOnUiThread(ScaleDialogRunnable(this, 1))
        }
    }


    override fun onResume() {
        super.onResume()
        val mObservers = AppData.mInternetConnectionObservers

        // The contains check keeps repeated resumes from registering the fragment twice.
        if (!mObservers.contains(this)) mObservers.add(this)
    }

    override fun onDestroy() {
        // Removing the fragment from the shared AppData list means the observer list no longer
        // holds it after destruction.
        AppData.mChangeTableObserver.remove(this)
        super.onDestroy()
    }

}
