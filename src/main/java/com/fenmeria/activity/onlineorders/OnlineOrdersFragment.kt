/*
 * Shows the online orders in two pager tabs and, for the order chosen in a list, a detail panel
 * with its items, total and buttons. onCreate gets the services and registers this fragment as the
 * only CashOnlineObserver; onDestroy unregisters it. displayOrderDetail sets orderSelected and
 * opens the panel. The print, edit and send buttons all work on that order. clearScreen resets the
 * shared row selection, hides the panel and makes the pager rebuild its tabs, because the pager
 * adapter reports every page as changed. SendOrder marks the chosen order as on delivery, records
 * its courier, then calls clearScreen.
 */
package com.fenmeria.activity.onlineorders

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.work.ListenableFutureRunnable
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.kitchen.`KitchenSettingsFragment$$ExternalSyntheticLambda2`
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.tableorders.TableOrdersDetailAdapter
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.dao.OrderDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The online orders screen: the open and the closed online orders in two tabs, and for the chosen
 * order its items with the buttons to print it, edit it or send it out with a courier.
 */
class OnlineOrdersFragment : Fragment(), CashOnlineObserver, OnlineOrdersView {

    /**
     * The services are taken from the application component in onCreate. They are lateinit, so
     * nothing may use them before onCreate has run.
     */
    lateinit var orderService: OrderService
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var propertyService: PropertyService
    lateinit var menuService: MenuService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    /**
     * The presenter is built in onCreate with this fragment as its view.
     */
    lateinit var onlineOrdersPresenter: OnlineOrdersPresenter

    /**
     * The order shown in the detail panel.
     */
    lateinit var orderSelected: Order

