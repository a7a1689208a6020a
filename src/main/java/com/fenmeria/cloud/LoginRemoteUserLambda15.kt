/*
 * Serves as one click listener shared by many screens: an integer picks one of 29 numbered
 * behaviors, and two untyped slots carry the objects that behavior needs. Each creator chooses a
 * classId and passes the matching pair. onClick casts the slots back to the types its branch
 * expects, so a mismatched pair fails with a ClassCastException only when the view is clicked. The
 * branches cover sign-in and logout flows, dialog buttons, filter resets, selection bookkeeping in
 * shared AppData collections, subscription warnings, fragment and activity navigation, and a
 * database schema viewer. Any classId outside 0 to 28 falls through to the Google sign-in flow for
 * CreateAccountActivity.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.firebase.ui.auth.ui.AppCompatBase
import com.firebase.ui.auth.ui.email.EmailActivity
import com.firebase.ui.auth.ui.email.EmailLinkFragment
import com.firebase.ui.auth.ui.email.TroubleSigningInFragment
import com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.WaiterUserActivityLambda9
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.customermanagement.CustomerManagementSortAlphabetAdapter
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.LibraryActivity
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapterLambda2
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapterLambda3
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapterLambda2
import com.fenmeria.activity.mealmanagement.MealManagementCardAdapter
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.menumanagement.MenuFragmentAdapter
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.activity.quickorder.OrderProductCardAdapter
import com.fenmeria.activity.quickorder.OrderProductListAdapter
import com.fenmeria.activity.quickorder.OrderProductsContentFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.activity.usermanagement.UserManagementSettings
import com.fenmeria.activity.vtd.Opened_Database_Activity
import com.fenmeria.activity.vtd.OpenedTableActivityLambda7
import com.fenmeria.chat.FriendlyMessage
import com.fenmeria.chat.FriendlyMessageAdapter
import com.fenmeria.chat.ShowImageDialog
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealContentShow
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuContentShow
import com.fenmeria.util.GmailHelperLambda3
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.getFirstDateOf
import com.fenmeria.util.getLastDateOf
import java.util.Locale
import jxl.common.Assert

/**
 * classId chooses the branch in onClick. first and second are stored untyped and only gain meaning
 * inside the chosen branch; for classId 0, for example, first is an AlertDialog and second is a
 * LoginRemoteUser.
 */
class LoginRemoteUserLambda15(val classId: Int, val first: Any?, val second: Any?) : View.OnClickListener {

