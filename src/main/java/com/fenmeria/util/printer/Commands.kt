/*
 * Builds plain-text receipts at a fixed character width: a cashier receipt with prices, totals, a
 * footer message and optional delivery customer details, and a kitchen ticket with quantities,
 * notes and content choices but no prices. Both builders read the cart as OrderCartItem rows and
 * look up the order number, user and edit history through the services taken from the app
 * component in init. They lay out every row with the static column helpers in the companion
 * object. Labels come from LoginActivity.getStringResources(), and many switches come from shared
 * AppData settings such as printerUseSingleLine and remainingAmount. The companion also holds raw
 * printer command byte arrays, which neither builder writes into the text.
 */
package com.fenmeria.util.printer

import android.util.Log
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.Util
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each builder returns a fresh StringBuilder, and an instance keeps only the two services, so one
 * instance can serve many receipts.
 */
class Commands {

    /**
     * Used for the username row; every use casts it to UserServiceImpl, so any other
     * implementation fails with ClassCastException at that cast.
     */
    @JvmField
    val userService: UserService
    /**
     * Supplies order numbers and edit history; every use casts it to OrderServiceImpl.
     */
    @JvmField
    val orderService: OrderService

    init {
        // requireNonNull throws here when the application component is not yet set, and the cast
        // that follows requires the Dagger-generated component type, so construction must come
        // after the component exists.
        val component = AppData.mainApplication.component
        Objects.requireNonNull(component)
        userService = (component as DaggerAppComponent).userService
        orderService = component.orderService
        component.getPocketOrderService()
        component.getMealService()
    }

