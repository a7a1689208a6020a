/*
 * Handles every tap on the active-orders screen through one listener class: the integer given at
 * construction picks a branch, and each branch acts on the shared ActiveOrdersFragment (its
 * services, current orderId, views, auth field and presenter). Branches forward clicks to other
 * views, open a link or map for the order's address, build a plain-text order summary for sharing,
 * open printer, courier, payment, edit, cancel or sorting flows, and refuse gated actions with a
 * toast when the subscription check fails. Several branches also read global settings from AppData
 * (printer types, currency placement, current sort type) and the static
 * ActiveOrdersFragment.finalOrderType. Dialog buttons are handed on to
 * ActiveOrdersDialogClickListener, ActiveOrdersDialogCancelListener, PrinterSelectionListener or
 * CourierTakePaymentListener, each with its own numeric code.
 */
package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ActiveOrdersDialogCancelListener
import com.fenmeria.activity.kitchen.`KitchenSettingsFragment$$ExternalSyntheticLambda2`
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.ReposException
import com.fenmeria.model.User
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.courierutil.CourierTakePayment

import com.fenmeria.util.courierutil.CourierTakePaymentListener

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * One instance is made per button, each with a fixed classId; the same fragment reference is
 * shared by all of them. Codes 0 to 10 each have a branch, and any other value opens the
 * sorting-type dialog. The listener holds no state of its own, so every click reads fresh values
 * from the fragment and from AppData.
 */