    /**
     * Runs as the click callback on the main thread. Only branch 21 passes the clicked view on;
     * every other branch acts on the stored objects alone.
     */
    override fun onClick(view: View) {
        // The local names are crossed relative to the fields: obj holds second and obj2 holds
        // first. In every branch, obj2 is the first constructor value, mostly a dialog or host,
        // and obj is the second.
        val obj = second
        val obj2 = first
        when (classId) {
            // Google sign-in from LoginRemoteUser. The prompt is dismissed first, so it is gone
            // whether sign-in starts or the offline alert appears.
            0 -> {
                val dialog = obj2 as AlertDialog
                val loginRemoteUser = obj as LoginRemoteUser
                dialog.dismiss()
                // The sign-in intent goes to the activity-result launcher only with an active
                // network. The result returns to whatever callback that launcher was registered
                // with.
                if (Util.isNetworkActive(loginRemoteUser.applicationContext)) {
                    val signInIntent: Intent = loginRemoteUser.mGoogleSignInClient.signInIntent
                    loginRemoteUser.googleSignInTestLauncher.launch(signInIntent)
                } else {
                    // When offline, the network error text is shown as an alert on the same
                    // activity and nothing is launched.
                    GuiUtil.showAlert(loginRemoteUser, LoginActivity.getStringResources().getString(R.string.etherneterror))
                }
            }
            // Opens the trouble-signing-in screen and passes the typed email along.
            1 -> {
                val emailLinkFragment = obj2 as EmailLinkFragment
                val str = obj as String?
                val listener: AppCompatBase = emailLinkFragment.mListener as EmailActivity
                val recoveryInstance = TroubleSigningInFragment()
                val bundle = Bundle()
                // The email is stored under the key "extra_email"; a null string is stored as a
                // null value.
                bundle.putString("extra_email", str)
                recoveryInstance.setArguments(bundle)
                listener.switchFragment(recoveryInstance, "TroubleSigningInFragment", true, true)
            }
            2 -> {
                val welcomeBackIdpPrompt = obj2 as WelcomeBackIdpPrompt
                val str = obj as String
                // Restarts the provider flow: the prompt's provider starts sign-in with the
                // FirebaseAuth instance from its AuthUI, the prompt itself as host, and the string
                // from second.
                welcomeBackIdpPrompt.mProvider.startSignIn(welcomeBackIdpPrompt.authUI.mAuth, welcomeBackIdpPrompt, str)
            }
            // Reacts to a user sync status string on the cashier screen. Branches 4, 5 and 6
            // handle the same four strings for the other roles.
            3 -> {
                val activity = obj2 as CashierUserActivity
                val str = obj as String
                // A plain update only sends the user back to the login screen. The stored master
                // mail and the Firebase session are left as they are.
                if (str == "CurrentUserSyncUpdate") {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                // A changed mail or a deletion logs the user out fully. Any string other than
                // these four does nothing.
                if (str == "CurrentUserSyncUpdateMailChanged"
                        || str == "CurrentUserSyncDelete"
                        || str == "CurrentUserSyncDeleteMailLogged") {
                    // The in-memory master mail is cleared first, so the value written under
                    // "mastermail" is the same empty value.
                    AppData.masterMail = ""
                    activity.settingsService!!.insertOrUpdate("mastermail", AppData.masterMail)
                    FirebaseAuth.getInstance().signOut()
                    // The foreground sync service is stopped only when the activity reports it as
                    // running; otherwise the login screen opens straight away.
                    if (activity.isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        activity.stopService(Intent(activity.applicationContext, OnlineSystemServiceForeground::class.java))
                    }
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
            // Same status handling for the kitchen screen, but here the running-service check is
            // done inline instead of through a helper.
            4 -> {
                val kitchenActivity = obj2 as KitchenUserActivity
                val str = obj as String
                if (str == "CurrentUserSyncUpdate") {
                    kitchenActivity.startActivity(Intent(kitchenActivity, LoginActivity::class.java))
                    return
                }
                if (str == "CurrentUserSyncDelete"
                        || str == "CurrentUserSyncUpdateMailChanged"
                        || str == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    kitchenActivity.settingsService!!.insertOrUpdate("mastermail", AppData.masterMail)
                    FirebaseAuth.getInstance().signOut()
                    // Lists running services through ActivityManager, asking for up to
                    // Integer.MAX_VALUE entries so the list is not cut short. Each entry's class
                    // name is then compared with the foreground service's name.
                    val iterator: Iterator<ActivityManager.RunningServiceInfo> = (kitchenActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Integer.MAX_VALUE).iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            break
                        } else if (OnlineSystemServiceForeground::class.java.name == iterator.next().service.className) {
                            kitchenActivity.stopService(Intent(kitchenActivity.applicationContext, OnlineSystemServiceForeground::class.java))
                            break
                        }
                    }
                    kitchenActivity.startActivity(Intent(kitchenActivity, LoginActivity::class.java))
                }
            }
            // Service-user screen. Each of the three logout strings has its own block with the
            // same steps, and each block ends by returning, so at most one block runs per click.
            5 -> {
                val activity = obj2 as ServiceUserActivity
                val str = obj as String
                if (str == "CurrentUserSyncUpdate") {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                if (str == "CurrentUserSyncDelete") {
                    AppData.masterMail = ""
                    activity.settingsService!!.insertOrUpdate("mastermail", AppData.masterMail)
                    FirebaseAuth.getInstance().signOut()
                    if (activity.isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        activity.stopService(Intent(activity.applicationContext, OnlineSystemServiceForeground::class.java))
                    }
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                if (str == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    activity.settingsService!!.insertOrUpdate("mastermail", AppData.masterMail)
                    FirebaseAuth.getInstance().signOut()
                    if (activity.isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        activity.stopService(Intent(activity.applicationContext, OnlineSystemServiceForeground::class.java))
                    }
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                if (str == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    activity.settingsService!!.insertOrUpdate("mastermail", AppData.masterMail)
                    FirebaseAuth.getInstance().signOut()
                    if (activity.isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        activity.stopService(Intent(activity.applicationContext, OnlineSystemServiceForeground::class.java))
                    }
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
            // Waiter screen, with the same three logout blocks as branch 5. Here
            // isMyServiceRunning takes no argument and checks the foreground service by itself.
            6 -> {
                val waiterUserActivity = obj2 as WaiterUserActivity
                val str = obj as String
                if (str == "CurrentUserSyncUpdate") {
                    waiterUserActivity.startActivity(Intent(waiterUserActivity, LoginActivity::class.java))
                    return
                }
                if (str == "CurrentUserSyncDelete") {
                    AppData.masterMail = ""
                    waiterUserActivity.settingsService!!.insertOrUpdate("mastermail", AppData.masterMail)
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyServiceRunning()) {
                        waiterUserActivity.stopService(Intent(waiterUserActivity.applicationContext, OnlineSystemServiceForeground::class.java))
                    }
                    waiterUserActivity.startActivity(Intent(waiterUserActivity, LoginActivity::class.java))
                    return
                }
                if (str == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    waiterUserActivity.settingsService!!.insertOrUpdate("mastermail", AppData.masterMail)
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyServiceRunning()) {
                        waiterUserActivity.stopService(Intent(waiterUserActivity.applicationContext, OnlineSystemServiceForeground::class.java))
                    }
                    waiterUserActivity.startActivity(Intent(waiterUserActivity, LoginActivity::class.java))
                    return
                }
                if (str == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    waiterUserActivity.settingsService!!.insertOrUpdate("mastermail", AppData.masterMail)
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyServiceRunning()) {
                        waiterUserActivity.stopService(Intent(waiterUserActivity.applicationContext, OnlineSystemServiceForeground::class.java))
                    }
                    waiterUserActivity.startActivity(Intent(waiterUserActivity, LoginActivity::class.java))
                }
            }
            // Dismisses the dialog, then clears the customer form through cleanScreen. Both
            // objects must be non-null, or the !! operators throw.
            7 -> {
                val dialog = obj2 as AlertDialog?
                val customerManagementFragment = obj as CustomerManagementFragment?
                dialog!!.dismiss()
                customerManagementFragment!!.cleanScreen()
            }
            8 -> {
                // Scroll the list to the first entry of the tapped index letter
                val tvIndex = (obj as CustomerManagementSortAlphabetAdapter.ViewHolder).tvIndex
                // The tapped letter's text is looked up in AppData.mapIndex to get the list
                // position, and offset 0 puts that row at the top edge. A letter missing from the
                // map yields null, and the cast to Number then throws.
                AppData.layoutManager!!.scrollToPositionWithOffset((AppData.mapIndex!![(tvIndex as TextView).text] as Number).toInt(), 0)
            }
            // Clears every expense filter and shows all expenses again.
            9 -> {
                val dialog: Dialog = obj2 as AlertDialog
                val expenseManagementFragment = obj as ExpenseManagementFragment?
                val savedFilteredPaymentMethodList = expenseManagementFragment!!.savedFilteredPaymentMethodList
                val log = ExpenseManagementFragment.log
                log!!.info("CashRegisterExpenseManagement -> showFilterDialog() -> btnDeleteFilters clicked")
                try {
                    // The saved payment-method filter is cut down to a one-element list holding
                    // the ALL expense type code.
                    savedFilteredPaymentMethodList!!.clear()
                    savedFilteredPaymentMethodList.add(Constants.ExpenseTypes.ALL.code.toString())
                    // The history window runs from the first to the last date returned for
                    // "allExpenseTimes". The date and payment radio selections go back to their
                    // all-range buttons.
                    AppData.dateForStartHistory = getFirstDateOf("allExpenseTimes")
                    AppData.dateForEndHistory = getLastDateOf("allExpenseTimes")
                    AppData.expenseFilterActive = false
                    AppData.selectedDateForHistory = R.id.rbAllDateRange
                    AppData.selectedPaymentState = "allExpenses"
                    AppData.selectedPaymentCheckedId = R.id.rbAllPaymentStatus
                    // The adapter is refilled with the full expense list and the filter button is
                    // recolored. A failure anywhere in the reset is logged, and the dialog still
                    // closes because dismiss runs after the catch.
                    expenseManagementFragment.expenseListAdapter!!.updateExpenseList(expenseManagementFragment.getAllExpenseList())
                    expenseManagementFragment.configFilterButtonColor()
                } catch (e: Exception) {
                    log.error("btnDeleteFilters.setOnClickListener -> ERROR -> ", e)
                }
                dialog.dismiss()
            }
            // Cancel button of the about screen's password dialog.
            10 -> {
                val dialog: Dialog? = obj2 as AlertDialog?
                val aboutFragment = obj as AboutFragment?
                aboutFragment!!.log.info("Button.setOnClickListener:showPasswordDialog->btnCancel")
                dialog!!.dismiss()
                // Setting clickNum back to 0 makes the tap count behind this dialog start again
                // from zero.
                aboutFragment.clickNum = 0
            }
            // Buying from the BuPos subscription list. If an ADMIN subscription is already active,
            // the user gets a warning dialog; otherwise the product goes straight to every market
            // observer.
            11 -> {
                val adapter = obj2 as ServiceBuPosPlayStoreSubscriptionAdapter?
                val it: BillingProduct = obj as BillingProduct
                if (adapter!!.subscriptionManagementService!!.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)) {
                    val subscription = adapter.subscriptionManagementService!!.getFirstActiveSubscription(Constants.SubscriptionType.ADMIN.code)
                    // If an active subscription is reported but getFirstActiveSubscription returns
                    // null, the click does nothing at all.
                    if (subscription != null) {
                        val context: Context = adapter.mContext
                        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_2button_with_help, null)
                        builder.setView(inflate)
                        val textView = inflate.findViewById(R.id.txtMessage) as TextView?
                        val button = inflate.findViewById(R.id.confirm_button) as Button?
                        val button2 = inflate.findViewById(R.id.cancel_button) as Button?
                        val view = inflate.findViewById(R.id.btn_Help) as ImageButton?
                        button!!.text = LoginActivity.getStringResources().getString(R.string.productstatus1)
                        button2!!.text = LoginActivity.getStringResources().getString(R.string.StringBack)
                        // The monthly warning text is used only when the current SKU equals the
                        // MONTHLY description; every other SKU gets the yearly text.
                        if (subscription.subscriptionSku == Constants.ReposSubScriptions.MONTHLY.description) {
                            textView!!.text = LoginActivity.getStringResources().getString(R.string.purchase_warn_message_monthly)
                        } else {
                            textView!!.text = LoginActivity.getStringResources().getString(R.string.purchase_warn_message_yearly)
                        }
                        val create = builder.create()
                        // The dialog is not cancelable, so it closes only through the handlers set
                        // on its buttons.
                        create.setCancelable(false)
                        // Confirm gets the adapter, the product and the dialog with variant 0.
                        // Back and help each get their own handler object.
                        button.setOnClickListener(ServiceBuPosPlayStoreSubscriptionAdapterLambda3(adapter, it, create, 0))
                        button2.setOnClickListener(WaiterUserActivityLambda9(create, 18))
                        view!!.setOnClickListener(ServiceBuPosPlayStoreSubscriptionAdapterLambda2(adapter, 1))
                        create.show()
                    }
                } else {
                    // With no active admin subscription, every registered market observer receives
                    // the product through onDataChanged, in list order.
                    for (serviceMarketObserver in AppData.mServiceMarketObserver) {
                        serviceMarketObserver.onDataChanged(it)
                    }
                }
            }
            // Same flow as branch 11, for the RePos subscription list.
            12 -> {
                val adapter2 = obj2 as ServiceRePosPlayStoreSubscriptionAdapter?
                val it: BillingProduct = obj as BillingProduct
                if (adapter2!!.subscriptionManagementService!!.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)) {
                    val subscription = adapter2.subscriptionManagementService!!.getFirstActiveSubscription(Constants.SubscriptionType.ADMIN.code)
                    if (subscription != null) {
                        val context: Context = adapter2.mContext
                        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_2button_with_help, null)
                        builder.setView(inflate)
                        val textView = inflate.findViewById(R.id.txtMessage) as TextView?
                        val button = inflate.findViewById(R.id.confirm_button) as Button?
                        val button2 = inflate.findViewById(R.id.cancel_button) as Button?
                        val view = inflate.findViewById(R.id.btn_Help) as ImageButton?
                        button!!.text = LoginActivity.getStringResources().getString(R.string.productstatus1)
                        button2!!.text = LoginActivity.getStringResources().getString(R.string.StringBack)
                        if (subscription.subscriptionSku == Constants.ReposSubScriptions.MONTHLY.description) {
                            textView!!.text = LoginActivity.getStringResources().getString(R.string.purchase_warn_message_monthly)
                        } else {
                            textView!!.text = LoginActivity.getStringResources().getString(R.string.purchase_warn_message_yearly)
                        }
                        val create = builder.create()
                        create.setCancelable(false)
                        // Uses the same confirm handler class as branch 11, but with variant 1.
                        // The help button uses the RePos help handler.
                        button.setOnClickListener(ServiceBuPosPlayStoreSubscriptionAdapterLambda3(adapter2, it, create, 1))
                        button2.setOnClickListener(WaiterUserActivityLambda9(create, 23))
                        view!!.setOnClickListener(ServiceRePosPlayStoreSubscriptionAdapterLambda2(adapter2, 1))
                        create.show()
                    }
                } else {
                    for (serviceMarketObserver2 in AppData.mServiceMarketObserver) {
                        serviceMarketObserver2.onDataChanged(it)
                    }
                }
            }
            // Meal card tap. The cards are redrawn in every case, but observers hear about the
            // meal only when nothing is queued for deletion and check-all mode is off.
            13 -> {
                val mealManagementCardAdapter = obj2 as MealManagementCardAdapter?
                val it: OrderProduct = obj as OrderProduct
                try {
                    // For example, with two meals in AppData.delOperations the tap only refreshes
                    // the cards, and the same happens whenever MealManagementFragment.checkAll is
                    // true.
                    if (AppData.delOperations!!.size == 0 && !MealManagementFragment.checkAll) {
                        val meal = it.`object` as Meal?
                        mealManagementCardAdapter!!.notifyDataSetChanged()
                        for (adminObserver in AppData.mAdminObservers!!) {
                            // Each observer call has its own try, so one throwing observer does
                            // not stop the others. The outer catch also covers a null
                            // delOperations or a null observer list.
                            try {
                                adminObserver!!.onDataChanged(meal)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        mealManagementCardAdapter!!.notifyDataSetChanged()
                    }
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                }
            }
            // Marks the tapped menu as selected by its id and redraws the list so the highlight
            // moves. Each menu observer is then told, with the SELECTED transaction type, and one
            // observer's failure does not stop the rest.
            14 -> {
                val menuFragmentAdapter = obj2 as MenuFragmentAdapter?
                val menu = obj as Menu?
                menuFragmentAdapter!!.selected = menu!!.menuId
                menuFragmentAdapter.notifyDataSetChanged()
                val transactionType = Constants.StockOperaiton.SELECTED.description
                for (adminMenuObserver in AppData.mAdminMenuObservers!!) {
                    try {
                        adminMenuObserver!!.onDataChanged(menu, transactionType)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            // Meal content check box. A CheckBox toggles before its click listener runs, so
            // isChecked already shows the new state.
            15 -> {
                val checkBox = obj2 as CheckBox?
                val it = obj as MealContentShow
                if (!checkBox!!.isChecked) {
                    checkBox.paintFlags = 0
                    // Unchecking removes only the first entry with the same propId and then
                    // returns; any later duplicates stay in the list.
                    val iterator = AppData.mealContentShowList!!.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next()!!.propId == it.propId) {
                            iterator.remove()
                            return
                        }
                    }
                } else {
                    // Checking appends the item even if an equal one is already in the list.
                    // Content type 0 adds bit 16 to the existing paint flags; any other type
                    // clears all paint flags.
                    AppData.mealContentShowList!!.add(it)
                    if (it.contentType == 0) {
                        checkBox.paintFlags = checkBox.paintFlags or 16
                    } else {
                        checkBox.paintFlags = 0
                    }
                }
            }
            // Menu content check box, with the same toggle timing as branch 15.
            16 -> {
                val checkBox2 = obj2 as CheckBox?
                val it: MenuContentShow = obj as MenuContentShow
                if (checkBox2!!.isChecked) {
                    AppData.menuContentShowList!!.add(it)
                    // Only the meal and menu option-delete types add bit 16 to the paint flags;
                    // every other type clears them.
                    if (it.contentType == Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.code || it.contentType == Constants.MenuItemType.MENU_OPTION_SELECTION_DELETE.code) {
                        checkBox2.paintFlags = checkBox2.paintFlags or 16
                    } else {
                        checkBox2.paintFlags = 0
                    }
                } else {
                    checkBox2.paintFlags = 0
                    // Unchecking removes every matching entry, not just the first. Promo meal
                    // selections match on menuProductId and all others on menuOptionId; unchecking
                    // a promo meal with menuProductId 7, for example, drops every entry with
                    // menuProductId 7 whatever its option id.
                    val it2 = AppData.menuContentShowList!!.iterator()
                    while (it2.hasNext()) {
                        val item = it2.next()!!
                        if (it.contentType == Constants.MenuItemType.PROMO_MEAL_SELECTION.code) {
                            if (item.menuProductId == it.menuProductId) {
                                it2.remove()
                            }
                        } else if (item.menuOptionId == it.menuOptionId) {
                            it2.remove()
                        }
                    }
                }
            }
            // Starts the working day. Cash-register users go to CashierUserActivity and every
            // other role goes to ServiceUserActivity, both with the extra "DayStart" set to 1.
            17 -> {
                val dialog: Dialog? = obj2 as AlertDialog?
                val orderProductsContentFragment: Fragment? = obj as OrderProductsContentFragment?
                dialog!!.dismiss()
                if (AppData.user.roleCode == Constants.RoleCode.CASH_REGISTER.description) {
                    val intent = Intent(orderProductsContentFragment!!.requireActivity(), CashierUserActivity::class.java)
                    intent.putExtra("DayStart", 1)
                    orderProductsContentFragment.requireActivity().startActivity(intent)
                    // On both paths, the isDialogOpened flags of both adapters are reset to false.
                    OrderProductCardAdapter.isDialogOpened = false
                    OrderProductListAdapter.isDialogOpened = false
                    return
                }
                OrderProductCardAdapter.isDialogOpened = false
                OrderProductListAdapter.isDialogOpened = false
                val intent2 = Intent(orderProductsContentFragment!!.requireActivity(), ServiceUserActivity::class.java)
                intent2.putExtra("DayStart", 1)
                orderProductsContentFragment.requireActivity().startActivity(intent2)
            }
            // Confirm on the quick order dialog: clears the customer info and the order, then goes
            // back to the screen that matches order_action_type.
            18 -> {
                val quickOrderFragment: QuickOrderFragment = obj as QuickOrderFragment
                val dialog: AlertDialog = obj2 as AlertDialog
                QuickOrderFragment.log!!.info("Onaya tiklandi")
                dialog.dismiss()
                quickOrderFragment.cleanCustomerInfos()
                quickOrderFragment.cleanOrder()
                // The three checks are separate ifs. Table add, table update and table quick order
                // open the table orders screen, UPDATE opens active orders, and
                // ONLINE_ORDER_UPDATE opens online orders. Any other type stays on the current
                // screen with the order already cleared.
                if (quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code || quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code) {
                    quickOrderFragment.manageActionBar(R.drawable.manage_action_bar_0466, LoginActivity.getStringResources().getString(R.string.tableOrderInfo))
                    quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction().replace(R.id.frame_container, TableOrdersFragment(), null).commit()
                }
                if (quickOrderFragment.order_action_type == Constants.OrderActionType.UPDATE.code) {
                    quickOrderFragment.manageActionBar(-1, LoginActivity.getStringResources().getString(R.string.Orders))
                    quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction().replace(R.id.frame_container, ActiveOrdersFragment(), null).commit()
                }
                if (quickOrderFragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
                    quickOrderFragment.manageActionBar(-1, LoginActivity.getStringResources().getString(R.string.onlineorder))
                    quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction().replace(R.id.frame_container, OnlineOrdersFragment(), null).commit()
                }
            }
            // Opens the discount-authorization help page in a browser.
            19 -> {
                val quickOrderInteractor = obj2 as QuickOrderInteractor?
                val activity: Activity = obj as Activity
                val businessCenterHelpGuideUrl: String
                // Turkish locales get a fixed Turkish page. Every other locale gets the English
                // page with the device language appended to the lang query, so "de" ends the
                // address with lang=de.
                if (Locale.getDefault().language == "tr") {
                    // The market site is chosen only when the literal "reposPlay" equals the BUPOS
                    // or BUPOS_PLAY_STORE flavor description; otherwise the restaurant site is
                    // used.
                    businessCenterHelpGuideUrl = if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        "https://market.vendor.example/tr/yardim-merkezi/indirim-yetkisi-nasil-duzenlenir-indirim-nasil-kullanilir/"
                    } else "https://restaurant.vendor.example/tr/yardim-merkezi/indirim-yetkisi-nasil-duzenlenir-indirim-nasil-kullanilir/"
                } else {
                    val str =
                            if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                "https://market.vendor.example/help-center/how-is-the-discount-authorization-arranged-how-to-use-the-discount/?lang="
                            } else {
                                "https://restaurant.vendor.example/en-help-center/how-is-the-discount-authorization-arranged-how-to-use-the-discount/?lang="
                            }
                    businessCenterHelpGuideUrl = str + Locale.getDefault().language
                }
                val intent3 = Intent(Intent.ACTION_VIEW, Uri.parse(businessCenterHelpGuideUrl))
                // If no app can handle ACTION_VIEW, startActivity throws
                // ActivityNotFoundException. The exception is logged through the interactor
                // instead of crashing.
                try {
                    activity.startActivity(intent3)
                } catch (e: ActivityNotFoundException) {
                    quickOrderInteractor!!.log.error(e.message)
                }
            }
            // Cancel of the quick order discount dialog: logs and dismisses.
            20 -> {
                val quickOrderInteractor = obj as QuickOrderInteractor?
                val dialog: Dialog? = obj2 as AlertDialog?
                quickOrderInteractor!!.log.debug("Button.setOnClickListener:showDiscountDialog->btnCancel")
                quickOrderInteractor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnCancel.setOnClickListener")
                dialog!!.dismiss()
            }
            21 -> {
                val dialog: AlertDialog = obj2 as AlertDialog
                // Forwards the fragment and the clicked view to
                // CashPrinterPreferencesChildFragment.handleClick.
                CashPrinterPreferencesChildFragment.handleClick(obj as CashPrinterPreferencesChildFragment?, view)
            }
            // Same help page as branch 19, but always on the restaurant site. On non-Turkish
            // locales the device language code is appended.
            22 -> {
                val tableOrdersInteractor: TableOrdersInteractor? = obj2 as TableOrdersInteractor?
                val activity2: Activity? = obj as Activity?
                val url = if (Locale.getDefault().language == "tr") "https://restaurant.vendor.example/tr/yardim-merkezi/indirim-yetkisi-nasil-duzenlenir-indirim-nasil-kullanilir/" else "https://restaurant.vendor.example/en-help-center/how-is-the-discount-authorization-arranged-how-to-use-the-discount/?lang=" + Locale.getDefault().language
                val intent4 = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    activity2!!.startActivity(intent4)
                } catch (e: ActivityNotFoundException) {
                    tableOrdersInteractor!!.log.error(e.message)
                }
            }
            // Pay on credit. AppData.isLendingOrder is set before performClick, and performClick
            // runs the pay button's listener synchronously, so that listener already sees the flag
            // set.
            23 -> {
                val dialog: AlertDialog = obj2 as AlertDialog
                val tableOrdersPresenter: TableOrdersPresenter = obj as TableOrdersPresenter
                dialog.dismiss()
                AppData.isLendingOrder = true
                tableOrdersPresenter.tableOrdersView.btnPay.performClick()
            }
            // Cancel inside the reset-discount dialog: logs and dismisses, with nothing else
            // changed.
            24 -> {
                val dialog: AlertDialog = obj2 as AlertDialog
                val tableOrdersInteractor = obj as TableOrdersInteractor
                tableOrdersInteractor.log.debug("Button.setOnClickListener:showDiscountDialog-btnResetDiscount.setOnClickListener->btnCancel")
                dialog.dismiss()
            }
            // Confirm for deleting several users at once.
            25 -> {
                val dialog: Dialog = obj2 as AlertDialog
                val userManagementFragment: UserManagementFragment = obj as UserManagementFragment
                UserManagementFragment.logger!!.click("confirm")
                dialog.dismiss()
                // If the signed-in user is among the selection, the whole batch goes to
                // checkForUserProcess with "multidelete", and nothing is deleted here.
                for (user in AppData.selectedUserOperations!!) {
                    if (AppData.user.username == user.username) {
                        userManagementFragment.checkForUserProcess(null, "multidelete")
                        return
                    }
                }
                // For each selected user, the user row, its auth record and, if it exists, its
                // license are deleted from the local database, then waiter subscriptions are
                // reassigned. This runs once per user, so three users trigger three reassignment
                // passes.
                for (user2 in AppData.selectedUserOperations!!) {
                    userManagementFragment.userService!!.delete(user2!!.id, Constants.DataOperationAction.LOCALDB.action)
                    userManagementFragment.userService!!.deleteUserAuth(user2.id, Constants.DataOperationAction.LOCALDB.action)
                    val userLicenseByUserId = userManagementFragment.userLicenseService!!.getUserLicenseByUserId(user2.id)
                    if (userLicenseByUserId != null) {
                        userManagementFragment.userLicenseService!!.delete(userLicenseByUserId.id, Constants.DataOperationAction.LOCALDB.action)
                    }
                    userManagementFragment.subscriptionManagementService!!.startAutoAssignSubscriptionsForWaiter()
                }
                UserManagementFragment.log!!.info("UserManagement", "Kullan\u0131c\u0131LAR ba\u015far\u0131yla silindi: ")
                UserManagementFragment.logger!!.method("deleteMultiUserConfirmDialog", "Kullan\u0131c\u0131LAR ba\u015far\u0131yla silindi:", false)
                // After the loop come a success toast, cleanScreen, and a pager refresh, which
                // happens only when the pager has an adapter.
                Toast.makeText(userManagementFragment.getActivity(), userManagementFragment.getString(R.string.UserManagement_Toast3), Toast.LENGTH_SHORT).show()
                userManagementFragment.cleanScreen()
                if (userManagementFragment.mViewPager!!.adapter != null) {
                    userManagementFragment.mViewPager!!.adapter!!.notifyDataSetChanged()
                }
            }
            26 -> {
                val dialog: Dialog? = obj2 as AlertDialog?
                val userManagementSettings: UserManagementSettings = obj as UserManagementSettings
                UserManagementSettings.logger!!.click("middle")
                // Opens LibraryActivity from the user settings dialog and then dismisses the
                // dialog.
                userManagementSettings.startActivity(Intent(userManagementSettings, LibraryActivity::class.java))
                dialog!!.dismiss()
            }
            27 -> {
                // Shows, in a custom dialog, the schema of the table whose name is in second.
                val openedDatabaseActivity: Opened_Database_Activity = obj2 as Opened_Database_Activity
                val tableName = obj as String
                val dialog = Dialog(openedDatabaseActivity)
                // FEATURE_NO_TITLE must be requested before setContentView, or the call throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The schema dialog cannot be closed by back or an outside tap, only by its
                // buttons.
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.vtd_dialog_edittext_button_button)
                try {
                    if (dialog.window != null) {
                        // A transparent drawable lets only the layout's own background show.
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                } catch (e3: Exception) {
                    Opened_Database_Activity.LOGGER!!.error("Error while setting dialog background: " + e3.message)
                }
                // The title shows the table name, underlined by adding the underline flag to the
                // existing paint flags.
                val textView = dialog.findViewById(R.id.dialog_textview_title) as TextView
                textView.text = tableName
                textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                val textView2 = dialog.findViewById(R.id.dialog_textview) as TextView
                val sb = StringBuilder()
                val databaseHelper = openedDatabaseActivity.db!!
                val rawQuery = databaseHelper.db!!.rawQuery("PRAGMA table_info($tableName)", null)
                val columnInfo = StringBuilder()
                val columnIndex: Int = rawQuery.getColumnIndexOrThrow("name")
                val columnIndex2: Int = rawQuery.getColumnIndexOrThrow("type")
                val columnIndex3: Int = rawQuery.getColumnIndexOrThrow("notnull")
                val columnIndex4: Int = rawQuery.getColumnIndexOrThrow("dflt_value")
                val columnIndex5: Int = rawQuery.getColumnIndexOrThrow("pk")
                while (rawQuery.moveToNext()) {
                    val name: String = rawQuery.getString(columnIndex)
                    val type: String? = rawQuery.getString(columnIndex2)
                    val notNull: String? = rawQuery.getString(columnIndex3)
                    val defaultValue: String? = rawQuery.getString(columnIndex4)
                    val primaryKey: String? = rawQuery.getString(columnIndex5)
                    // Each column becomes one text line. For example, a column id of type INTEGER
                    // with pk 1, notnull 1, no default and not unique gives "->id INTEGER PRIMARY
                    // KEY NOT NULL ".
                    var columnLine: String = "->" + name + " " + type + " "
                    if (primaryKey == "1") {
                        columnLine = "${columnLine}PRIMARY KEY "
                    }
                    if (notNull == "1") {
                        columnLine = "${columnLine}NOT NULL "
                    }
                    // dflt_value is null for a column without a default, so the DEFAULT part is
                    // added only when a default is set.
                    if (defaultValue != null) {
                        columnLine = "${columnLine}DEFAULT $defaultValue "
                    }
                    // table_info does not report uniqueness, so the database helper is asked for
                    // each column.
                    if (databaseHelper.isUnique(tableName, name)) {
                        columnLine = "${columnLine}UNIQUE"
                    }
                    columnInfo.append(columnLine).append("\n")
                }
                // The cursor is closed once every column row has been read and turned into text.
                rawQuery.close()
                textView2.text = sb.append(columnInfo.toString()).append("\n").toString()
                (dialog.findViewById(R.id.dialog_edittext) as EditText).visibility = View.GONE
                (dialog.findViewById(R.id.dialog_checkBox) as CheckBox).visibility = View.GONE
                (dialog.findViewById(R.id.dialog_btn_cancel) as Button).setOnClickListener(OpenedTableActivityLambda7(dialog, 1))
                // The OK button is relabeled and gets a handler holding the activity, the table
                // name and the dialog.
                val btnOk = dialog.findViewById(R.id.dialog_btn_ok) as Button
                btnOk.text = openedDatabaseActivity.getResources().getString(R.string.vtd_dialog_go_to_table)
                btnOk.setOnClickListener(GmailHelperLambda3(openedDatabaseActivity, tableName, dialog, 7))
                dialog.show()
            }

            // Tap on a chat message, used to open its image.
            28 -> {
                val it: FriendlyMessage = obj2 as FriendlyMessage
                val adapter = obj as FriendlyMessageAdapter

                // The image dialog opens only for a non-null image URL that differs from the one
                // hard-coded image URL.
                if (it.imageUrl != null && it.imageUrl != "https://www.google.com/images/spin-32.gif") {
                    // Without a fragment manager the transaction is null, so the image dialog is
                    // built but never shown.
                    val transaction = adapter.fragmentManager?.beginTransaction()
                    val title = LoginActivity.getStringResources().getString(R.string.getpaid)
                    val imageUrl2 = it.imageUrl
                    val showImageDialog = ShowImageDialog()
                    if (imageUrl2 != null) {
                        showImageDialog.imageUrl = imageUrl2
                    }
                    // The dialog title travels in the arguments bundle under the key
                    // "dialogTitle".
                    val arguments = Bundle()
                    arguments.putString("dialogTitle", title)
                    showImageDialog.setArguments(arguments)
                    if (transaction != null) {
                        showImageDialog.show(transaction, null)
                    }
                }
            }
            else -> {
                // Any classId not matched above runs the same Google sign-in flow as branch 0,
                // here for CreateAccountActivity.
                val dialog = obj2 as AlertDialog
                val activity = obj as CreateAccountActivity
                dialog.dismiss()
                if (Util.isNetworkActive(activity.applicationContext)) {
                    val signInIntent: Intent = activity.mGoogleSignInClient.signInIntent
                    activity.googleSignInTestLauncher.launch(signInIntent)
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.etherneterror))
                }
            }
        }
    }

    /**
     * Creates a branch 13 listener with the adapter as first and the product as second; only these
     * two values are kept.
     */
    constructor(adapter: MealManagementCardAdapter, product: OrderProduct, index: Int) : this(13, adapter, product)

    /**
     * The argument order differs from the primary constructor: the dialog becomes first and obj
     * becomes second. For example, (fragment, dialog, 7) gives classId 7 with first as the dialog
     * and second as the fragment, the pair branch 7 expects.
     */
    constructor(obj: Any?, dialog: AlertDialog, classId: Int) : this(classId, dialog, obj)

}