    /**
     * Returns the cashier receipt. Sections come in a fixed order: header, order data rows,
     * divider, column titles, one row per printed item with its contents, a summary row for meals
     * that skip this receipt, divider, totals, change, footer message and, for a pocketOrder, a
     * customer block. cartItems must hold only OrderCartItem values, since each one is cast. width
     * is the character count per line and sets every column position. The only write to AppData is
     * a default printerMsg.
     */
    fun createPrintDataForCashier(width: Int, cartItems: LinkedList<*>, o: Order, restaurantData: RestaurantData, pocketOrder: PocketOrder?, mealTableHistory: MealTableHistory?, menuService: MenuService, propertyService: PropertyService): StringBuilder {
        val printData = StringBuilder()
        var orderCartItem: OrderCartItem

        // write restaurantname row to stringBuilder
        val restaurantName = restaurantData.name
        printData.append(middleTextFormat(width, restaurantName))

        printData.append("\n")

        if (AppData.isPrintBusinessInfoCash) {
            // write addressRow to stringBuilder
            val adress = restaurantData.adress
            printData.append(adress)
            printData.append("\n")

            // write phoneRow to stringBuilder
            val phone = "+" + restaurantData.countryCode + restaurantData.phoneNumber
            printData.append(phone)
            printData.append("\n\n")
        }

        // write orderNumber to stringBuilder
        val orderId = o.id
        val orderNumber = (orderService as OrderServiceImpl).getOrderNumber(orderId)
        // An id of -1 prefixes the order number with ***. The same id also makes the username row
        // use the logged-in AppData.user and makes the created row print dashes instead of a time.
        if (o.id == -1L) printData.append(LoginActivity.getStringResources().getString(R.string.orderNo) + " ***" + orderNumber.toString())
        else printData.append(LoginActivity.getStringResources().getString(R.string.orderNo) + " " + orderNumber.toString())
        printData.append("\n")

        // write serverRow to stringBuilder
        var serverRow: String? = null
        // Only these three literal localIPAddress values get the online-order label row; any other
        // value prints just the username row.
        if (o.localIPAddress == "Online Cahs Table order" || o.localIPAddress == "Online Cahs Paket order" || o.localIPAddress == "Online order") {
            // Table and Paket orders print the online label plus a username row; plain Online
            // order prints only the label. The username comes from the user history of
            // o.userHistoryId, and the !! throws if that lookup returns null.
            when (o.localIPAddress) {
                "Online Cahs Table order" -> serverRow = dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.onlineorder), "" + LoginActivity.getStringResources().getString(R.string.onlinetable)) + "\n" + dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.username), "" + if (o.id != -1L) (userService as UserServiceImpl).getUserHistoryWithHID(o.userHistoryId)!!.userName else AppData.user.username)
                "Online Cahs Paket order" -> serverRow = dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.onlineorder), "" + LoginActivity.getStringResources().getString(R.string.onlinecashier)) + "\n" + dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.username), "" + if (o.id != -1L) (userService as UserServiceImpl).getUserHistoryWithHID(o.userHistoryId)!!.userName else AppData.user.username)
                "Online order" -> serverRow = dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.onlineorder), "" + LoginActivity.getStringResources().getString(R.string.onlineorder))
                else -> serverRow = dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.onlineorder), "" + LoginActivity.getStringResources().getString(R.string.onlinecashier)) + "\n" + dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.username), "" + if (o.id != -1L) (userService as UserServiceImpl).getUserHistoryWithHID(o.userHistoryId)!!.userName else AppData.user.username)
            }

            printData.append(serverRow)
        } else {
            // Non-online orders print only the username, using the same history lookup and !! as
            // above.
            printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.username), "" + if (o.id != -1L) (userService as UserServiceImpl).getUserHistoryWithHID(o.userHistoryId)!!.userName else AppData.user.username))
        }
        printData.append("\n")

        // write createdRow to stringBuilder
        printData.append(if (o.id != -1L) dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.printcreated), "" + SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale("en", "UK")).format(o.created)) else LoginActivity.getStringResources().getString(R.string.printcreated) + ": -----")
        printData.append("\n")

        // write dateRow to stringBuilder
        val now = Date()
        val sdfDate = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale("en", "UK"))
        val strDate = sdfDate.format(now)
        printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.printdate), "" + strDate))

        printData.append("\n")

        // The table row appears only when a table history is passed in.
        if (mealTableHistory != null) {
            printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.TableName), "" + mealTableHistory.tableName))

            printData.append("\n")
        }

        // The delivery-time row is nested inside this null check. An order whose orderNote is null
        // never prints its deliveryTime, even when one is set. An empty note still lets the
        // delivery time print.
        if (o.orderNote != null) {
            if (!o.orderNote.isEmpty() && AppData.allowOrderNoteCash) {
                printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.printordernote), "" + o.orderNote))

                printData.append("\n")
            }

            if (o.deliveryTime != null) {
                // The newline is inside the data string, so this row needs no separate newline
                // append.
                printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.printdeliverytime), "" + SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale("en", "UK")).format(o.deliveryTime) + "\n"))
            }
        }

        // write dividerRow to stringBuilder
        printData.append(dividerText(width))
        printData.append("\n")

        //write identifer row
        val mealtitle = LoginActivity.getStringResources().getString(R.string.Meal1)
        val amounttitle = LoginActivity.getStringResources().getString(R.string.Amount)
        val costtitle = LoginActivity.getStringResources().getString(R.string.Cost)
        // The column titles use the same halfWidth/quarterWidth grid as the item rows below. The
        // amount title sits over the quantities, and the cost title is right-aligned over the
        // prices.
        val title = headerCashRegisterText(width, mealtitle, amounttitle, costtitle)
        printData.append(title)

        val identiferRowList = ArrayList<String>()
        //order cart items
        printData.append("\n")

        // These running totals belong to meals routed away from this receipt; the loop sums them
        // and they are printed as one row after it.
        var nonPrintingQuantity = 0.0
        var nonPrintingPrice = 0.0

        var i = 0
        // This is an index loop so that the skip branch for non-printing meals can advance i and
        // continue.
        while (i < cartItems.size) {
            orderCartItem = cartItems[i] as OrderCartItem
            var orderItemRow = StringBuilder()

            // The cashier row has three columns: name in halfWidth = width/2, quantity in quarterWidth = width/4,
            // then price right-aligned in a second quarterWidth. Example for width 32, "Soup", qty "2",
            // price "10.00": 4 chars plus 13 spaces, "2" at index 17, 6 spaces, 3 spaces, then
            // "10.00", ending exactly at 32.
            val halfWidth = width / 2
            val quarterWidth = width / 4

            var orderItemLength = 0

            // Type 1 products carry a Meal; every other type is cast to Menu in the else branch.
            if (orderCartItem.orderProduct.type == 1) {
                val meal: Meal = orderCartItem.orderProduct.`object` as Meal
                var tempRow = meal.mealName

                // In single-line mode a long name becomes halfWidth-3 chars plus "... ", which is halfWidth+1
                // chars. Setting orderItemLength to halfWidth gives zero padding, so the quantity lands
                // at index halfWidth+1, the same place as for short names.
                if (tempRow.length >= halfWidth) {
                    if (AppData.printerUseSingleLine == "true") {
                        // substring(0, halfWidth - 3) requires halfWidth of at least 3, which
                        // means a width of at least 6.
                        val ss = meal.mealName.substring(0, halfWidth - 3)
                        orderItemRow.append(ss)
                        orderItemRow.append("... ")
                        orderItemLength += halfWidth
                    } else {
                        val textLength = meal.mealName.length
                        var start = 0

                        // The number of wrapped lines is the name length divided by halfWidth, rounded up.
                        // Example: a 40-char name with halfWidth 16 gives 3 passes, printing 16, 16 and 8
                        // chars; the loop breaks once end reaches the length.
                        for (j in 1..Math.ceil(meal.mealName.length.toDouble() / halfWidth).toLong()) {
                            val end = halfWidth * j.toInt()

                            if (textLength > end)
                                orderItemRow.append(meal.mealName.substring(start, end))
                            else
                                orderItemRow.append(meal.mealName.substring(start, textLength))

                            // The break comes after the append, so no newline follows the last
                            // chunk, and start keeps the index where the last line begins.
                            if (end >= textLength)
                                break

                            val divideRow = meal.mealName.substring(end)
                            if (divideRow.length > 0)
                                orderItemRow.append("\n")
                            start = end
                        }
                        // textLength - start is the length of the last line. Subtracting 1 matches
                        // the short-name rule, so the padding below puts the quantity at index
                        // halfWidth+1 on the last line. Example: a 40-char name with halfWidth 16
                        // leaves start at 32, which gives 7 here and 9 padding spaces.
                        orderItemLength += textLength - start - 1
                    }
                } else {
                    orderItemRow.append(meal.mealName)
                    // orderItemLength holds the name length minus one, and halfWidth minus that is
                    // the padding. A short name therefore always reaches halfWidth+1 chars before
                    // the quantity.
                    orderItemLength += meal.mealName.length - 1
                }
                var emptySpaceLen = 0
                // A one-char name gives 0 here and an empty name gives -1; either way this block
                // is skipped and no padding goes before the quantity.
                if (orderItemLength > 0) {
                    emptySpaceLen = halfWidth - orderItemLength
                    for (j in 0 until emptySpaceLen) orderItemRow.append(" ")
                }

                // The printed quantity is mainquantity minus zayiquantity, but the price below
                // uses the full mainquantity.
                orderItemRow.append(Util.FormatDecimalForQuantity(orderCartItem.mainquantity - orderCartItem.zayiquantity))
                // orderItemLength stays one less than the row's real length, and the 1-based loop
                // makes up for that, so the row reaches exactly halfWidth+quarterWidth chars
                // before the price. Example: "Soup" and "2" give 17 here and 6 spaces, for 24
                // chars.
                orderItemLength += emptySpaceLen + Util.FormatDecimalForQuantity(orderCartItem.mainquantity - orderCartItem.zayiquantity).length
                for (k in 1 until halfWidth + quarterWidth - orderItemLength) {
                    orderItemRow.append(" ")
                }

                // The line price is mainquantity times (unit price plus option price), and
                // unitdiscountPrice replaces unitPrice whenever it is positive. Example: qty 2,
                // unitPrice 4.5, unitdiscountPrice 0 and option price 0.5 give 10.0 before
                // formatting.
                val orderItemPriceField = if (orderCartItem.unitdiscountPrice > 0) {
                    val unitTotalPrice = orderCartItem.unitdiscountPrice + orderCartItem.unitoptionPrice
                    Util.FormatDecimal(orderCartItem.mainquantity * unitTotalPrice)
                } else {
                    val unitTotalPrice = orderCartItem.unitPrice + orderCartItem.unitoptionPrice
                    Util.FormatDecimal(orderCartItem.mainquantity * unitTotalPrice)
                }

                // Left-pads the price to the end of the last quarterWidth column. A price longer than quarterWidth
                // gets no padding and pushes the row past width.
                for (k in 1 until quarterWidth - orderItemPriceField.length + 1) {
                    orderItemRow.append(" ")
                }

                orderItemRow.append(orderItemPriceField)

                // The ikram row is "*"+name cut to halfWidth-1 chars and padded to halfWidth, then the ikram
                // quantity. The ikram label is right-aligned so the line ends at halfWidth+2*quarterWidth-1.
                if (orderCartItem.ikramquantity > 0) {
                    // An ikram line is added only for a positive ikramquantity. It goes under the
                    // main row and shows the ikram label where a price would be, while the main
                    // row's price still counts the full mainquantity.
                    var ikramRow = StringBuilder()

                    // A starred name that would not fit is cut by append(CharSequence, start, end)
                    // to its first halfWidth-1 chars.
                    if (meal.mealName.length + 1 < halfWidth)
                        ikramRow.append("*" + meal.mealName)
                    else
                        ikramRow.append("*" + meal.mealName, 0, halfWidth - 1)

                    for (k in 0 until halfWidth - ikramRow.length) {
                        ikramRow.append(" ")
                    }

                    ikramRow.append(Util.FormatDecimalForQuantity(orderCartItem.ikramquantity))

                    val ikramString = LoginActivity.getStringResources().getString(R.string.ikram)

                    for (k in 0 until halfWidth + quarterWidth - ikramRow.length - 1) {
                        ikramRow.append(" ")
                    }
                    for (k in 1 until quarterWidth - ikramString.length + 1) {
                        ikramRow.append(" ")
                    }

                    ikramRow.append(ikramString)
                    orderItemRow.append("\n" + ikramRow)
                }
            } else {
                // Menu names use the same layout as meal names, but the multi-line split below
                // counts full chunks with integer division instead of ceil.
                val menu = orderCartItem.orderProduct.`object` as Menu

                var orderItemLength = 0
                if (menu.menuName.length >= halfWidth) {
                    if (AppData.printerUseSingleLine == "true") {
                        val ss = menu.menuName.substring(0, halfWidth - 3)
                        orderItemRow.append(ss)
                        orderItemRow.append("... ")
                        orderItemLength += halfWidth
                    } else {
                        var end = 0
                        // Each pass appends one full halfWidth-wide chunk, and the remainder after the
                        // last end is appended after the loop. Example: 36 chars with halfWidth 16 gives
                        // 2 passes (16+16), then the 4 remaining chars, so orderItemLength is 3.
                        for (j in 1..(menu.menuName.length / halfWidth)) {

                            end = halfWidth * j.toInt()

                            orderItemRow.append(menu.menuName.substring(end - halfWidth, end))

                            val str = menu.menuName.substring(end)
                            if (str.length > 0)
                                orderItemRow.append("\n")

                        }
                        val str = menu.menuName.substring(end)
                        // When the name splits evenly, the remainder is empty. orderItemLength is
                        // then set to halfWidth-1 so the quantity aligns as if the last line were a full
                        // chunk. Example: 32 chars with halfWidth 16 gives 15.
                        if (str.length <= 0) {
                            orderItemRow.append(menu.menuName.substring(end))
                            orderItemLength += halfWidth - 1
                        } else {
                            orderItemRow.append(menu.menuName.substring(end))
                            orderItemLength += menu.menuName.substring(end).length - 1
                        }
                    }
                } else {
                    orderItemRow.append(menu.menuName)
                    orderItemLength += menu.menuName.length - 1
                }
                // Unlike the meal branch, this has no positive check, so a one-char name still
                // gets halfWidth spaces.
                val emptySpaceLen = halfWidth - orderItemLength
                for (k in 0 until emptySpaceLen) {
                    orderItemRow.append(" ")
                }

                orderItemRow.append(Util.FormatDecimalForQuantity(orderCartItem.mainquantity - orderCartItem.zayiquantity))
                orderItemLength += emptySpaceLen + Util.FormatDecimalForQuantity(orderCartItem.mainquantity - orderCartItem.zayiquantity).length
                for (k in 1 until halfWidth + quarterWidth - orderItemLength) {
                    orderItemRow.append(" ")
                }

                // This is the same price rule as in the meal branch: unitdiscountPrice when
                // positive, plus the option price, times mainquantity.
                val orderItemPriceField = if (orderCartItem.unitdiscountPrice > 0) {
                    val unitTotalPrice = orderCartItem.unitdiscountPrice + orderCartItem.unitoptionPrice
                    Util.FormatDecimal(orderCartItem.mainquantity * unitTotalPrice)
                } else {
                    val unitTotalPrice = orderCartItem.unitPrice + orderCartItem.unitoptionPrice
                    Util.FormatDecimal(orderCartItem.mainquantity * unitTotalPrice)
                }

                for (k in 1 until quarterWidth - orderItemPriceField.length + 1) {
                    orderItemRow.append(" ")
                }
                orderItemRow.append(orderItemPriceField)

                // The ikram line layout is identical to the meal branch, using the menu name.
                if (orderCartItem.ikramquantity > 0) {
                    var ikramRow = StringBuilder()

                    if (menu.menuName.length + 1 < halfWidth)
                        ikramRow.append("*" + menu.menuName)
                    else
                        ikramRow.append("*" + menu.menuName, 0, halfWidth - 1)

                    for (k in 0 until halfWidth - ikramRow.length) {
                        ikramRow.append(" ")
                    }

                    ikramRow.append(Util.FormatDecimalForQuantity(orderCartItem.ikramquantity))

                    val ikramString = LoginActivity.getStringResources().getString(R.string.ikram)

                    for (k in 0 until halfWidth + quarterWidth - ikramRow.length - 1) {
                        ikramRow.append(" ")
                    }
                    for (k in 1 until quarterWidth - ikramString.length + 1) {
                        ikramRow.append(" ")
                    }

                    ikramRow.append(ikramString)
                    orderItemRow.append("\n" + ikramRow)
                }
            }
            // meals that are not printed on the cashier receipt are summed into one row
            if (orderCartItem.orderProduct.type == 1) {
                // A meal whose printerSelection is NONE or KITCHEN_PRINTER gets no row of its own.
                // Its built row, ikram line and content details are dropped, and only its quantity
                // and price go into the summary totals.
                val meal = orderCartItem.orderProduct.`object` as Meal
                if (meal.printerSelection == Constants.MealPrinterSelection.NONE.code || meal.printerSelection == Constants.MealPrinterSelection.KITCHEN_PRINTER.code) {
                    nonPrintingQuantity += orderCartItem.mainquantity
                    // This price comes from the Meal itself (discountPrice when positive,
                    // otherwise price) times mainquantity. It ignores the cart item's unit prices
                    // and option prices. Example: price 5, discountPrice 0 and qty 3 add 15.
                    nonPrintingPrice += if (orderCartItem.orderProduct.type == 1)
                        (if ((orderCartItem.orderProduct.`object` as Meal).discountPrice > 0) (orderCartItem.orderProduct.`object` as Meal).discountPrice else (orderCartItem.orderProduct.`object` as Meal).price) * orderCartItem.mainquantity
                    else
                        0.0
                    // i must advance before continue, or the loop would return to the same item
                    // forever.
                    i++
                    continue
                }
            }

            printData.append(orderItemRow.append("\n"))

            val orderContentDetail = orderCartItem.orderContentDetail
            // Content details print under their item. For a meal, each content item's name comes
            // from the property service and is followed by its options. For a menu, the name comes
            // from the menu service and is followed by its products and then its options.
            if (orderContentDetail != null && orderContentDetail.contentItems.size > 0) {
                val contentOptionsString = StringBuilder()

                for (citem in orderContentDetail.contentItems) {
                    if (orderCartItem.orderProduct.type == 1) {
                        contentOptionsString.append((propertyService as PropertyServiceImpl).getPropItem(citem.itemId).name)
                        contentOptionsString.append("\n")
                        val contentOptions = citem.contentOptions
                        if (contentOptions != null && contentOptions.size > 0)
                            contentOptionsString.append(contentOptionsNote(contentOptions))
                    } else {
                        // Menu content items are looked up by itemId in the menu service instead
                        // of the property service.
                        contentOptionsString.append((menuService as MenuServiceImpl).getMenuItem(citem.itemId).name)
                        contentOptionsString.append("\n")
                        val contentProducts = citem.contentProducts
                        if (contentProducts != null && contentProducts.size > 0) {
                            contentsNote(contentProducts, contentOptionsString)
                        }
                        val contentOptions = citem.contentOptions
                        if (contentOptions != null && contentOptions.size > 0) {
                            contentOptionsString.append(contentOptionsNote(contentOptions))
                        }
                    }
                }

                printData.append(contentOptionsString.toString())
            }

            i++
        }

        // The summary row needs both a positive total quantity and a positive total price. With
        // quantity but zero price, only an empty builder is appended.
        if (nonPrintingQuantity > 0) {
            val nonPrintingSB = StringBuilder()
            if (nonPrintingPrice > 0) {
                nonPrintingSB.append("\n")

                val halfWidth = width / 2
                val quarterWidth = width / 4

                var orderItemLength = 0
                // The summary label goes through the same name layout as a menu row, so its
                // quantity and price line up with the item columns.
                if (LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).length >= halfWidth) {
                    if (AppData.printerUseSingleLine == "true") {
                        val ss = LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(0, halfWidth - 3)
                        nonPrintingSB.append(ss)
                        nonPrintingSB.append("... ")
                        orderItemLength += halfWidth
                    } else {
                        var end = 0
                        // This count uses Math.round, not ceil. A 20-char label with halfWidth 16
                        // rounds 1.25 to 1, printing 16 chars, a newline and then the 4-char
                        // remainder, which sets orderItemLength to 3.
                        for (j in 1..Math.round(LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).length.toDouble() / halfWidth)) {

                            end = halfWidth * j.toInt()

                            nonPrintingSB.append(LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(end - halfWidth, end))

                            val str = LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(end)
                            if (str.length > 0)
                                nonPrintingSB.append("\n")

                        }
                        val str = LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(end)
                        if (str.length <= 0) {
                            nonPrintingSB.append(LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(end))
                            orderItemLength += halfWidth - 1
                        } else {
                            nonPrintingSB.append(LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(end))
                            orderItemLength += LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(end).length - 1
                        }
                    }
                } else {
                    nonPrintingSB.append(LoginActivity.getStringResources().getString(R.string.nonPrintingProducts))
                    orderItemLength += LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).length - 1
                }
                // The padding, quantity and price below repeat the item-row arithmetic, with
                // nonPrintingQuantity and nonPrintingPrice as the values.
                val emptySpaceLen = halfWidth - orderItemLength
                for (k in 0 until emptySpaceLen) {
                    nonPrintingSB.append(" ")
                }

                nonPrintingSB.append(Util.FormatDecimalForQuantity(nonPrintingQuantity))
                orderItemLength += emptySpaceLen + Util.FormatDecimalForQuantity(nonPrintingQuantity).length
                for (k in 1 until halfWidth + quarterWidth - orderItemLength) {
                    nonPrintingSB.append(" ")
                }

                val nonPrintingProductsString = Util.FormatDecimal(nonPrintingPrice)

                for (k in 1 until quarterWidth - nonPrintingProductsString.length + 1) {
                    nonPrintingSB.append(" ")
                }
                nonPrintingSB.append(nonPrintingProductsString)

                nonPrintingSB.append("\n")
            }

            printData.append(nonPrintingSB)
        }


        // write dividerRow to stringBuilder
        printData.append(dividerText(width) + "\n")
        // isOrderAdded becomes true only when the last edit-history entry is neither ASK_BILL nor
        // ORDER_COMPLETED and at least one entry has ORDER_ADDED. Any exception leaves it false
        // and is only logged; for example, an empty list makes the last index -1.
        var isOrderAdded = false
        try {
            val orderEditHistoryList = (orderService as OrderServiceImpl).getOrderEditHistoryList(o)
            if (orderEditHistoryList[orderEditHistoryList.size - 1].detailCode == Constants.OrderDetailCode.ASK_BILL.code || orderEditHistoryList[orderEditHistoryList.size - 1].detailCode == Constants.OrderDetailCode.ORDER_COMPLETED.code) {
                isOrderAdded = false
            } else {
                isOrderAdded = false
                for (i in orderEditHistoryList.indices) {
                    if (orderEditHistoryList[i].detailCode == Constants.OrderDetailCode.ORDER_ADDED.code) {
                        isOrderAdded = true
                    }
                }
            }
        } catch (ex: Exception) {
            val errorMsg = "createPrintDataForCashier" + Util.getErrorMsg(ex)
            log.error(errorMsg)
        }

        // When items were added to an open order, the receipt prints only a total taken from the
        // cart. Otherwise calculatePaymentInfo prints subtotal, discount, tax and amount to pay
        // from the stored order totals.
        if (isOrderAdded) {
            var cartTotal = 0.0

            for (i in cartItems.indices) {
                orderCartItem = cartItems[i] as OrderCartItem
                val productPrice: Double
                if (orderCartItem.unitdiscountPrice > 0) {
                    productPrice = orderCartItem.unitdiscountPrice
                } else {
                    productPrice = orderCartItem.unitPrice
                }
                // Sums (unitdiscountPrice when positive, otherwise unitPrice, plus the option
                // price) times mainquantity over every cart item, including those folded into the
                // summary row. Zayi and ikram quantities are not subtracted.
                cartTotal += productPrice * orderCartItem.mainquantity + orderCartItem.unitoptionPrice * orderCartItem.mainquantity
            }

            // endTextFormat makes this line width-1 chars long, so the amount ends one column
            // before the item prices, which end at width.
            val amountToBePaid = endTextFormat(width, LoginActivity.getStringResources().getString(R.string.Amount_to_Paid), "" + Util.FormatDecimal(cartTotal))

            printData.append("\n")
            printData.append(amountToBePaid)

            printData.append("\n")
        } else {
            calculatePaymentInfo(printData, o, width)
        }


        val emptyBalance: Double
        // The change row reads the shared AppData.remainingAmount, not the order, and prints only
        // when that value is positive.
        emptyBalance = AppData.remainingAmount

        if (emptyBalance > 0) {
            val emptyBalanceString = endTextFormat(width, LoginActivity.getStringResources().getString(R.string.Change), "" + Util.FormatDecimal(emptyBalance))

            printData.append(emptyBalanceString)
        }
        printData.append("\n")

        // A missing footer message is replaced by a default resource string, and the value stays
        // in AppData for later receipts.
        if (AppData.printerMsg == null)
            AppData.printerMsg = LoginActivity.getStringResources().getString(R.string.EthernetPrinter_Alert8)

        var finalMsg: String? = null
        // Centering works line by line on the message split at newlines, and no newline follows
        // the last line.
        if (AppData.isPrinterMessageCentered) {
            val printerMsg = AppData.printerMsg
            val msgBuilder = StringBuilder()
            val slines = printerMsg.split("\n").toTypedArray()
            var partLen: Int
            for (i in slines.indices) {
                // Each line is padded by (width - length) / 2. Example: width 32 and a 10-char
                // line give 11 spaces. A line at least width long gets no padding.
                partLen = (width - slines[i].length) / 2
                for (k in 0 until partLen) {
                    msgBuilder.append(" ")
                }
                if (i != slines.size - 1) {
                    msgBuilder.append(slines[i])
                    msgBuilder.append("\n")
                } else
                    msgBuilder.append(slines[i])
            }
            finalMsg = msgBuilder.toString()
        } else {
            finalMsg = AppData.printerMsg
        }

        printData.append("\n")
        printData.append(finalMsg)

        // write dividerRow to stringBuilder
        if (pocketOrder != null) {
            // The customer block prints only for a pocket order. It holds the name, the address,
            // the phone with + and country code, the note when present and the courier, framed by
            // dividers.
            printData.append("\n")
            printData.append(dividerText(width))
            printData.append("\n")
            printData.append(middleTextFormat(width, LoginActivity.getStringResources().getString(R.string.Customer_Info)))
            printData.append("\n")

            val courier = LoginActivity.getStringResources().getString(R.string.Order_Courier)
            // An empty messenger prints the Not_Inputed label, and the leading space separates the
            // value from the courier label.
            val courierName = " " + if (pocketOrder.messenger == "") LoginActivity.getStringResources().getString(R.string.Not_Inputed) else pocketOrder.messenger

            var orderNote = ""
            val customerNote = LoginActivity.getStringResources().getString(R.string.customerNote)


            // The note line appears only for a non-null, non-empty customer note. Both branches
            // below end with the courier line followed by a blank line.
            if (pocketOrder.customerHistory.note != null && pocketOrder.customerHistory.note != "")
                orderNote = customerNote + " " + pocketOrder.customerHistory.note

            if (orderNote != "")
                printData
                        .append(LoginActivity.getStringResources().getString(R.string.customername) + " \n")
                        .append("" + pocketOrder.customerHistory.name + "\n")
                        .append("\n")
                        .append(LoginActivity.getStringResources().getString(R.string.customeraddress1) + " \n")
                        .append(pocketOrder.customerAddressHistory.address + "\n")
                        .append("\n")
                        .append(LoginActivity.getStringResources().getString(R.string.customerphone1) + " +" + pocketOrder.customerAddressHistory.countryCode + pocketOrder.customerAddressHistory.phone + "\n")
                        .append("\n")
                        .append(orderNote + "\n")
                        .append("\n")
                        .append(courier + courierName + "\n")
                        .append("\n")
            else
                printData
                        .append(LoginActivity.getStringResources().getString(R.string.customername) + " \n")
                        .append("" + pocketOrder.customerHistory.name + "\n")
                        .append("\n")
                        .append(LoginActivity.getStringResources().getString(R.string.customeraddress1) + " \n")
                        .append(pocketOrder.customerAddressHistory.address + "\n")
                        .append("\n")
                        .append(LoginActivity.getStringResources().getString(R.string.customerphone1) + " +" + pocketOrder.customerAddressHistory.countryCode + pocketOrder.customerAddressHistory.phone + "\n")
                        .append("\n")
                        .append(courier + courierName)
                        .append("\n\n")

            printData.append(dividerText(width))
        }

        return printData
    }

    /**
     * The kitchen ticket prints no prices, shows the full mainquantity (zayiquantity is not
     * subtracted), and adds product notes. Names may use halfWidth+quarterWidth before wrapping.
     */
    fun createPrintDataForKitchen(width: Int, cartItems: LinkedList<*>, o: Order, restaurantData: RestaurantData, mealTableHistory: MealTableHistory?, menuService: MenuService, propertyService: PropertyService): StringBuilder {
        // Builds the ticket in this order: name, edit banner, optional business info, order number
        // with a kitchen suffix, data rows, divider, titles, item rows with notes and contents,
        // and a closing divider.
        val printData = StringBuilder()
        var orderCartItem: OrderCartItem


        // write restaurantname row to stringBuilder

        val restaurantName = restaurantData.name
        printData.append(middleTextFormat(width, restaurantName))

        printData.append("\n")

        // Only the last edit-history entry is read, and it decides the banner below. An empty list
        // throws on index -1, and the catch then leaves no banner.
        var firstOrNull: Order.EditHistory? = null
        try {
            val orderEditHistoryList = (orderService as OrderServiceImpl).getOrderEditHistoryList(o)
            firstOrNull = orderEditHistoryList[orderEditHistoryList.size - 1]
        } catch (ex: Exception) {
            val errorMsg = "createPrintDataForKitchen:" + Util.getErrorMsg(ex)
            log.error(errorMsg)

            firstOrNull = null
        }

        // write orderEditType to stringBuilder
        if (firstOrNull != null) {
            var editType: String
            // ORDER_ADDED uses the Constants description text and EDITED uses a localized string;
            // any other code prints no banner line.
            if (firstOrNull.detailCode == Constants.OrderDetailCode.ORDER_ADDED.code)
                editType = Constants.OrderDetail.ORDER_ADDED.description
            else if (firstOrNull.detailCode == Constants.OrderDetailCode.EDITED.code)
                editType = LoginActivity.getStringResources().getString(R.string.OrderState_Edited)
            else
                editType = ""

            if (editType != "")
                printData
                        .append("#-- ")
                        .append(editType)
                        .append(" --#\n")
        }

        // Business info on this ticket has its own switch, isPrintBusinessInfoKitchen, separate
        // from the cashier setting.
        if (AppData.isPrintBusinessInfoKitchen) {
            // write addressRow to stringBuilder
            val adress = restaurantData.adress
            printData.append(adress)
            printData.append("\n")

            // write phoneRow to stringBuilder
            val phone = "+" + restaurantData.countryCode + restaurantData.phoneNumber
            printData.append(phone)
            printData.append("\n\n")
        }


        // write orderNumber to stringBuilder
        val orderId = o.id
        val orderNumber = (orderService as OrderServiceImpl).getOrderNumber(orderId)
        if (o.id == -1L) printData.append(LoginActivity.getStringResources().getString(R.string.orderNo) + " ***" + orderNumber.toString())
        else printData.append(LoginActivity.getStringResources().getString(R.string.orderNo) + " " + orderNumber.toString())
        // The full kitchen label is printed only when printLenghtKitchen is above 33; otherwise
        // only its first 3 chars are kept.
        if (AppData.printLenghtKitchen > 33)
            printData.append("/" + LoginActivity.getStringResources().getString(R.string.kitchen))
        else
            printData.append("/" + LoginActivity.getStringResources().getString(R.string.kitchen).subSequence(0, 3))

        printData.append("\n")

        // write serverRow to stringBuilder
        printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.username), "" + if (o.id != -1L) (userService as UserServiceImpl).getUserHistoryWithHID(o.userHistoryId)!!.userName else AppData.user.username))

        printData.append("\n")

        // write createdRow to stringBuilder


        printData.append(if (o.id != -1L) dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.Date), "" + SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(o.created)) else LoginActivity.getStringResources().getString(R.string.printcreated) + ": -----")

        printData.append("\n")

        // The table row and the note rows below follow the cashier rules, except that the order
        // note here depends on allowOrderNoteKitchen.
        if (mealTableHistory != null) {
            printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.TableName), "" + mealTableHistory.tableName))

            printData.append("\n")
        }

        // As on the cashier receipt, delivery time prints only when orderNote is non-null.
        if (o.orderNote != null) {
            if (!o.orderNote.isEmpty() && AppData.allowOrderNoteKitchen) {
                printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.Order_Note), "" + o.orderNote))

                printData.append("\n")
            }

            if (o.deliveryTime != null) {
                printData.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.printdeliverytime), "" + SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale("en", "UK")).format(o.deliveryTime) + "\n"))
            }
        }

        // write dividerRow to stringBuilder
        printData.append(dividerText(width))

        printData.append("\n")

        val mealtitle = LoginActivity.getStringResources().getString(R.string.Meal1)
        val amounttitle = LoginActivity.getStringResources().getString(R.string.Amount)
        var costtitle = ""
        // The header gets an empty center and puts the amount title in the right column, so that
        // title sits over the right-aligned quantities.
        val title = headerCashRegisterText(width, mealtitle, costtitle, amounttitle)

        printData.append(title)
        val identiferRowList = ArrayList<String>()
        //order cart items

        printData.append("\n")

        var i = 0
        // There is no skip branch here, so every cart item gets a row, including meals left off
        // the cashier receipt.
        while (i < cartItems.size) {
            orderCartItem = cartItems[i] as OrderCartItem
            var orderItemRow = StringBuilder()

            val halfWidth = width / 2
            val quarterWidth = width / 4
            // Example for width 32: halfWidth 16, quarterWidth 8, nameWidth 24.
            val nameWidth = halfWidth + quarterWidth
            var orderItemLength = 0

            if (orderCartItem.orderProduct.type == 1) {
                val meal = orderCartItem.orderProduct.`object` as Meal

                // Names shorter than nameWidth stay on one line. Longer names are cut to
                // nameWidth-3 chars plus "... ", or split into nameWidth-wide lines, with the same
                // length-minus-one bookkeeping as the cashier rows.
                if (meal.mealName.length >= nameWidth) {
                    if (AppData.printerUseSingleLine == "true") {
                        val ss = meal.mealName.substring(0, halfWidth + quarterWidth - 3)
                        orderItemRow.append(ss)
                        orderItemRow.append("... ")
                        orderItemLength += halfWidth + quarterWidth
                    } else {
                        var end = 0
                        // Example: a 30-char name with nameWidth 24 makes one pass (24 chars and a
                        // newline), then the 6-char remainder is appended, so orderItemLength is
                        // 5.
                        for (j in 1..(meal.mealName.length / nameWidth)) {

                            end = nameWidth * j.toInt()

                            orderItemRow.append(meal.mealName.substring((end - nameWidth), end))

                            val str = meal.mealName.substring(end)
                            if (!str.isEmpty())
                                orderItemRow.append("\n")

                        }
                        val str = meal.mealName.substring(end)
                        // When the length is an exact multiple of nameWidth, the remainder is
                        // empty, and nameWidth-1 aligns the quantity as if the last line were
                        // full. Example: a 48-char name gives 23.
                        if (str.isEmpty()) {
                            orderItemRow.append(meal.mealName.substring(end))
                            orderItemLength += (nameWidth - 1)
                        } else {
                            orderItemRow.append(meal.mealName.substring(end))
                            orderItemLength += meal.mealName.substring(end).length - 1
                        }
                    }
                } else {
                    orderItemRow.append(meal.mealName)
                    orderItemLength += meal.mealName.length - 1
                }

                // Two of the quantity column's quarterWidth chars are held back, so the quantity
                // ends at column nameWidth+quarterWidth-1, one short of width when width is a
                // multiple of 4.
                var qtyEmptySpace = quarterWidth - 2
                val y = Util.FormatDecimalForQuantity(orderCartItem.mainquantity)
                qtyEmptySpace -= y.length
                // The quantity is right-aligned so the row ends at nameWidth+quarterWidth-1. Example for width 32,
                // "Soup", qty "2": orderItemLength 3, padding 5+21 = 26 spaces, total 31 chars.
                val emptySpaceLen = qtyEmptySpace + (nameWidth - orderItemLength)
                for (j in 0 until emptySpaceLen) orderItemRow.append(" ")

                orderItemRow.append(Util.FormatDecimalForQuantity(orderCartItem.mainquantity))
            } else {
                val menu = orderCartItem.orderProduct.`object` as Menu

                // Menu rows use exactly the same nameWidth layout as meal rows.
                if (menu.menuName.length >= nameWidth) {
                    if (AppData.printerUseSingleLine == "true") {
                        val ss = menu.menuName.substring(0, halfWidth + quarterWidth - 3)
                        orderItemRow.append(ss)
                        orderItemRow.append("... ")
                        orderItemLength += halfWidth + quarterWidth
                    } else {
                        var end = 0
                        for (j in 1..(menu.menuName.length / nameWidth)) {
                            end = nameWidth * j.toInt()

                            orderItemRow.append(menu.menuName.substring((end - nameWidth), end))

                            val str = menu.menuName.substring(end)
                            if (str.length > 0)
                                orderItemRow.append("\n")

                        }
                        val str = menu.menuName.substring(end)
                        if (str.length <= 0) {
                            orderItemRow.append(menu.menuName.substring(end))
                            orderItemLength += (nameWidth - 1)
                        } else {
                            orderItemRow.append(menu.menuName.substring(end))
                            orderItemLength += menu.menuName.substring(end).length - 1
                        }
                    }
                } else {
                    orderItemRow.append(menu.menuName)
                    orderItemLength += menu.menuName.length - 1
                }

                var qtyEmptySpace = quarterWidth - 2
                qtyEmptySpace -= Util.FormatDecimalForQuantity(orderCartItem.mainquantity).length
                val emptySpaceLen = qtyEmptySpace + (nameWidth - orderItemLength)
                for (j in 0 until emptySpaceLen) {
                    orderItemRow.append(" ")
                }

                orderItemRow.append(Util.FormatDecimalForQuantity(orderCartItem.mainquantity))
            }

            printData.append(orderItemRow.append("\n"))

            // A product note prints only when it has non-whitespace text. The "Note: " label is a
            // literal, not a resource string.
            if (orderCartItem.productNote != null && !orderCartItem.productNote.trim().isEmpty()) {
                printData
                        .append("   * ")
                        .append("Note: " + orderCartItem.productNote)
                        .append("\n")
            }

            val orderContentDetail = orderCartItem.orderContentDetail
            // Content details use the same lookups and layout as on the cashier receipt.
            if (orderContentDetail != null && !orderContentDetail.contentItems.isEmpty()) {
                val contentOptionsString = StringBuilder()

                for (citem in orderContentDetail.contentItems) {
                    if (orderCartItem.orderProduct.type == 1) {
                        contentOptionsString.append((propertyService as PropertyServiceImpl).getPropItem(citem.itemId).name)
                        contentOptionsString.append("\n")
                        val contentOptions = citem.contentOptions
                        if (contentOptions != null && contentOptions.size > 0)
                            contentOptionsString.append(contentOptionsNote(contentOptions))
                    } else {
                        contentOptionsString.append((menuService as MenuServiceImpl).getMenuItem(citem.itemId).name)
                        contentOptionsString.append("\n")
                        val contentProducts = citem.contentProducts
                        if (contentProducts != null && !contentProducts.isEmpty()) {
                            contentsNote(contentProducts, contentOptionsString)
                        }
                        val contentOptions = citem.contentOptions
                        if (contentOptions != null && !contentOptions.isEmpty()) {
                            contentOptionsString.append(contentOptionsNote(contentOptions))
                        }
                    }
                }

                printData.append(contentOptionsString.toString())
            }

            i++
        }

        // The ticket ends with this divider and has no totals, change or footer message.
        printData.append(dividerText(width) + "\n")

        return printData

    }

    companion object {
        /**
         * Logs the exceptions caught by both builders. The logger is created for DatabaseHelper's
         * class, so its output appears under that name.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(DatabaseHelper::class.java)

        // These are the command codes we send to the printer.
        @JvmField
        val CTL_LF = byteArrayOf(0x0A)
        @JvmField
        val ESC_d = byteArrayOf(0x1B, 0x64, 0x04)
        @JvmField
        val CD_KICK_2 = byteArrayOf(0x1B, 0x70, 0x00) // Sends a pulse to pin 2
        @JvmField
        val CD_KICK_5 = byteArrayOf(0x1B, 0x70, 0x01) // Sends a pulse to pin 5
        @JvmField
        val PAPER_FULL_CUT = byteArrayOf(0x1D, 0x56, 0x00) // Full cut paper
        @JvmField
        val PAPER_PART_CUT = byteArrayOf(0x1D, 0x56, 0x01) // Partial cut paper

        // These are the command codes we send to the ECR printer.
        @JvmField
        val TXT_SMALL = byteArrayOf(0x1B, 0x21, 0x01) // small text
        @JvmField
        val TXT_FONT_BA = byteArrayOf(0x1B, 0x4D, 0x01) // font

        // These are the ESC POS codes we send to the ECR printer.
        @JvmField
        val TXT_NORMAL = byteArrayOf(0x1B, 0x21, 0x00) // Normal text

        @JvmField
        val TXT_2HEIGHT = byteArrayOf(0x1B, 0x21, 0x10) // Double height text
        @JvmField
        val TXT_2WIDTH = byteArrayOf(0x1B, 0x21, 0x20) // Double width text
        @JvmField
        val TXT_4SQUARE = byteArrayOf(0x1B, 0x21, 0x30) // Double width & height text

        @JvmField
        val feed50 = byteArrayOf(0x1B, 0x4A, 0xC8.toByte())

        /**
         * Left-pads the text by half the spare width, rounded down, with no trailing spaces.
         * Example: width 32 and a 5-char text give 13 spaces. Text at least width long gets no
         * padding.
         */
        @JvmStatic
        fun middleTextFormat(width: Int, text: String): String {
            val strRow = StringBuilder()
            val partSpace = (width - text.length) / 2
            for (i in 0 until partSpace) {
                strRow.append(" ")
            }
            return strRow.toString() + text
        }

        /**
         * Lays three titles on the item grid: left is padded to halfWidth, center is padded to
         * quarterWidth, then right is padded on its left so it ends at halfWidth+2*quarterWidth.
         * Example: width 32 with 4-, 6- and 4-char titles gives 12, 2 and 4 spaces and ends at 32.
         * A title longer than its column gets no padding and shifts everything after it.
         */
        @JvmStatic
        fun headerCashRegisterText(width: Int, left: String, center: String, right: String): String {
            val strRow = StringBuilder(left)
            val halfWidth = width / 2
            val quarterWidth = width / 4
            for (i in 0 until halfWidth - left.length) {
                strRow.append(" ")
            }
            strRow.append(center)
            for (i in 0 until quarterWidth - center.length) {
                strRow.append(" ")
            }
            for (i in 0 until quarterWidth - right.length) {
                strRow.append(" ")
            }
            strRow.append(right)
            return strRow.toString()
        }

        /**
         * Writes the name, pads it to width/3, then adds ": " and the data. Example: width 32 and
         * an 8-char name give 2 spaces, so the colon is at index 10 and the data starts at 12. A
         * name of width/3 chars or more gets no padding.
         */
        @JvmStatic
        fun dataTextFormat(width: Int, doverName: String, driverData: String): String {
            val strRow = StringBuilder()
            val partSpace = width / 3 - doverName.length
            for (i in 0 until partSpace) {
                strRow.append(" ")
            }
            strRow.append(": ")
            return doverName + strRow + driverData
        }

        /**
         * Right-aligns value so the whole line is width-1 chars, because the 1-based loop adds
         * partSpace-1 spaces. Example: width 32 with "Change:" (7) and "5.00" (4) gives partSpace
         * 21, 20 spaces and 31 chars, the same length as dividerText.
         */
        @JvmStatic
        fun endTextFormat(width: Int, name: String, value: String): String {
            val strRow = StringBuilder(name + ":")
            val partSpace = width - strRow.length - value.length
            for (i in 1 until partSpace) {
                strRow.append(" ")
            }
            return strRow.toString() + value
        }

        /**
         * Appends the subtotal, then discount and tax lines when they apply, a blank line and the
         * amount to pay. Order amounts are stored in hundredths and divided by 100 for printing.
         * The subtotal adds back a positive discount to totalAmount and takes off a positive tax.
         * Example: totalAmount 11800, discount 1000 and tax 1800 give 118 + 10 - 18 = 110, with
         * 118 to pay.
         */
        @JvmStatic
        fun calculatePaymentInfo(paymentInfo: StringBuilder, order: Order, width: Int) {
            Log.d("PRINT_AMOUNT_NORMALIZER", "calculatePaymentInfo START | orderId=" + order.id)

            // DISCOUNT
            var discountStr = ""
            if (order.discount != null) {
                Log.d("PRINT_AMOUNT_NORMALIZER", "Discount raw amount = " + order.discount.amount)

                // A discount line prints only for a positive amount.
                if (order.discount.amount > 0) {
                    val discountValue = order.discount.amount / 100.0
                    Log.d("PRINT_AMOUNT_NORMALIZER", "Discount PRINT amount = " + discountValue)

                    discountStr = endTextFormat(
                        width,
                        LoginActivity.getStringResources().getString(R.string.Discount),
                        "" + Util.FormatDecimal(discountValue)
                    )
                }
            } else {
                Log.d("PRINT_AMOUNT_NORMALIZER", "Discount = null")
            }

            // TAX
            var taxStr = ""
            if (order.tax != null) {
                Log.d(
                    "PRINT_AMOUNT_NORMALIZER",
                    "Tax raw amount = " + order.tax.amount +
                            " | percentage=" + order.tax.percentage +
                            " | name=" + order.tax.taxName
                )

                // The tax line prints whenever taxName is non-empty and shows the absolute amount.
                // The subtotal below subtracts only a positive tax amount, so a negative tax is
                // shown as positive but leaves the subtotal unchanged.
                if (order.tax.taxName != "") {
                    val taxValue = Math.abs(order.tax.amount / 100.0)
                    Log.d("PRINT_AMOUNT_NORMALIZER", "Tax PRINT amount = " + taxValue)

                    taxStr = endTextFormat(
                        width,
                        order.tax.taxName + "(%" + order.tax.percentage + ")",
                        "" + Util.FormatDecimal(taxValue)
                    )
                }
            } else {
                Log.d("PRINT_AMOUNT_NORMALIZER", "Tax = null")
            }

            // SUBTOTAL
            var subtotal = order.totalAmount / 100.0
            Log.d("PRINT_AMOUNT_NORMALIZER", "Subtotal base (total/100) = " + subtotal)

            // The three branches apply the discount and tax adjustments independently of each
            // other. With neither present, the subtotal equals the amount to pay.
            if (order.discount != null && order.tax != null) {
                if (order.discount.amount > 0) {
                    subtotal += order.discount.amount / 100.0
                    Log.d("PRINT_AMOUNT_NORMALIZER", "Subtotal + discount = " + subtotal)
                }
                if (order.tax.amount > 0) {
                    subtotal -= order.tax.amount / 100.0
                    Log.d("PRINT_AMOUNT_NORMALIZER", "Subtotal - tax = " + subtotal)
                }
            } else if (order.discount != null && order.tax == null) {
                if (order.discount.amount > 0) {
                    subtotal += order.discount.amount / 100.0
                    Log.d("PRINT_AMOUNT_NORMALIZER", "Subtotal + discount = " + subtotal)
                }
            } else if (order.tax != null && order.discount == null) {
                if (order.tax.amount > 0) {
                    subtotal -= order.tax.amount / 100.0
                    Log.d("PRINT_AMOUNT_NORMALIZER", "Subtotal - tax = " + subtotal)
                }
            }

            val subtotalStr = endTextFormat(
                width,
                LoginActivity.getStringResources().getString(R.string.Subtotal),
                "" + Util.FormatDecimal(subtotal)
            )

            // AMOUNT TO PAY
            val amountToBePaid = order.totalAmount / 100.0
            // The amount to pay is totalAmount/100 with no further adjustment.
            Log.d("PRINT_AMOUNT_NORMALIZER", "AmountToBePaid PRINT = " + amountToBePaid)

            val amountToBePaidStr = endTextFormat(
                width,
                LoginActivity.getStringResources().getString(R.string.Amount_to_Paid),
                "" + Util.FormatDecimal(amountToBePaid)
            )

            // BUILD OUTPUT
            paymentInfo.append(subtotalStr).append("\n")

            // The discount and tax lines are skipped when their strings stayed empty above, so
            // only the subtotal and the amount to pay are always printed.
            if (discountStr != "") {
                paymentInfo.append(discountStr).append("\n")
            }

            if (taxStr != "") {
                paymentInfo.append(taxStr).append("\n")
            }

            Log.d("PRINT_AMOUNT_NORMALIZER", "calculatePaymentInfo END")

            paymentInfo.append("\n")
                .append(amountToBePaidStr)
                .append("\n")
        }

        /**
         * Returns width-1 dashes, for example 31 for width 32; a width of 1 or less gives an empty
         * string.
         */
        @JvmStatic
        fun dividerText(width: Int): String {
            val strRow = StringBuilder()
            for (i in 1 until width) {
                strRow.append("-")
            }
            return strRow.toString()
        }

        // One "   ->name(price)" line per option; the last one is followed by a blank line
        private fun contentOptionsNote(contentOptions: List<ContentOptions>): String {
            val note = StringBuilder()
            var index = 0
            for (option in contentOptions) {
                note.append("   ->")
                note.append(option.propName)
                // propPrice is in hundredths, so 250 is formatted from 2.5. A zero or negative
                // price prints no parentheses.
                if (option.propPrice > 0) {
                    note.append("(")
                    note.append(Util.FormatDecimal(option.propPrice / 100.0))
                    note.append(")")
                }
                // The blank line after the last option separates it from the next content item or
                // cart row.
                note.append(if (index == contentOptions.size - 1) "\n\n" else "\n")
                index++
            }
            return note.toString()
        }

        // One "   ->meal(extra price)" line per product; the last one is followed by a blank line
        private fun contentsNote(contentProducts: List<ContentProducts>, note: StringBuilder) {
            // Appends into the caller's builder instead of returning a string, so products land
            // before the options the caller adds next.
            var index = 0
            for (product in contentProducts) {
                note.append("   ->")
                note.append(product.meal.mealName)
                // extraPrice is in hundredths, like the option prices, and only a positive value
                // is shown.
                if (product.extraPrice > 0) {
                    note.append("(")
                    note.append(Util.FormatDecimal(product.extraPrice / 100.0))
                    note.append(")")
                }
                note.append(if (index == contentProducts.size - 1) "\n\n" else "\n")
                index++
            }
        }
    }
}