class ActiveOrdersClickListener(private val fragment: ActiveOrdersFragment, private val classId: Int) :
    View.OnClickListener {
    /**
     * The view argument is never read; the branch is chosen only by classId, so one instance
     * behaves the same whichever view it is attached to.
     */
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                // Forwards the tap to btnCancelActive, so this button runs whatever listener that
                // button already has instead of repeating its logic.
                fragment.btnCancelActive.performClick()
            }

            1 -> {
                // The auth field on the fragment is reset on every click. The tracking dialog
                // opens only when a user is signed in; with no current user the click does
                // nothing.
                fragment.auth = FirebaseAuth.getInstance()
                if (fragment.auth!!.currentUser != null) {
                    fragment.auth!!.currentUser!!.email
                    fragment.goOnlineTraceOrdersDialog()
                }
            }

            2 -> {
                // Stays empty if the address contains "http" but no part of it matches the web URL
                // pattern; Uri.parse then gets an empty string.
                var tempLocation = ""
                var order: PocketOrder? = null
                try {
                    // A ReposException is only printed; order stays null and the null check below
                    // makes the whole branch a no-op.
                    order = fragment.pocketOrderService.getPocketOrderFromOrderId(fragment.orderId)
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
                // Nothing happens when the order cannot be loaded or has no address history.
                if (order != null && order.customerAddressHistory != null) {

                    // A plain substring test picks the path: an address holding "http" anywhere is
                    // treated as a link, anything else as text for a map search.
                    if (order.customerAddressHistory.address.contains("http")) {
                        val webSiteintent = Intent(Intent.ACTION_VIEW)
                        val text = order.customerAddressHistory.address
                        // the last web URL found in the address is opened
                        val m = Patterns.WEB_URL.matcher(text)
                        // Each find() moves past the previous match, so after the loop
                        // tempLocation holds the last match; an address with two links opens the
                        // second.
                        while (m.find()) {
                            tempLocation = m.group()
                        }
                        webSiteintent.data = Uri.parse(tempLocation)
                        // resolveActivity returns null when no installed app can handle the
                        // intent; starting it anyway would throw, so a toast with the noMap string
                        // is shown instead.
                        if (webSiteintent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                            fragment.requireActivity().startActivity(webSiteintent)
                        } else {
                            Toast.makeText(
                                fragment.requireActivity(),
                                LoginActivity.getStringResources().getString(R.string.noMap),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        val googleMapintent = Intent(Intent.ACTION_VIEW)
                        // Uri.encode escapes spaces, commas and other reserved characters in the
                        // address so it stays one query value; for example "A B" becomes "A%20B".
                        googleMapintent.data = Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(order.customerAddressHistory.address))
                        if (googleMapintent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                            fragment.requireActivity().startActivity(googleMapintent)
                        } else {
                            Toast.makeText(
                                fragment.requireActivity(),
                                LoginActivity.getStringResources().getString(R.string.noMap),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }

            3 -> {
                // Forwards the tap to llmap, which runs that view's own listener; the !! throws if
                // llmap has not been set on the fragment.
                fragment.llmap!!.performClick()
            }

            4 -> {
                // Builds a plain-text summary of the order in shareOrderDetailForm and hands it to
                // the system share sheet; the subject is taken from the shareorderDetail string.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
                // The !! makes this branch throw if the form has not been filled before the share
                // button is tapped.
                val shareOrderDetailForm = fragment.shareOrderDetailForm!!
                // The presenter's zza field is cast to ActiveOrdersInteractor, and inject() is
                // called before its meal, menu and user services are used below.
                val interactor = fragment.activeOrdersPresenter.zza as ActiveOrdersInteractor
                interactor.inject()
                // Header order: title, a dashed rule, created, state, user and type, each on its
                // own line, then the optional fields.
                val shareText = StringBuilder()
                shareText.append(shareOrderDetailForm.title)
                shareText.append("\n\n--------------------------------------------------------\n")
                shareText.append(shareOrderDetailForm.created)
                shareText.append("\n")
                shareText.append(shareOrderDetailForm.orderState)
                shareText.append("\n")
                shareText.append(shareOrderDetailForm.orderuser)
                shareText.append("\n")
                shareText.append(shareOrderDetailForm.type)
                shareText.append("\n")
                // Each optional field is added only when non-null and then gets its own newline,
                // so missing fields leave no blank lines.
                if (shareOrderDetailForm.tableName != null) {
                    shareText.append(shareOrderDetailForm.tableName)
                    shareText.append("\n")
                }
                if (shareOrderDetailForm.note != null) {
                    shareText.append(shareOrderDetailForm.note)
                    shareText.append("\n")
                }
                if (shareOrderDetailForm.courier != null) {
                    shareText.append(shareOrderDetailForm.courier)
                    shareText.append("\n")
                }
                if (shareOrderDetailForm.address != null) {
                    shareText.append(shareOrderDetailForm.address)
                    shareText.append("\n")
                }
                if (shareOrderDetailForm.discountRef != null) {
                    shareText.append(shareOrderDetailForm.discountRef)
                    shareText.append("\n")
                }
                shareText.append("--------------------------------------------------------\n\n")
                // A null item list skips the loop, leaving the item block empty between the two
                // dashed rules.
                val orderItemList = shareOrderDetailForm.orderItemList
                val itemsText = StringBuilder()
                if (orderItemList != null) {
                    for (item in orderItemList) {
                        // Type 1 items are single meals looked up through the meal service; every
                        // other type is treated as a menu with products and options.
                        if (item.type == 1) {
                            // meal item
                            val mealFromHistory = (interactor.mealService as MealServiceImpl)
                                .getMealFromHistory(item.itemId, item.itemHistoryId)
                            // The meal is read from its history entry (itemId plus itemHistoryId),
                            // so the shared text uses the name and prices as they were when
                            // ordered.
                            val mealName = mealFromHistory.mealName
                            // A positive discountPrice replaces price; zero or negative falls back
                            // to the list price. For example price 12.0 with discountPrice 9.5
                            // gives 9.5.
                            val unitPrice = if (mealFromHistory.discountPrice > 0.0) mealFromHistory.discountPrice else mealFromHistory.price
                            // Quantities are stored in thousandths: 1500 becomes 1.5 and 2000
                            // becomes 2.0.
                            val quantity = item.quantity / 1000.0
                            val optionsText = StringBuilder()
                            // Remembers which option group names were already printed for this
                            // item, so several options from the same group appear under a single
                            // "*" heading.
                            val propItemNames = ArrayList<String>()
                            var optionsTotal = 0.0
                            // Items with a null or empty option list skip this block, leaving
                            // optionsText empty and optionsTotal at 0.0.
                            if (item.orderItemOptionList != null && item.orderItemOptionList.size > 0) {
                                var optionIndex = 0
                                for (option in item.orderItemOptionList) {
                                    val propItemName = option.propItemName
                                    if (!propItemNames.contains(propItemName)) {
                                        propItemNames.add(propItemName)
                                        optionsText.append("  *")
                                        optionsText.append(propItemName)
                                        optionsText.append("\n")
                                    }
                                    // The last option ends with a blank line (\n\n) to separate
                                    // this item from the next; earlier options end with one
                                    // newline.
                                    if (optionIndex == item.orderItemOptionList.size - 1) {
                                        if (option.propPrice > 0.0) {
                                            // propPrice is in hundredths and is charged once per
                                            // unit of quantity. For example propPrice 150 with
                                            // quantity 2.0 adds 1.5 * 2.0 = 3.0 to optionsTotal.
                                            optionsTotal = option.propPrice / 100.0 * quantity + optionsTotal
                                            // The price shown beside the option is the per-unit
                                            // value (150 shows as 1.50 in currency format), not
                                            // the amount multiplied by quantity.
                                            val optionPrice = Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                            optionsText.append("   ->")
                                            optionsText.append(option.propName)
                                            optionsText.append("( ")
                                            optionsText.append(optionPrice)
                                            optionsText.append(" )\n\n")
                                        } else {
                                            optionsText.append("   ->")
                                            optionsText.append(option.propName)
                                            optionsText.append("\n\n")
                                        }
                                    } else if (option.propPrice > 0.0) {
                                        optionsTotal = option.propPrice / 100.0 * quantity + optionsTotal
                                        val optionPrice = Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                        optionsText.append("   ->")
                                        optionsText.append(option.propName)
                                        optionsText.append("( ")
                                        optionsText.append(optionPrice)
                                        optionsText.append(" )\n")
                                    } else {
                                        optionsText.append("   ->")
                                        optionsText.append(option.propName)
                                        optionsText.append("\n")
                                    }
                                    optionIndex++
                                }
                            }
                            // Item total is unit price times quantity plus all option charges.
                            // Continuing the example: 9.5 * 2.0 + 3.0 = 22.0, then formatted by
                            // Util with its currency symbol.
                            val total = Util.formatPriceWithCurrencySymbol(unitPrice * quantity + optionsTotal)
                            // Only a non-empty option block is appended after the item line;
                            // otherwise one of the two shorter forms further down is used.
                            if (optionsText.toString() != "") {
                                // isSymbolOnLeft decides whether AppData.currencyCode is written
                                // before or after each amount in the item line.
                                if (AppData.isSymbolOnLeft) {
                                    itemsText.append(mealName)
                                    itemsText.append(" (")
                                    itemsText.append(AppData.currencyCode)
                                    itemsText.append(" ")
                                    // unitPrice is appended as a raw Double, so 9.5 prints as
                                    // "9.5" and 10.0 as "10.0", unlike the formatted total.
                                    itemsText.append(unitPrice)
                                    itemsText.append(") x ")
                                    // formatQuantity drops ".0" from whole quantities, so 2.0
                                    // prints as "2" while 1.5 stays "1.5".
                                    itemsText.append(formatQuantity(quantity))
                                    itemsText.append(" ")
                                    itemsText.append(mealFromHistory.unitTypeName)
                                    itemsText.append(" : ")
                                    itemsText.append(AppData.currencyCode)
                                    itemsText.append(" ")
                                    itemsText.append(total)
                                    // The item line ends with \r\n, while option lines end with \n
                                    // only.
                                    itemsText.append("\r\n")
                                    itemsText.append(optionsText)
                                } else {
                                    itemsText.append(mealName)
                                    itemsText.append(" (")
                                    itemsText.append(unitPrice)
                                    itemsText.append(" ")
                                    itemsText.append(AppData.currencyCode)
                                    itemsText.append(") x ")
                                    itemsText.append(formatQuantity(quantity))
                                    itemsText.append(" ")
                                    itemsText.append(mealFromHistory.unitTypeName)
                                    itemsText.append(" : ")
                                    itemsText.append(total)
                                    itemsText.append(" ")
                                    itemsText.append(AppData.currencyCode)
                                    itemsText.append("\r\n")
                                    itemsText.append(optionsText)
                                }
                            } else if (AppData.isSymbolOnLeft) {
                                itemsText.append(mealName)
                                itemsText.append(" (")
                                itemsText.append(AppData.currencyCode)
                                itemsText.append(" ")
                                itemsText.append(unitPrice)
                                itemsText.append(") x ")
                                itemsText.append(formatQuantity(quantity))
                                itemsText.append(" ")
                                itemsText.append(mealFromHistory.unitTypeName)
                                itemsText.append(" : ")
                                itemsText.append(AppData.currencyCode)
                                itemsText.append(" ")
                                itemsText.append(total)
                                itemsText.append("\r\n")
                            } else {
                                itemsText.append(mealName)
                                itemsText.append(" (")
                                itemsText.append(unitPrice)
                                itemsText.append(" ")
                                itemsText.append(AppData.currencyCode)
                                itemsText.append(") x ")
                                itemsText.append(formatQuantity(quantity))
                                itemsText.append(" ")
                                itemsText.append(mealFromHistory.unitTypeName)
                                itemsText.append(" : ")
                                itemsText.append(total)
                                itemsText.append(" ")
                                itemsText.append(AppData.currencyCode)
                                itemsText.append("\r\n")
                            }
                        } else {
                            // menu item
                            val menuFromHistory = (interactor.menuService as MenuServiceImpl)
                                .getMenuFromHistory(item.itemId, item.itemHistoryId)
                            val menuName = menuFromHistory.menuName
                            // Same price rule as for meals: a positive menu discountPrice wins
                            // over price.
                            val unitPrice = if (menuFromHistory.discountPrice > 0.0) menuFromHistory.discountPrice else menuFromHistory.price
                            val quantity = item.quantity / 1000.0
                            val optionsText = StringBuilder()
                            val propItemNames = ArrayList<String>()
                            // The run block keeps the product and option locals scoped to this
                            // menu item.
                            run {
                                var productIndex = 0
                                // orEmpty turns a null product list into no iterations; the size
                                // check inside the loop is only reached when the list is non-null.
                                for (product in item.orderItemProductList.orEmpty()) {
                                    val propItemName = product.propItemName
                                    // Product and option group names share one propItemNames list,
                                    // so a group heading is printed at most once per menu item
                                    // even if both lists use it.
                                    if (!propItemNames.contains(propItemName)) {
                                        propItemNames.add(propItemName)
                                        optionsText.append("  *")
                                        optionsText.append(propItemName)
                                        optionsText.append("\n")
                                    }
                                    // Each chosen product is resolved to its meal by mealId and
                                    // mealHistoryId only to print the meal's name.
                                    val mealFromHistory = (interactor.mealService as MealServiceImpl)
                                        .getMealFromHistory(product.mealId, product.mealHistoryId)
                                    if (productIndex == item.orderItemProductList.size - 1) {
                                        // extraPrice is in hundredths and is shown per line
                                        // divided by 100; it is not added to optionsTotal, so the
                                        // total below uses only unit price, quantity and option
                                        // charges.
                                        if (product.extraPrice > 0.0) {
                                            val extraPrice = Util.formatPriceWithCurrencySymbol(product.extraPrice / 100.0)
                                            // Menu sub-lines are indented with five spaces before
                                            // the arrow, meal option lines with three.
                                            optionsText.append("     ->")
                                            optionsText.append(mealFromHistory.mealName)
                                            optionsText.append("( ")
                                            optionsText.append(extraPrice)
                                            optionsText.append(" )\n\n")
                                        } else {
                                            optionsText.append("     ->")
                                            optionsText.append(mealFromHistory.mealName)
                                            optionsText.append("\n\n")
                                        }
                                    } else if (product.extraPrice > 0.0) {
                                        val extraPrice = Util.formatPriceWithCurrencySymbol(product.extraPrice / 100.0)
                                        optionsText.append("     ->")
                                        optionsText.append(mealFromHistory.mealName)
                                        optionsText.append("( ")
                                        optionsText.append(extraPrice)
                                        optionsText.append(" )\n")
                                    } else {
                                        optionsText.append("     ->")
                                        optionsText.append(mealFromHistory.mealName)
                                        optionsText.append("\n")
                                    }
                                    productIndex++
                                }
                                // optionsTotal starts here, after the products loop, so only
                                // options contribute to it.
                                var optionsTotal = 0.0
                                var optionIndex = 0
                                // Options are handled as for meals: propPrice in hundredths times
                                // quantity is added to optionsTotal, and the last option ends with
                                // a blank line.
                                for (option in item.orderItemOptionList.orEmpty()) {
                                    val propItemName = option.propItemName
                                    if (!propItemNames.contains(propItemName)) {
                                        propItemNames.add(propItemName)
                                        optionsText.append("  *")
                                        optionsText.append(propItemName)
                                        optionsText.append("\n")
                                    }
                                    // orEmpty guards the loop, so this size access only runs when
                                    // orderItemOptionList is non-null.
                                    if (optionIndex == item.orderItemOptionList.size - 1) {
                                        if (option.propPrice > 0.0) {
                                            optionsTotal = option.propPrice / 100.0 * quantity + optionsTotal
                                            val optionPrice = Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                            optionsText.append("     ->")
                                            optionsText.append(option.propName)
                                            optionsText.append("( ")
                                            optionsText.append(optionPrice)
                                            optionsText.append(" )\n\n")
                                        } else {
                                            optionsText.append("     ->")
                                            optionsText.append(option.propName)
                                            optionsText.append("\n\n")
                                        }
                                    } else if (option.propPrice > 0.0) {
                                        optionsTotal = option.propPrice / 100.0 * quantity + optionsTotal
                                        val optionPrice = Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                        optionsText.append("     ->")
                                        optionsText.append(option.propName)
                                        optionsText.append("( ")
                                        optionsText.append(optionPrice)
                                        optionsText.append(" )\n")
                                    } else {
                                        optionsText.append("     ->")
                                        optionsText.append(option.propName)
                                        optionsText.append("\n")
                                    }
                                    optionIndex++
                                }
                                // The menu total uses Util.FormatDecimal rather than
                                // formatPriceWithCurrencySymbol; the currency code is added by the
                                // item lines.
                                val total: String
                                if (AppData.isSymbolOnLeft) {
                                    // The item lines below place the currency code before or
                                    // after this amount, following the isSymbolOnLeft rule.
                                    total = Util.FormatDecimal(unitPrice * quantity + optionsTotal)
                                } else {
                                    total = Util.FormatDecimal(unitPrice * quantity + optionsTotal)
                                }
                                // An empty optionsText means the menu had no products and no
                                // options, and only the item line is written.
                                if (optionsText.toString() != "") {
                                    if (AppData.isSymbolOnLeft) {
                                        // The menu line has no space between the name and "(",
                                        // unlike the meal line.
                                        itemsText.append(menuName)
                                        itemsText.append("(")
                                        itemsText.append(AppData.currencyCode)
                                        itemsText.append(" ")
                                        itemsText.append(unitPrice)
                                        itemsText.append(") x ")
                                        itemsText.append(formatQuantity(quantity))
                                        itemsText.append(" ")
                                        itemsText.append(menuFromHistory.unitTypeName)
                                        itemsText.append(" : ")
                                        itemsText.append(AppData.currencyCode)
                                        itemsText.append(" ")
                                        itemsText.append(total)
                                        itemsText.append("\r\n")
                                        itemsText.append(optionsText)
                                    } else {
                                        itemsText.append(menuName)
                                        itemsText.append("(")
                                        itemsText.append(unitPrice)
                                        itemsText.append(" ")
                                        itemsText.append(AppData.currencyCode)
                                        itemsText.append(") x ")
                                        itemsText.append(formatQuantity(quantity))
                                        itemsText.append(" ")
                                        itemsText.append(menuFromHistory.unitTypeName)
                                        itemsText.append(" : ")
                                        itemsText.append(total)
                                        itemsText.append(" ")
                                        itemsText.append(AppData.currencyCode)
                                        itemsText.append("\r\n")
                                        itemsText.append(optionsText)
                                    }
                                } else if (AppData.isSymbolOnLeft) {
                                    itemsText.append(menuName)
                                    itemsText.append("(")
                                    itemsText.append(AppData.currencyCode)
                                    itemsText.append(" ")
                                    itemsText.append(unitPrice)
                                    itemsText.append(") x ")
                                    itemsText.append(formatQuantity(quantity))
                                    itemsText.append(" ")
                                    itemsText.append(menuFromHistory.unitTypeName)
                                    itemsText.append(" : ")
                                    itemsText.append(AppData.currencyCode)
                                    itemsText.append(" ")
                                    itemsText.append(total)
                                    itemsText.append("\r\n")
                                } else {
                                    itemsText.append(menuName)
                                    itemsText.append("(")
                                    itemsText.append(unitPrice)
                                    itemsText.append(" ")
                                    itemsText.append(AppData.currencyCode)
                                    itemsText.append(") x ")
                                    itemsText.append(formatQuantity(quantity))
                                    itemsText.append(" ")
                                    itemsText.append(menuFromHistory.unitTypeName)
                                    itemsText.append(" : ")
                                    itemsText.append(total)
                                    itemsText.append(" ")
                                    itemsText.append(AppData.currencyCode)
                                    itemsText.append("\r\n")
                                }
                            }
                        }
                    }
                }
                // The collected item lines sit between the header rule and a closing rule.
                shareText.append(itemsText)
                shareText.append("--------------------------------------------------------\n\n")
                // With a subtotal present, subtotal, discount and total each get a line; without
                // it only totalPrice is written, and discount is not read.
                if (shareOrderDetailForm.subtotal != null) {
                    shareText.append(shareOrderDetailForm.subtotal)
                    shareText.append("\n")
                    shareText.append(shareOrderDetailForm.discount)
                    shareText.append("\n")
                    shareText.append(shareOrderDetailForm.totalPrice)
                    shareText.append("\n")
                } else {
                    shareText.append(shareOrderDetailForm.totalPrice)
                    shareText.append("\n")
                }
                shareText.append("--------------------------------------------------------\n\n")
                // Each edit history entry becomes one line with its detail, the editing user's
                // name and the time it was completed.
                if (shareOrderDetailForm.editHistories != null) {
                    for (history in shareOrderDetailForm.editHistories) {
                        // Entries whose userHistoryId has no matching user history are left out of
                        // the shared text; the lookup is repeated on the next line to read the
                        // name.
                        if ((interactor.userService as UserServiceImpl).getUserHistoryWithHID(history.userHistoryId) != null) {
                            val userName = (interactor.userService as UserServiceImpl)
                                .getUserHistoryWithHID(history.userHistoryId)!!.userName
                            // In SimpleDateFormat, "HH" gives hours from 0 to 23, so a time just
                            // after midnight prints as 00:xx. The time is formatted in the
                            // device's default time zone.
                            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
                            // The formatter uses the device's default zone, so two devices in
                            // different zones can print different times for the same entry.
                            dateFormat.timeZone = TimeZone.getDefault()
                            shareText.append("*")
                            shareText.append(history.detail)
                            shareText.append("( ")
                            shareText.append(userName)
                            shareText.append(" ) ( ")
                            // history.completed is passed to DateFormat.format, which formats a
                            // Date; any other type makes format throw.
                            shareText.append(dateFormat.format(history.completed))
                            shareText.append(" )\n")
                        }
                    }
                }

                // The text is sent as EXTRA_TEXT with type text/plain, so any app that accepts
                // plain text can receive it.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString())
                // createChooser always shows the app picker, titled with the shareAppChooseOne
                // string, instead of reusing a default app.
                fragment.startActivity(
                    Intent.createChooser(
                        shareIntent,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
            }

            5 -> {
                // Same as classId 1: the dialog opens only when a user is signed in, and nothing
                // happens otherwise.
                fragment.auth = FirebaseAuth.getInstance()
                if (fragment.auth!!.currentUser != null) {
                    fragment.auth!!.currentUser!!.email
                    fragment.goOnlineTraceOrdersDialog()
                }
            }

            6 -> {
                ActiveOrdersFragment.log.info("CashRegisterQuickOrder-> btn_print-> setOnClickListener")

                // Printing is allowed only when checkSubState passes; otherwise a toast explains
                // the limit.
                if (fragment.checkSubState()) {
                    // Both printers configured: the user picks one from a dialog. Exactly one
                    // configured: the presenter prints straight away. Neither configured: the
                    // click does nothing.
                    if (!AppData.printerTypeCash.equals("NO Printer_Cash") && !AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                        val printerList = arrayOf(
                            LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer),
                            LoginActivity.getStringResources().getString(R.string.Printer_Kitchen)
                        )
                        val builder = AlertDialog.Builder(fragment.requireActivity())
                        builder.setTitle(LoginActivity.getStringResources().getString(R.string.Printer_Selection))
                        // PrinterSelectionListener gets the same array that the dialog shows plus
                        // code 0, so the tapped index can be matched to the printer label.
                        builder.setItems(printerList, PrinterSelectionListener(fragment, printerList, 0))
                        val alertDialog = builder.create()
                        alertDialog.show()
                    } else if (!AppData.printerTypeCash.equals("NO Printer_Cash") || !AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                        // orderForDeletion is the order handed to the presenter with the "Print"
                        // action; the !! throws if it is null.
                        fragment.activeOrdersPresenter.createOrderCartItemListFromOrder(fragment.orderForDeletion!!, "Print");

                    }
                } else {
                    //Check OLD SUB
                    var subType = (fragment.settingsService as SettingsServiceImpl).getValue("OLD_SUB")
                    // When the OLD_SUB setting is "true" the ended-subscription message is shown;
                    // any other value, including a missing one, shows the general order-size
                    // alert.
                    if (subType.equals("true")) {
                        Toast.makeText(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.ordersizealert), Toast.LENGTH_LONG).show()
                    }
                }
            }

            7 -> {
                ActiveOrdersFragment.log.info("> btnSelectPackageState.setOnClickListener")
                try {
                    // Orders still in PREPARING state get a courier chosen from a list; orders in
                    // any other state open the courier payment dialog.
                    if ((fragment.orderService as OrderServiceImpl).getOrder(fragment.orderId).orderState == Constants.OrderState.PREPARING.code) {
                        val userList =
                            (fragment.userService as UserServiceImpl).getUserList(Constants.RoleCode.COURIER.description)
                        if (userList.isNotEmpty()) {
                            // Keys are list positions: counterUser rises in step with userArray,
                            // so the index tapped in the dialog maps back to the matching User.
                            var userHashMap: HashMap<Int, User> = HashMap<Int, User>()
                            var builder = AlertDialog.Builder(fragment.activity)
                            builder.setTitle(LoginActivity.getStringResources().getString(R.string.Hint_Customer_Courier))
                            var counterUser = 0
                            val userArray = ArrayList<String>();
                            for (user in userList) {
                                userArray.add(user.username)
                                userHashMap.put(counterUser, user)
                                counterUser++
                            }
                            // The item callback receives the fragment, the position-to-user map
                            // and the code 1.
                            builder.setItems(
                                userArray.toTypedArray(),
                                `KitchenSettingsFragment$$ExternalSyntheticLambda2`(
                                    fragment,
                                    userHashMap,
                                    1
                                )
                            )
                            builder.create().show()
                        } else {
                            val alert_content =
                                LoginActivity.getStringResources().getString(R.string.UserManagement_ContText1)
                            // The "XXX" placeholder in the UserManagement_ContText1 string is
                            // replaced with the courier role description before the alert is
                            // shown.
                            val raw = alert_content.replace("XXX", Constants.Role.COURIER.description)
                            GuiUtil.showAlert(fragment.requireContext(), raw)
                        }
                    } else {
                        // A fragment transaction is started only so DialogFragment.show can add
                        // the payment dialog under the tag COURIER_PAYMENT.
                        val ft = fragment.requireActivity().supportFragmentManager.beginTransaction()
                        val dialogTitle =
                            LoginActivity.getStringResources().getString(R.string.getpaid)
                        val preparingSumUp =
                            CourierTakePayment.newInstance(fragment.orderId, dialogTitle)
                        // The listener gets the fragment, the code 13 and the dialog instance it
                        // belongs to.
                        preparingSumUp.listener =
                            CourierTakePaymentListener(
                                fragment,
                                13,
                                preparingSumUp
                            )
                        preparingSumUp.show(ft, "COURIER_PAYMENT")
                    }
                } catch (ex: Exception) {
                    ActiveOrdersFragment.log.error("> btnSelectPackageState.setOnClickListener -> ERROR -> " + ex.message)
                }
            }

            8 -> {
                ActiveOrdersFragment.log.info("> btnCancelActive.setOnClickListener")
                // clearScreen resets the fragment's detail area, and notifyDataSetChanged makes
                // the list redraw from the adapter's current data.
                fragment.clearScreen()
                fragment.adapter.notifyDataSetChanged()
            }

            9 -> {
                ActiveOrdersFragment.log.info("> btnEditOrder.setOnClickListener")
                // Waiter builds check checkWaiterSubState and show showWaiterSubAlert on failure;
                // other builds check checkSubState and show a toast.
                if ("reposPlay".equals(Constants.FlavorType.WAITER.description)) {
                    if (fragment.checkWaiterSubState()) {
                        // Pocket orders open QuickOrderFragment in PACKAGE_ORDER_UPDATE mode, all
                        // other order types in UPDATE mode; -1 and the current orderId are passed
                        // in both cases.
                        if (ActiveOrdersFragment.finalOrderType == Constants.OrderType.POCKET_ORDER.code) {
                            val newFragment = QuickOrderFragment.newInstance(
                                ActiveOrdersFragment.finalOrderType,
                                Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code,
                                -1,
                                fragment.orderId
                            )
                            val ft = fragment.requireActivity().supportFragmentManager.beginTransaction()
                            // The back stack entry lets the back button return to this screen
                            // after the replace.
                            ft.addToBackStack(null)
                            // The editor replaces whatever fragment is in frame_container, which
                            // is where this screen is shown.
                            ft.replace(R.id.frame_container, newFragment)
                            ft.commit()
                        } else {
                            val newFragment =
                                QuickOrderFragment.newInstance(
                                    ActiveOrdersFragment.finalOrderType,
                                    Constants.OrderActionType.UPDATE.code,
                                    -1,
                                    fragment.orderId
                                )
                            val ft = fragment.requireActivity().supportFragmentManager.beginTransaction()
                            ft.addToBackStack(null)
                            ft.replace(R.id.frame_container, newFragment)
                            ft.commit()
                        }
                    } else {
                        fragment.showWaiterSubAlert()
                    }
                } else {
                    if (fragment.checkSubState()) {
                        // Same choice as the waiter path: pocket orders open in
                        // PACKAGE_ORDER_UPDATE mode, other order types in UPDATE mode.
                        if (ActiveOrdersFragment.finalOrderType == Constants.OrderType.POCKET_ORDER.code) {
                            val newFragment = QuickOrderFragment.newInstance(
                                ActiveOrdersFragment.finalOrderType,
                                Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code,
                                -1,
                                fragment.orderId
                            )
                            val ft = fragment.requireActivity().supportFragmentManager.beginTransaction()
                            ft.addToBackStack(null)
                            ft.replace(R.id.frame_container, newFragment)
                            ft.commit()
                        } else {
                            val newFragment =
                                QuickOrderFragment.newInstance(
                                    ActiveOrdersFragment.finalOrderType,
                                    Constants.OrderActionType.UPDATE.code,
                                    -1,
                                    fragment.orderId
                                )
                            val ft = fragment.requireActivity().supportFragmentManager.beginTransaction()
                            ft.addToBackStack(null)
                            ft.replace(R.id.frame_container, newFragment)
                            ft.commit()
                        }
                    } else {
                        //Check OLD SUB
                        var subType = (fragment.settingsService as SettingsServiceImpl).getValue("OLD_SUB")
                        // Same OLD_SUB rule as the print branch: "true" shows the
                        // ended-subscription text, any other value the order-size alert.
                        if (subType.equals("true")) {
                            Toast.makeText(
                                fragment.requireContext(),
                                LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                fragment.requireContext(),
                                LoginActivity.getStringResources().getString(R.string.ordersizealert),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }

            10 -> {
                ActiveOrdersFragment.log.info("> btnCancelOrderActive.setOnClickListener")
                // Both paths show the same confirmation dialog; only the subscription check and
                // the codes given to the button listeners differ.
                if ("reposPlay".equals(Constants.FlavorType.WAITER.description)) {
                    if (fragment.checkWaiterSubState()) {
                        // The dialog is built from the dialog_2button layout, whose message and
                        // button texts are set here from string resources.
                        var builder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                        var dialogView = fragment.layoutInflater.inflate(R.layout.dialog_2button, null)
                        builder.setView(dialogView)
                        val message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                        val dialogConfirmButton = dialogView.findViewById<View>(R.id.confirm_button) as Button
                        val dialogCancelButton = dialogView.findViewById<View>(R.id.cancel_button) as Button
                        message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message2)
                        dialogConfirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                        dialogCancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)


                        // The dialog is created before its buttons get listeners because each
                        // listener needs the dialog instance.
                        var dialog = builder.create()
                        // Waiter builds pass codes 7 (confirm) and 5 (cancel); the other path
                        // below passes 6 and 4.
                        dialogConfirmButton.setOnClickListener(ActiveOrdersDialogClickListener(fragment, dialog, 7))
                        dialogCancelButton.setOnClickListener(ActiveOrdersDialogCancelListener(dialog, 5))
                        dialog.show()
                    } else {
                        fragment.showWaiterSubAlert()
                    }
                } else {
                    if (fragment.checkSubState()) {
                        var builder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                        var dialogView = fragment.layoutInflater.inflate(R.layout.dialog_2button, null)
                        builder.setView(dialogView)
                        val message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                        val dialogConfirmButton = dialogView.findViewById<View>(R.id.confirm_button) as Button
                        val dialogCancelButton = dialogView.findViewById<View>(R.id.cancel_button) as Button
                        message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message2)
                        dialogConfirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                        dialogCancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)


                        var dialog = builder.create()
                        dialogConfirmButton.setOnClickListener(ActiveOrdersDialogClickListener(fragment, dialog, 6))
                        dialogCancelButton.setOnClickListener(ActiveOrdersDialogCancelListener(dialog, 4))
                        dialog.show()
                    } else {
                        //Check OLD SUB
                        var subType = (fragment.settingsService as SettingsServiceImpl).getValue("OLD_SUB")
                        // "true" in OLD_SUB shows the ended-subscription text; otherwise the
                        // order-size alert is shown.
                        if (subType.equals("true")) {
                            Toast.makeText(
                                fragment.requireContext(),
                                LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                fragment.requireContext(),
                                LoginActivity.getStringResources().getString(R.string.ordersizealert),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }

            else -> {
                // Any classId outside 0 to 10 opens the sort dialog, which marks the current
                // AppData.sortingType and lets the user pick a new one.
                var sortingTypeDialogView = fragment.layoutInflater.inflate(R.layout.dialog_sorttypes_orders, null)
                var sortingTypeBuilder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                sortingTypeBuilder.setView(sortingTypeDialogView)
                // The dialog is created before the option listeners are set so each listener can
                // receive it.
                var sortingTypeAlertDialog = sortingTypeBuilder.create()


                val img1 = sortingTypeDialogView.findViewById(R.id.img1) as ImageView
                val img2 = sortingTypeDialogView.findViewById(R.id.img2) as ImageView
                val img3 = sortingTypeDialogView.findViewById(R.id.img3) as ImageView
                val img4 = sortingTypeDialogView.findViewById(R.id.img4) as ImageView

                val ll1 = sortingTypeDialogView.findViewById(R.id.ll1) as LinearLayout
                val ll2 = sortingTypeDialogView.findViewById(R.id.ll2) as LinearLayout
                val ll3 = sortingTypeDialogView.findViewById(R.id.ll3) as LinearLayout
                val ll4 = sortingTypeDialogView.findViewById(R.id.ll4) as LinearLayout


                val orderTime: TextView = sortingTypeDialogView.findViewById<View>(R.id.btnTimeBased) as TextView
                val orderState: TextView = sortingTypeDialogView.findViewById<View>(R.id.btnOrderStatusBased) as TextView
                val orderAmount: TextView = sortingTypeDialogView.findViewById<View>(R.id.btnAmountBased) as TextView
                val orderNumber: TextView = sortingTypeDialogView.findViewById<View>(R.id.btnOrderNumberBased) as TextView



                // Each column's arrow shows sort_up only when the current type is that column's
                // _INC code; every other case, including another column being active, shows
                // sort_down.
                if (AppData.sortingType == Constants.SortingType.TIME_INC.code) {
                    img1.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.sort_up, MainApplication.appContext.theme)
                } else {
                    img1.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.sort_down, MainApplication.appContext.theme)
                }

                if (AppData.sortingType == Constants.SortingType.ORDERSTATE_INC.code) {
                    img2.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.sort_up, MainApplication.appContext.theme)
                } else {
                    img2.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.sort_down, MainApplication.appContext.theme)
                }

                if (AppData.sortingType == Constants.SortingType.AMOUNT_INC.code) {
                    img3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.sort_up, MainApplication.appContext.theme)
                } else {
                    img3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.sort_down, MainApplication.appContext.theme)
                }

                if (AppData.sortingType == Constants.SortingType.ORDERNO_INC.code) {
                    img4.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.sort_up, MainApplication.appContext.theme)
                } else {
                    img4.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.sort_down, MainApplication.appContext.theme)
                }



                // The active column gets the white border, a login_text_color background and white
                // text; the other three get the blue border, a white background and
                // login_text_color text.
                if (AppData.sortingType == Constants.SortingType.TIME_INC.code || AppData.sortingType == Constants.SortingType.TIME_DEC.code) {
                    ll1.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_white_checkbox, MainApplication.appContext.theme)
                    ll2.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll4.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    orderTime.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderState.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderAmount.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderNumber.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderTime.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderState.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderNumber.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                } else if (AppData.sortingType == Constants.SortingType.ORDERSTATE_INC.code || AppData.sortingType == Constants.SortingType.ORDERSTATE_DEC.code) {
                    ll1.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll2.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_white_checkbox, MainApplication.appContext.theme)
                    ll3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll4.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    orderTime.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderState.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderAmount.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderNumber.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderTime.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderState.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderNumber.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                } else if (AppData.sortingType == Constants.SortingType.AMOUNT_INC.code || AppData.sortingType == Constants.SortingType.AMOUNT_DEC.code) {
                    ll1.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll2.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_white_checkbox, MainApplication.appContext.theme)
                    ll4.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    orderTime.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderState.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderAmount.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderNumber.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderTime.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderState.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderNumber.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                } else if (AppData.sortingType == Constants.SortingType.ORDERNO_INC.code || AppData.sortingType == Constants.SortingType.ORDERNO_DEC.code) {
                    ll1.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll2.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox, MainApplication.appContext.theme)
                    ll4.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                        R.drawable.border_white_checkbox, MainApplication.appContext.theme)
                    orderTime.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderState.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderAmount.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    orderNumber.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderTime.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderState.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    orderNumber.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                }

                // Codes 1 to 4 tell ActiveOrdersDialogClickListener which column was picked: time,
                // order state, amount, order number.
                orderTime.setOnClickListener(ActiveOrdersDialogClickListener(fragment, sortingTypeAlertDialog, 1))
                orderState.setOnClickListener(ActiveOrdersDialogClickListener(fragment, sortingTypeAlertDialog, 2))
                orderAmount.setOnClickListener(ActiveOrdersDialogClickListener(fragment, sortingTypeAlertDialog, 3))
                orderNumber.setOnClickListener(ActiveOrdersDialogClickListener(fragment, sortingTypeAlertDialog, 4))


                sortingTypeAlertDialog.show()
            }
        }

    }

    /**
     * Whole values print without a decimal part: 2.0 gives "2" and 1.5 gives "1.5"; any fractional
     * remainder keeps Double.toString output.
     */
    private fun formatQuantity(quantity: Double): String =
        if (quantity % 1.0 == 0.0) quantity.toLong().toString() else quantity.toString()


}