    /**
     * The tab order fixes the tab index passed to each page: index 0 lists the open orders and
     * index 1 the completed ones. The pager adapter takes its count and titles from this list.
     */
    val mTabs = ArrayList<SamplePagerItem>()
    lateinit var viewPager: ViewPager
    lateinit var llOnlineDetail: LinearLayout
    lateinit var txtOnlineOrderInfo: TextView
    lateinit var lvOnlineOrderDetail: ListView
    lateinit var tvOnlineTotal: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("OnlineOrdersFragment-> onCreate")
        val component = AppData.mainApplication.component
        orderService = component.orderService
        userService = component.userService
        settingsService = component.settingsService
        propertyService = component.propertyService
        menuService = component.menuService
        restaurantDataService = component.restaurantDataService
        pocketOrderService = component.pocketOrderService
        onlineOrdersPresenter = OnlineOrdersPresenter(OnlineOrdersInteractor(), this)
        // Both tabs use the same indicator colour, rgb(13, 95, 145).
        mTabs.add(SamplePagerItem(LoginActivity.getStringResources().getString(R.string.onlineorder), Color.rgb(13, 95, 145)))
        mTabs.add(SamplePagerItem(LoginActivity.getStringResources().getString(R.string.OrderState_Completed), Color.rgb(13, 95, 145)))
        // Only this screen gets the row clicks of the online order lists.
        AppData.mCashOnlineObservers.clear()
        AppData.mCashOnlineObservers.add(this)
    }

    override fun onDestroy() {
        // Removing this fragment keeps the shared observer list from holding it after it is
        // destroyed.
        AppData.mCashOnlineObservers.remove(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_online_orders, container, false)
        viewPager = view.findViewById(R.id.view_pager_online_orders)
        llOnlineDetail = view.findViewById(R.id.llOnlineDetail)
        txtOnlineOrderInfo = view.findViewById(R.id.txtOnlineOrderInfo)
        lvOnlineOrderDetail = view.findViewById(R.id.lvOnlineOrderDetail)
        tvOnlineTotal = view.findViewById(R.id.tvOnlineTotal)
        // Cancel only closes the panel and reloads the tabs; the order itself is not changed.
        view.findViewById<Button>(R.id.btnOnlineCancel).setOnClickListener { clearScreen() }
        view.findViewById<Button>(R.id.btnOnlinePrint).setOnClickListener {
            // The print job (ListenableFutureRunnable case 26) prints on the printers, so it runs
            // off the UI thread.
            Thread(ListenableFutureRunnable(this, 26)).start()
        }
        view.findViewById<Button>(R.id.btnOnlineEdit).setOnClickListener {
            // Edit opens QuickOrderFragment with the order type, the ONLINE_ORDER_UPDATE action,
            // -1L and the order id. It reads orderSelected, which exists only after
            // displayOrderDetail has run; before that, the lateinit access throws.
            val fragment = QuickOrderFragment.newInstance(orderSelected.orderType, Constants.OrderActionType.ONLINE_ORDER_UPDATE.code, -1L, orderSelected.id)
            // The transaction goes onto the back stack, so Back returns from the order editor to
            // this screen.
            requireActivity().supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.frame_container, fragment).commit()
        }
        view.findViewById<Button>(R.id.btnOnlineSendOrder).setOnClickListener { selectCourier() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab pages are nested fragments, so the adapter uses childFragmentManager. The
        // adapter is set here because viewPager is only found in onCreateView.
        viewPager.adapter = OnlineOrdersPagerAdapter(childFragmentManager)
        val slidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs_online_orders)
        slidingTabLayout.setViewPager(viewPager)
        // The tab colours come from a LoginPresenter built with this fragment and 20.
        slidingTabLayout.setCustomTabColorizer(LoginPresenter(this, 20))
        // The screen starts with no selection and the detail panel hidden.
        clearScreen()
    }

    /**
     * A chosen order of the list: its items and total are shown with the order buttons.
     */
    fun displayOrderDetail(order: Order, orderItemList: ArrayList<Order.OrderItem>) {
        orderSelected = order
        val orderServiceImpl = orderService as OrderServiceImpl
        // The header is the online order label followed by the order number the service gives for
        // this id.
        txtOnlineOrderInfo.text = LoginActivity.getStringResources().getString(R.string.onlineorder) + " " + orderServiceImpl.getOrderNumber(order.id)
        val orderDao = orderServiceImpl.orderDao as OrderDaoImpl
        // Besides the items passed in, the detail adapter gets the item options and item products
        // that the DAO loads by order id.
        lvOnlineOrderDetail.adapter = TableOrdersDetailAdapter(requireActivity(), orderItemList,
            orderDao.getOrderItemOptionListByOrderId(order.id), orderDao.getOrderItemProductListByOrderId(order.id))
        // totalAmount is divided by 100.0 before formatting: a totalAmount of 1250 shows as 12.50
        // with the currency symbol.
        tvOnlineTotal.text = LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(order.totalAmount / 100.0)
        llOnlineDetail.visibility = View.VISIBLE
    }

    /**
     * Back to the lists: the detail panel closes and the tabs are reloaded.
     */
    fun clearScreen() {
        // The shared static selection is cleared, so the rebuilt tabs start with no row selected.
        OnlineOrderSamplePagerItem.selectedActiveOrderId = -1
        llOnlineDetail.visibility = View.GONE
        // The adapter reports POSITION_NONE for every page, so this call makes the pager drop and
        // recreate both tab fragments. Each one reloads its orders in onCreateView. Before
        // onViewCreated has set an adapter, the call is skipped.
        viewPager.adapter?.notifyDataSetChanged()
    }

    /**
     * The order's items as cart lines in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT, for printing.
     */
    fun createQuickList(order: Order) {
        // A fresh interactor is made for each call and must be injected before use.
        val interactor = TableOrdersInteractor()
        interactor.inject()
        // The shared print list is emptied first, so lines from an earlier order are not printed
        // along with this one.
        AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.clear()
        AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.addAll(interactor.createOrderCartItemListFromOrder(order))
    }

    /**
     * The courier users to choose from; the choice sends the order (KitchenSettingsFragment lambda
     * case 2).
     */
    private fun selectCourier() {
        // Couriers are the users whose role matches the courier role description.
        val couriers = (userService as UserServiceImpl).getUserList(Constants.RoleCode.COURIER.description)
        // With no courier users, an alert is shown, with XXX replaced by the courier role name,
        // and no choice dialog opens.
        if (couriers.isEmpty()) {
            GuiUtil.showAlert(requireContext(), LoginActivity.getStringResources().getString(R.string.UserManagement_ContText1)
                .replace("XXX", Constants.Role.COURIER.description))
            return
        }
        // The map keys are list positions in the same order as names, so the index of the clicked
        // name finds its user.
        val userMap = HashMap<Int, User>()
        val names = ArrayList<String>()
        for ((index, user) in couriers.withIndex()) {
            names.add(user.username)
            userMap[index] = user
        }
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.Hint_Customer_Courier))
        // The item click listener gets this fragment, the position-to-user map and 2.
        builder.setItems(names.toTypedArray(), `KitchenSettingsFragment$$ExternalSyntheticLambda2`(this, userMap, 2))
        builder.create().show()
    }

    /**
     * The chosen order goes out for delivery with the courier of this user history id.
     */
    fun SendOrder(userHistoryId: Long) {
        // The history entry has a new id (-1L), the current user's latest user history id, the
        // ONDELIVERY detail code, the current time as completion and the UPDATE action.
        val orderServiceImpl = orderService as OrderServiceImpl
        val history = Order.EditHistoryBuilder().id(-1L).orderId(orderSelected.id)
            .userHistoryId((userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
            .detailCode(Constants.OrderDetailCode.ONDELIVERY.code).completed(Date(System.currentTimeMillis()))
            .actionId(Constants.Action.UPDATE.code).build()
        // The state change goes to the local database. ONDELIVERY is neither completed nor
        // deleted, so after the reload below the order stays in the open tab.
        orderServiceImpl.updateOrderState(orderSelected.id, Constants.OrderState.ONDELIVERY.code, history, Constants.DataOperationAction.LOCALDB.action)
        // The courier order row links the order id with the chosen courier's user history id; -1L
        // marks it as new.
        orderServiceImpl.insertCourierOrder(CourierOrder(-1L, orderSelected.id, userHistoryId), Constants.DataOperationAction.LOCALDB.action)
        clearScreen()
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab fragment is resumed.
     */
    inner class OnlineOrdersPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = mTabs.size

        /**
         * The page position is passed as the tab index, which decides whether the page lists open
         * or closed orders.
         */
        override fun getItem(position: Int): Fragment = OnlineOrderSamplePagerItem.newInstance(position, mTabs[position].mTitle)

        override fun getPageTitle(position: Int): CharSequence = mTabs[position].mTitle

        /**
         * Returning POSITION_NONE for every page makes each notifyDataSetChanged recreate all
         * pages; clearScreen relies on this to reload the lists.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }

    /**
     * An online orders tab.
     */
    class SamplePagerItem(@JvmField val mTitle: String, @JvmField val mIndicatorColor: Int)

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OnlineOrdersFragment::class.java)
    }
}
