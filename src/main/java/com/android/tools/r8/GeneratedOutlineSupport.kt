/*
 * Gathers stateless helpers that the app's screens, services and repositories call for several
 * jobs: building text, parsing view input, setting view text, colors and backgrounds, logging
 * through SLF4J, and preparing notification, Firestore, Storage, HTTP and order-builder objects.
 * The object holds no fields, so all state lives in the arguments: each builder, collection or
 * view passed in is changed in place and keeps those changes. Localized strings and colors come
 * from LoginActivity.getStringResources(), and drawables use MainApplication.get().getTheme(), so
 * both must be available first. Helpers that append to a caller's builder keep its earlier text,
 * so the order of calls sets the order of the text. Many of them return the builder's full
 * contents.
 */
package com.android.tools.r8

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.recyclerview.widget.RecyclerView
import ch.qos.logback.classic.db.names.ColumnName
import ch.qos.logback.classic.db.names.DBNameResolver
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.getir.util.GetirUtil
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.SaleTax
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.getSmallIconForNotification
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import okhttp3.Request
import org.ksoap2.serialization.MarshalHashtable
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE
import org.slf4j.Logger
import org.xmlpull.v1.XmlPullParser

// String parameters ending in "ParamName" or "Expression" only carry names for null checks.
object GeneratedOutlineSupport {
    /**
     * Appends suffix to sb, then returns value divided by total, scaled by ratio and shifted by
     * offset. For example, value 3, total 4, ratio 100 and offset 5 give 0.75 × 100 + 5 = 80.0. A
     * total of 0 yields Infinity or NaN rather than an exception, because every operand is a
     * Double.
     */
    @JvmStatic fun appendAndAddScaled(value: Double, total: Double, ratio: Double, offset: Double, sb: StringBuilder, suffix: String): Double {
        sb.append(suffix)
        return (value / total) * ratio + offset
    }

    @JvmStatic fun outline1(editText: EditText): Double {
        return editText.getText().toString().toDouble()
    }

    /**
     * Integer arithmetic evaluated left to right as (quantity × price) / tax + prepPrice, so the
     * division truncates: 3, 5, 2 and 1 give 15 / 2 = 7, plus 1 = 8. A tax of 0 throws
     * ArithmeticException, and a large product wraps silently in Int.
     */
    @JvmStatic fun outline10(quantity: Int, price: Int, tax: Int, prepPrice: Int): Int {
        return quantity * price / tax + prepPrice
    }

    /**
     * The result is everything in sb, including text appended before this call, followed by the
     * class's binary name and suffix. Nested classes show with a dollar sign, such as
     * Order$OrderItem.
     */
    @JvmStatic fun outline100(clazz: Class<*>, sb: StringBuilder, suffix: String): String {
        sb.append(clazz.getName())
        sb.append(suffix)
        return sb.toString()
    }

    /**
     * A null message is appended as the four letters "null", and the returned string includes
     * whatever sb already held.
     */
    @JvmStatic fun outline101(e: Exception, sb: StringBuilder): String {
        sb.append(e.message)
        return sb.toString()
    }

    /**
     * Uses the runtime class of the argument, not its declared type, so any object is accepted
     * here.
     */
    @JvmStatic fun outline102(intent: Any, sb: StringBuilder, suffix: String): String {
        sb.append(intent.javaClass.getName()).append(suffix)
        return sb.toString()
    }

    @JvmStatic fun outline103(param1: String, currency: Char, param2: String): String {
        // The Char is appended as a character, not as its numeric code, so "12", '.' and "50" give
        // "12.50".
        return param1 + currency + param2
    }

    @JvmStatic fun outline104(prefix: String, orderId: Int): String {
        // The Int is written in plain decimal with a minus sign when negative, so "Order " and -3
        // give "Order -3".
        return prefix + orderId
    }

    @JvmStatic fun outline105(text: String, endIndex: Int, startIndex: Int): String {
        // Takes the text from startIndex up to endIndex characters before its end: "abcdef" with
        // endIndex 2 and startIndex 1 gives substring(1, 4) = "bcd". A start beyond that end, or a
        // bound out of range, throws StringIndexOutOfBoundsException.
        return text.substring(startIndex, text.length - endIndex)
    }

    @JvmStatic fun outline106(startDate: String, offset: Int, endDate: String): String {
        return startDate + offset + endDate
    }

    @JvmStatic fun outline107(startDate: String, id: Int, middle: String, endId: Int): String {
        // Both Ints sit between the strings as decimals: "T", 4, "-" and 12 give "T4-12".
        return startDate + id + middle + endId
    }

    @JvmStatic fun outline108(string: String, int2: Int, string2: String, int3: Int, string3: String): String {
        return string + int2 + string2 + int3 + string3
    }

    @JvmStatic fun outline109(prefix: String, value: Long): String {
        return prefix + value
    }

    @JvmStatic fun outline11(button: Button, current: Double): Int {
        // Returns a negative, zero or positive Int from comparing current with the number shown on
        // the button: current 5.0 against button text "7.5" gives a negative result. Non-numeric
        // button text throws NumberFormatException before any comparison happens.
        return current.compareTo(button.getText().toString().toDouble())
    }

    @JvmStatic fun outline110(startDate: String, endDate: Uri): String {
        // The Uri is concatenated through its string form, so the full URI text follows startDate.
        return startDate + endDate
    }

    @JvmStatic fun outline111(baseDate: String, timeFragment: Fragment, extra: String): String {
        // The fragment is concatenated through its toString, so its own description sits between
        // the two strings.
        return baseDate + timeFragment + extra
    }

    /**
     * Class.toString prefixes the kind, so this gives prefix + "class com.fenmeria.model.Meal", or
     * "interface ..." for an interface.
     */
    @JvmStatic fun outline112(prefix: String, clazz: Class<*>): String {
        return prefix + clazz
    }

    @JvmStatic fun outline113(string: String, string2: String): String {
        // Builds in a fresh StringBuilder on each call, so nothing from earlier calls carries in.
        // The result equals string followed by string2.
        val sb = StringBuilder()
        sb.append(string)
        sb.append(string2)
        return sb.toString()
    }

    @JvmStatic fun outline114(request: String, endpoint: String): String {
        return request + endpoint
    }

    @JvmStatic fun outline115(prefix: String, accountId: String, suffix: String): String {
        return prefix + accountId + suffix
    }

    @JvmStatic fun outline116(start: String, end: String, part1: String, part2: String): String {
        // Concatenates in argument order: start, end, part1, then part2.
        return start + end + part1 + part2
    }

    @JvmStatic fun outline117(string: String, string2: String, string3: String, string4: String, string5: String): String {
        return string + string2 + string3 + string4 + string5
    }

    /**
     * Runs two literal replacements in order, and the second works on the output of the first:
     * "a-b" with "-" → "_" and then "_" → "." gives "a.b". With mask 6, 6 and 4 = 4, so matching
     * is case-sensitive. With mask 3 the result is 0, and the passed ignoreCase flag is used.
     */
    @JvmStatic fun outline118(checkedValue: String, checkedExpression: String, text: String, oldValue: String, newValue: String, ignoreCase: Boolean, defaultsMask: Int, oldValue2: String, newValue2: String, ignoreCase2: Boolean, defaultsMask2: Int): String {
        // bit 4 of a defaults mask selects the default ignoreCase = false
        return text.replace(oldValue, newValue, ignoreCase && (defaultsMask and 4) == 0)
            .replace(oldValue2, newValue2, ignoreCase2 && (defaultsMask2 and 4) == 0)
    }

    @JvmStatic fun outline12(editText: EditText): Int {
        // Counts UTF-16 chars of the current text, so a character outside the basic plane, such as
        // many emoji, counts as 2.
        return editText.getText().toString().length
    }

    @JvmStatic fun outline120(mKeys: String, sb: StringBuilder, suffix: String): String {
        // mKeys is already a String, so toString returns it unchanged. The method returns the
        // whole builder contents, earlier text included.
        sb.apply { append(mKeys.toString()) }
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic fun outline121(stringBuilder: StringBuilder): String {
        // Appends the default locale's language code as Locale reports it, for example "en", with
        // no country part. The locale is read at call time.
        stringBuilder.append(Locale.getDefault().getLanguage())
        return stringBuilder.toString()
    }

    @JvmStatic fun outline122(sb: StringBuilder, mealId: Int, suffix: Char): String {
        // The Int goes in as decimal digits and the Char suffix as a single character, so 7 and
        // ';' add "7;".
        sb.append(mealId)
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic fun outline123(sb: StringBuilder, mealId: Int, suffix: String): String {
        sb.append(mealId)
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic fun outline124(sb: StringBuilder, table: Long, separator: String): String {
        // The Long is appended as decimal digits, then the separator. The returned string holds
        // all of sb, so repeated calls on one builder accumulate entries.
        sb.append(table)
        sb.append(separator)
        return sb.toString()
    }

    @JvmStatic fun outline125(stringBuilder: StringBuilder, string: String, char: Char): String {
        stringBuilder.append(string)
        stringBuilder.append(char)
        return stringBuilder.toString()
    }

    @JvmStatic fun outline126(sb: StringBuilder, prefix: String, mealId: Char, nutritionId: Char): String {
        // Both Chars are appended as characters, not as their numeric codes, so "M", '1' and '2'
        // add "M12".
        sb.append(prefix)
        sb.append(mealId)
        sb.append(nutritionId)
        return sb.toString()
    }

    @JvmStatic fun outline127(sb: StringBuilder, get: String, separator: String): String {
        sb.append(get)
        sb.append(separator)
        return sb.toString()
    }

    @JvmStatic fun outline128(label: StringBuilder, nutritionLabel: String, negotiatedAmount: String, separator: String): String {
        label.append(nutritionLabel)
        label.append(negotiatedAmount)
        label.append(separator)
        return label.toString()
    }

    @JvmStatic fun outline129(sb: StringBuilder, tableNumber: String, mealId: String, separator: String, get: String): String {
        // Appends four pieces in argument order and returns the whole builder contents.
        sb.append(tableNumber)
        sb.append(mealId)
        sb.append(separator)
        sb.append(get)
        return sb.toString()
    }

    @JvmStatic fun outline13(possibleAmount: TextView): Int {
        // Whole-number parse. "3.5", a blank field or a value beyond Int range throws
        // NumberFormatException.
        return possibleAmount.getText().toString().toInt()
    }

    @JvmStatic fun outline130(throwables: Throwable, sb: StringBuilder): String {
        // A throwable without a message appends "null".
        sb.append(throwables.message)
        return sb.toString()
    }

    @JvmStatic fun outline131(parser: XmlPullParser, position: StringBuilder, suffix: String): String {
        // Appends the parser's position description, which locates the current event in the XML
        // input, ahead of suffix, and then returns the whole builder text.
        position.append(parser.getPositionDescription())
        position.append(suffix)
        return position.toString()
    }

    @JvmStatic fun outline132(string: String): StringBuffer {
        // Returns a StringBuffer, whose methods are synchronized, seeded with the string.
        return StringBuffer(string)
    }

    @JvmStatic fun outline133(char: Char): StringBuilder {
        return StringBuilder().append(char)
    }

    @JvmStatic fun outline134(stringId1: Int, fourDigit: Button, stringId2: Int, twoDigit: Button): StringBuilder {
        // Sets both button labels from the shared resources and hands back a new empty builder,
        // unrelated to the buttons.
        fourDigit.setText(LoginActivity.getStringResources().getString(stringId1))
        twoDigit.setText(LoginActivity.getStringResources().getString(stringId2))
        return StringBuilder()
    }

    @JvmStatic fun outline135(inactiveMealId: Int, string: String): StringBuilder {
        // The StringBuilder(Int) constructor takes an initial capacity, not text, so
        // inactiveMealId only sizes the buffer: 42 and "x" give a builder holding just "x". A
        // negative value throws NegativeArraySizeException.
        val stringBuilder = StringBuilder(inactiveMealId)
        stringBuilder.append(string)
        return stringBuilder
    }

    @JvmStatic fun outline136(length: Int, stringD: String, stringY: String, stringM: String, stringDS: String): StringBuilder {
        // As above, length is only a capacity. The result holds stringD, stringY, stringM and
        // stringDS in that order.
        val stringBuilder = StringBuilder(length)
        stringBuilder.append(stringD)
        stringBuilder.append(stringY)
        stringBuilder.append(stringM)
        stringBuilder.append(stringDS)
        return stringBuilder
    }

    @JvmStatic fun outline137(stringId: Int, host: StringBuilder, params: ArrayList<Any>, newUrl: String): StringBuilder {
        // The resource string is appended to host, and a snapshot of host's full text is added to
        // params, so later appends to host do not change that list entry. The returned builder is
        // new and starts with newUrl.
        host.append(LoginActivity.getStringResources().getString(stringId))
        params.add(host.toString())
        return StringBuilder(newUrl)}

    @JvmStatic fun outline138(hashSet: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, string: ByteArrayOutputStream, get: String): StringBuilder {
        // Writes the bitmap, encoded in compressFormat at the given quality (0 to 100, which
        // lossless PNG ignores), into the stream. It then returns a new builder seeded with get,
        // and the stream keeps the bytes for the caller.
        hashSet.compress(compressFormat, quality, string)
        return StringBuilder(get)}

    @JvmStatic fun newStringBuilder(text: String): StringBuilder {
        return StringBuilder(text)
    }

    @JvmStatic fun outline14(item: Order.OrderItem, value: Int): Int {
        // Adds the number of options on the item to value: 3 options and 2 give 5.
        return item.getOrderItemOptionList().size + value
    }

    @JvmStatic fun outline140(ipByte: String, ipInt: Int, ipStr: String): StringBuilder {
        // The String constructor seeds text here, unlike the Int-capacity builders: "x", 7 and "y"
        // give "x7y".
        val stringBuilder = StringBuilder(ipByte)
        stringBuilder.append(ipInt)
        stringBuilder.append(ipStr)
        return stringBuilder
    }

    @JvmStatic fun outline141(ipByte: String, sb: Int, get: String, toString: Int, get2: String): StringBuilder {
        // Appends two Ints as decimal digits between the strings: "a", 1, "b", 2 and "c" give
        // "a1b2c".
        val stringBuilder = StringBuilder(ipByte)
        stringBuilder.append(sb)
        stringBuilder.append(get)
        stringBuilder.append(toString)
        stringBuilder.append(get2)
        return stringBuilder
    }

    @JvmStatic fun outline142(url: String, localIpv6Address: String): StringBuilder {
        return StringBuilder(url).append(localIpv6Address)
    }

    @JvmStatic fun outline143(url: String, localIpv6Address: String, end: String): StringBuilder {
        return StringBuilder(url).append(localIpv6Address).append(end)
    }

    @JvmStatic fun outline144(url: String, path: String, pStr: String, env: String, end: String): StringBuilder {
        // Returns the builder itself rather than a String, so the caller can keep appending before
        // converting.
        return StringBuilder(url).append(path).append(pStr).append(env).append(end)
    }

    @JvmStatic fun outline145(stringBuilder: StringBuilder, buzzerOnLongTermBooking: Boolean, logger: Logger, prefix: String): StringBuilder {
        // Writes "true" or "false" onto the caller's builder and logs its whole text at info
        // level. The returned builder is new and seeded with prefix, while the caller's builder
        // still holds the logged line.
        stringBuilder.append(buzzerOnLongTermBooking)
        logger.info(stringBuilder.toString())
        return StringBuilder(prefix)
    }

    @JvmStatic fun outline146(stringId: Int, builder: AlertDialog.Builder): ArrayList<Any> {
        // Sets the dialog title from the shared resources and returns a new empty list for the
        // caller to fill.
        builder.setTitle(LoginActivity.getStringResources().getString(stringId))
        return ArrayList()
    }

    @JvmStatic fun outline147(stringId1: Int, orderItemsHashMap: HashMap<Int, Any>, orderItemsContent: ArrayList<Any>, indexForPrint: Int, prefix: String): ArrayList<Any> {
        // Stores the orderItemsContent list itself under key stringId1, replacing any earlier
        // value for that key, so later changes to the list show in the map.
        orderItemsHashMap.put(stringId1, orderItemsContent)
        // indexForPrint is only the initial capacity, and prefix becomes the sole element. A
        // negative capacity throws IllegalArgumentException.
        return ArrayList<Any>(indexForPrint).apply {
            add(prefix)
        }
    }

    @JvmStatic fun outline148(dateFormat: SimpleDateFormat): ArrayList<Any> {
        // Points the formatter at the device's current default time zone, so times it formats
        // later follow that zone.
        dateFormat.setTimeZone(TimeZone.getDefault())
        return ArrayList()
    }

    @JvmStatic fun outline149(logger: ArrayList<Any>, currentMsg: String, indexForPrint: Int, orderItemsHashMap: HashMap<Int, Any>, orderItemsContent: ArrayList<Any>, size: Int): ArrayList<Any> {
        // Adds currentMsg to the first list and stores the content under key indexForPrint. The
        // returned list is empty, and size only sets its capacity.
        logger.add(currentMsg)
        orderItemsHashMap.put(indexForPrint, orderItemsContent)
        return ArrayList(size)
    }

    @JvmStatic fun outline15(text: String, value: Int): Int {
        return text.length + value
    }

    @JvmStatic fun outline150(stringId: Int, builder: AlertDialog.Builder): HashMap<Any, Any> {
        // Same as the title helper above, but returns an empty HashMap.
        builder.setTitle(LoginActivity.getStringResources().getString(stringId))
        return HashMap()
    }

    @JvmStatic fun outline151(repository: CloudDataSyncRepository, repositoryParamName: String, foodName: Ref.ObjectRef<*>, foodNameParamName: String, nutritionType: Ref.ObjectRef<*>, nutritionTypeParamName: String, saleTypeCode: Ref.IntRef, saleTypeCodeParamName: String, mealList: QuerySnapshot): Iterator<*> {
        // The result is only an iterator over the snapshot's documents, in the order the query
        // returned them. The other arguments take no part in it.
        return mealList.iterator()
    }

    @JvmStatic fun outline152(view: Calendar, multiplier: Int, logger: StringBuilder, sim: String): Locale {
        // multiplier is used as a Calendar field constant. With Calendar.YEAR the year is
        // appended, and with Calendar.MONTH the zero-based month is appended, which is 0 for
        // January.
        logger.append(view.get(multiplier))
        logger.append(sim)
        return Locale.getDefault()
    }

    @JvmStatic fun outline153(foreignProductCode: String, foreignProductCodeParamName: String): Ref.IntRef {
        // Returns a new holder whose element starts at 0. foreignProductCode does not affect it.
        return Ref.IntRef()
    }

    @JvmStatic fun outline154(sb: StringBuilder, sorting: String, request: Request.Builder): Request {
        // The request URL is the base URL from the util class followed by sorting, built on the
        // caller's builder, which keeps that text afterwards.
        sb.append(GetirUtil.getBaseURL())
        sb.append(sorting)
        val url = sb.toString()
        // OkHttp's url throws IllegalArgumentException when the text is not a valid http or https
        // URL.
        return request.url(url).build()
    }

    @JvmStatic fun outline155(envelope: SoapSerializationEnvelope, url: String): HttpTransportSE {
        // Registers hashtable marshalling on the envelope so Hashtable values in it can be
        // serialized. It then returns a new transport for url. Registration has to happen before
        // the envelope is sent.
        MarshalHashtable().register(envelope)
        return HttpTransportSE(url)
    }

    @JvmStatic fun outline156(originalPrice: Double, originalTax: Double, sb: StringBuilder, string: String) {
        // The sum is taken before formatting: 10.0 and 1.8 reach Util.FormatDecimal as 11.8, and
        // the formatted text is then followed by string.
        sb.append(Util.FormatDecimal(originalPrice + originalTax))
        sb.append(string)
    }

    @JvmStatic fun outline157(value: Double, sb: StringBuilder, string: String) {
        sb.append(Util.FormatDecimal(value))
        sb.append(string)
    }

    @JvmStatic fun outline158(rimPrice: Int, mainPrice: Int, view: TextView) {
        // Adds the two Int prices and shows the decimal sum, so 3 and 12 display "15". A sum past
        // Int range wraps before display.
        val price = (rimPrice + mainPrice).toString()
        view.setText(price)
    }

    @JvmStatic fun outline159(abs: Int, rabs: Int, meal: Meal) {
        // The stock becomes abs + rabs, replacing the previous stock value rather than adding to
        // it.
        meal.setStockNumber(abs + rabs)
    }

    @JvmStatic fun outline16(sb: String, j: Int, i: Int): Int {
        // Computes (hashCode + j) × i in Int arithmetic, wrapping on overflow. "a" hashes to 97,
        // so "a", 3 and 2 give 200.
        return (sb.hashCode() + j) * i
    }

    @JvmStatic fun outline160(stringId: Int, context: Activity, toastLengthShort: Int) {
        // Text is looked up through LoginActivity's resources, not the passed activity's.
        // Resources.getString and getColor throw Resources.NotFoundException for an unknown id,
        // here and in the other resource lookups.
        val text = LoginActivity.getStringResources().getString(stringId)
        Toast.makeText(context, text, toastLengthShort).show()
    }

    @JvmStatic fun outline161(stringId: Int, context: Activity, isRedColorMessage: Boolean) {
        val string = LoginActivity.getStringResources().getString(stringId)
        // Hands the resolved text to GuiUtil.showAlert, with isRedColorMessage passed through
        // unchanged.
        GuiUtil.showAlert(context, string, isRedColorMessage)
    }

    @JvmStatic fun outline162(stringId: Int, res: ProgressDialog) {
        res.setMessage(LoginActivity.getStringResources().getString(stringId))
    }

    @JvmStatic fun showToast(stringId: Int, context: Context, length: Int) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(stringId), length)
            .show()
    }

    @JvmStatic fun outline164(stringId: Int, context: Context, isRedColorMessage: Boolean) {
        val verifyMsg = LoginActivity.getStringResources().getString(stringId)
        GuiUtil.showAlert(context, verifyMsg, isRedColorMessage)
    }

    @JvmStatic fun outline165(stringId: Int, sharingIntent: Intent, sharingSubject: String) {
        // Stores the resolved string as an extra under the key sharingSubject, replacing any
        // earlier extra with that key.
        sharingIntent.putExtra(sharingSubject, LoginActivity.getStringResources().getString(stringId))
    }

    @JvmStatic fun outline166(stringId: Int, text: Button) {
        // stringId is resolved as a color resource here, not as text.
        text.setTextColor(LoginActivity.getStringResources().getColor(stringId))
    }

    @JvmStatic fun outline167(stringId: Int, button: Button) {
        button.setText(LoginActivity.getStringResources().getString(stringId))
    }

    @JvmStatic fun outline168(networkMsg: Int, text: Button, enabled: Boolean, alpha: Float) {
        // Sets the label, enabled state and alpha together. Alpha runs from 0, invisible, to 1,
        // opaque.
        val msg = LoginActivity.getStringResources().getString(networkMsg)
        text.setText(msg)
        text.setEnabled(enabled)
        text.setAlpha(alpha)
    }

    @JvmStatic fun outline169(stringId: Int, daysCB: CheckBox) {
        // Wraps one color into a ColorStateList, so the check box tint is the same in every state.
        daysCB.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(stringId)))
    }

    @JvmStatic fun outline17(sb: String, orderId: Int, tableId: Int): Int {
        // Computes length × orderId + tableId, so "abc", 4 and 1 give 13.
        return sb.length * orderId + tableId
    }

    @JvmStatic fun outline170(stringId: Int, text: EditText) {
        text.setHintTextColor(LoginActivity.getStringResources().getColor(stringId))
    }

    @JvmStatic fun outline171(stringId: Int, text: EditText) {
        text.setTextColor(LoginActivity.getStringResources().getColor(stringId))
    }

    @JvmStatic fun outline172(stringId: Int, text: EditText) {
        // Shows the resolved message as the field's error, with the error icon.
        text.setError(LoginActivity.getStringResources().getString(stringId))
    }

    @JvmStatic fun outline173(stringId: Int, view: LinearLayout) {
        view.setBackgroundColor(LoginActivity.getStringResources().getColor(stringId))
    }

    @JvmStatic fun outline174(stringId: Int, text: TextView) {
        text.setTextColor(LoginActivity.getStringResources().getColor(stringId))
    }

    @JvmStatic fun outline175(stringId: Int, res: TextView) {
        res.setText(LoginActivity.getStringResources().getString(stringId))
    }

    @JvmStatic fun outline176(stringId: Int, context: FragmentActivity, length: Int) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(stringId), length)
            .show()
    }

    @JvmStatic fun outline177(stringId: Int, context: FragmentActivity, isRedColorMessage: Boolean) {
        val string = LoginActivity.getStringResources().getString(stringId)
        GuiUtil.showAlert(context, string, isRedColorMessage)
    }

    @JvmStatic fun outline178(stringId: Int, res: CheckBoxPreference) {
        res.setSummary(LoginActivity.getStringResources().getString(stringId))
    }

    @JvmStatic fun outline179(stringId: Int, preferenceThemeIndex: ListPreference) {
        preferenceThemeIndex.setSummary(LoginActivity.getStringResources().getString(stringId))
    }

    @JvmStatic fun outline18(user: Map<String, Any>, userId: String): Int {
        // A missing key or a null value becomes the text "null", so parseInt throws
        // NumberFormatException, as it does for a value such as 3.5.
        val argument = user.get(userId).toString()
        return Integer.parseInt(argument)
    }

    @JvmStatic fun outline180(stringId: Int, setting: ListPreference, settingVal: Int) {
        // The summary is set before the selection.
        setting.setSummary(LoginActivity.getStringResources().getString(stringId))
        // Selects the entry value at settingVal. An index outside the entry values throws
        // ArrayIndexOutOfBoundsException.
        setting.setValueIndex(settingVal)
    }

    @JvmStatic fun showToast(stringId: Int, context: CustomerDetailActivity, length: Int) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(stringId), length)
            .show()
    }

    @JvmStatic fun outline182(stringId: Int, context: CreateAccountActivity, isRedColorMessage: Boolean) {
        val msg = LoginActivity.getStringResources().getString(stringId)
        GuiUtil.showAlert(context, msg, isRedColorMessage)
    }

    @JvmStatic fun outline183(stringId: Int, user: LoginRemoteUser, isRedColorMessage: Boolean) {
        val dialogMessage = LoginActivity.getStringResources().getString(stringId)
        GuiUtil.showAlert(user, dialogMessage, isRedColorMessage)
    }

    @JvmStatic fun outline184(toHexString: Int, sb: StringBuilder, semicolon: String) {
        // Lowercase hex without leading zeros, with negatives in two's complement: 255 gives "ff"
        // and -1 gives "ffffffff".
        val hexString = Integer.toHexString(toHexString)
        sb.append(hexString)
        sb.append(semicolon)
    }

    @JvmStatic fun outline185(stringId: Int, sb: StringBuilder, semicolon: String) {
        val robId = LoginActivity.getStringResources().getString(stringId)
        sb.append(robId)
        sb.append(semicolon)
    }

    @JvmStatic fun outline186(stringId: Int, sb: StringBuilder, semicolon: String, hint: EditText) {
        val hintId = LoginActivity.getStringResources().getString(stringId)
        sb.append(hintId)
        sb.append(semicolon)
        // The hint is the builder's full text after appending, so any earlier content of sb also
        // shows in the hint.
        val hintVal = sb.toString()
        hint.setHint(hintVal)
    }

    /**
     * Adds a "label, separator, field text, line end" row to sb without returning it. Repeated
     * calls build a multi-line summary.
     */
    @JvmStatic fun outline187(stringId: Int, sb: StringBuilder, semicolon: String, view: EditText, nextLine: String) {
        val hint = LoginActivity.getStringResources().getString(stringId)
        sb.append(hint)
        sb.append(semicolon)
        val text = view.getText().toString()
        sb.append(text)
        sb.append(nextLine)
    }

    @JvmStatic fun outline188(channel: NotificationChannel, id: LongArray, name: Boolean, describe: NotificationManager, key: NotificationChannel) {
        // Vibration is configured on channel, and then key is registered with the manager.
        // Settings need to be in place before registration, because the system keeps a channel's
        // behaviour once it is created.
        channel.setVibrationPattern(id)
        channel.enableVibration(name)
        describe.createNotificationChannel(key)
    }

    @JvmStatic fun outline189(getResources: Resources, mnp: Int, desc: Button) {
        // The drawable is themed with the application's theme, so theme attributes inside it
        // resolve against that theme.
        val drawable = getResources.getDrawable(mnp, MainApplication.get().getTheme())
        desc.setBackground(drawable)
    }

    @JvmStatic fun outline19(loc: Map<String, Any>, lon: String): Long {
        // A missing key or null value becomes "null" and throws NumberFormatException, as does a
        // value outside Long range.
        val argument = loc.get(lon).toString()
        return java.lang.Long.parseLong(argument)
    }

    @JvmStatic fun outline190(getResources: Resources, mnp: Int, desc: ImageView) {
        val drawable = getResources.getDrawable(mnp, MainApplication.get().getTheme())
        desc.setBackground(drawable)
    }

    @JvmStatic fun outline191(getResources: Resources, mnp: Int, desc: LinearLayout) {
        val drawable = getResources.getDrawable(mnp, MainApplication.get().getTheme())
        desc.setBackground(drawable)
    }

    @JvmStatic fun outline192(getResources: Resources, mnp: Int, desc: LinearLayout) {
        // Does the same work as the helper above, with the theme fetched into a local first.
        val application = MainApplication.get()
        val drawable = getResources.getDrawable(
            mnp,
            application.getTheme()
        )
        desc.setBackground(drawable)
    }

    @JvmStatic fun outline193(getResources: Resources, mnp: Int, sb: StringBuilder, isoCode: String, remainingPort: String) {
        // The parameter mnp is shadowed by the resolved string. The appended order is resource
        // text, isoCode, then remainingPort.
        val mnp = getResources.getString(mnp)
        sb.append(mnp)
        sb.append(isoCode)
        sb.append(remainingPort)
    }

    @JvmStatic fun outline194(db: SQLiteDatabase, table1: String, table2: String, table3: String, table4: String) {
        // Runs the four statements in order. If one throws SQLException, the earlier ones stay
        // applied unless the caller has wrapped this call in a transaction.
        db.execSQL(table1)
        db.execSQL(table2)
        db.execSQL(table3)
        db.execSQL(table4)
    }

    @JvmStatic fun outline195(tableDesc: SparseArray<Any>, table: Int, tableHead: List<*>, tableTypeName: String, column: Int, columnType: String, queryCmd: Int) {
        // put replaces any value already under a key, so when column equals queryCmd only the
        // columnType list remains. The two singleton lists are immutable, and adding to them
        // throws UnsupportedOperationException.
        tableDesc.put(table, tableHead)
        tableDesc.put(column, Collections.singletonList(tableTypeName))
        tableDesc.put(queryCmd, Collections.singletonList(columnType))
    }

    @JvmStatic fun outline196(networkMsg: Button, text: String, enabled: Boolean, alpha: Float) {
        // Sets ready-made text, enabled state and alpha on the button in one step.
        networkMsg.setText(text)
        networkMsg.setEnabled(enabled)
        networkMsg.setAlpha(alpha)
    }

    @JvmStatic fun outline197(desc: ImageView, scaleX: Float, scaleY: Float, duration: Long) {
        // The animation starts by itself on the next frame. withLayer uses a hardware layer only
        // while it runs, and duration is in milliseconds.
        desc.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).withLayer()
    }

    @JvmStatic fun outline198(networkMsg: TextView, stringId: Int) {
        networkMsg.setTextColor(LoginActivity.getStringResources().getColor(stringId))
    }

    @JvmStatic fun outline199(networkMsgIfIsServerOrClient: TextView, butOpenNewNetwork: String, stringId: Int, butOpenNewNetwork2: TextView) {
        networkMsgIfIsServerOrClient.setText(butOpenNewNetwork)
        butOpenNewNetwork2.setText(LoginActivity.getStringResources().getString(stringId))
    }

    @JvmStatic fun outline2(applyTaxDiscountPrice: TextView): Double {
        // The same parse as for an EditText, applied to a TextView's text.
        return applyTaxDiscountPrice.getText().toString().toDouble()
    }

    @JvmStatic fun outline20(stringId1: Int, button: Button, stringId2: Int, button2: Button, text: AlertDialog.Builder): AlertDialog {
        button.setText(LoginActivity.getStringResources().getString(stringId1))
        button2.setText(LoginActivity.getStringResources().getString(stringId2))
        // create builds the dialog without showing it, so the caller still has to show it.
        return text.create()
    }

    @JvmStatic fun outline200(dbNameResolver: DBNameResolver, columnName: ColumnName, main: StringBuilder, sql: String) {
        // Appends the column name as the logback name resolver maps it, followed by sql.
        main.append(dbNameResolver.getColumnName(columnName))
        main.append(sql)
    }

    @JvmStatic fun outline203(key: QuickOrderFragment, eventName: String, bundle: Bundle?) {
        // requireContext throws IllegalStateException when the fragment is not attached. A null
        // bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(key.requireContext()).logEvent(eventName, bundle)
    }

    @JvmStatic fun outline204(fragment: QuickOrderFragment, throwable: Throwable, sb: StringBuilder, logException: Logger) {
        // getActivity returns null while the fragment is detached, and that value is what
        // Util.getErrorAndShowMsg then receives. Its text is logged after sb's earlier content.
        sb.append(Util.getErrorAndShowMsg(throwable, fragment.getActivity()))
        logException.error(sb.toString())
    }

    @JvmStatic fun outline205(fragment: TableOrdersFragment, throwable: Throwable, sb: StringBuilder, logException: Logger) {
        // requireActivity throws IllegalStateException when the fragment is detached, before
        // anything is logged.
        sb.append(Util.getErrorAndShowMsg(throwable, fragment.requireActivity()))
        logException.error(sb.toString())
    }

    @JvmStatic fun outline206(activity: CreateAccountActivity, activityParamName: String, task: Task<*>, taskParamName: String) {
        // Resets the activity's items. The task's outcome does not change this.
        activity.setItemsToInitState()
    }

    @JvmStatic fun outline207(repository: CloudDataSyncRepository, repositoryParamName: String, chineseCode: Ref.ObjectRef<*>, chineseCodeParamName: String, saleTypeCode: Ref.ObjectRef<*>, saleTypeCodeParamName: String, nutritionName: Ref.IntRef, nutritionNameParamName: String) {
        // Kotlin checks the non-null parameters on entry
    }

    @JvmStatic fun outline208(repository: OnlineMarketRepository, repositoryParamName: String, dialog: ProgressDialog, dialogParamName: String, e: Exception, eParamName: String) {
        // Kotlin checks the non-null parameters on entry
    }

    @JvmStatic fun outline209(intent: GetCloudDataServiceForeground, stringId: Int, messageExpression: String, removeNotification: Boolean) {
        // Resolves the message through the application context and shows it. The service then
        // leaves the foreground before stopping, and true for removeNotification also removes its
        // notification.
        val message = intent.getApplicationContext().getString(stringId)
        intent.showMessage(message)
        intent.stopForeground(removeNotification)
        intent.stopSelf()
    }

    @JvmStatic fun outline21(stringId1: Int, button: Button, stringId2: Int, text: TextView, builder: AlertDialog.Builder): AlertDialog {
        button.setText(LoginActivity.getStringResources().getString(stringId1))
        text.setText(LoginActivity.getStringResources().getString(stringId2))
        return builder.create()
    }

    @JvmStatic fun outline210(foreground: GetCloudDataServiceForeground, foregroundParamName: String, settingName: String, settingNameParamName: String, errorCount: Ref.IntRef, errorCountParamName: String, nutritionType: Ref.BooleanRef, nutritionTypeParamName: String) {
        // Kotlin checks the non-null parameters on entry
    }

    @JvmStatic fun outline211(foreground: GetCloudDataServiceForeground, foregroundParamName: String, dialog: Ref.BooleanRef, dialogParamName: String, spot: Exception, spotParamName: String) {
        // Kotlin checks the non-null parameters on entry
    }

    @JvmStatic fun outline212(table: Constants.TableName, doc: DocumentReference, tasks: ArrayList<Any>) {
        // Starts an asynchronous read of the subcollection named by the table's description under
        // doc. The pending Task is added to tasks, so a caller can wait on several reads together.
        val descriptionCollection = table.getDescription()
        val access = doc.collection(descriptionCollection)
        val getDocs = access.get()
        tasks.add(getDocs)
    }

    @JvmStatic fun outline213(orderItem: Order.OrderItem.OrderItemOption, accumulator: StringBuilder, separator: String, freeMealSum: Double, string: String) {
        // Appends name, separator, price divided by freeMealSum, and string. For example, 6.0 over
        // 2.0 appends "3.0". A freeMealSum of 0 appends Infinity, or NaN when the price is also 0.
        accumulator.append(orderItem.getPropName()).append(separator)
            .append(orderItem.getPropPrice() / freeMealSum).append(string)
    }

    @JvmStatic fun addOptionWithPropType(orderItemOption: Order.OrderItem.OrderItemOptionBuilder, id: Int, allOptionsList: ArrayList<Any>) {
        // propType is set before build, so the built option carries that type.
        val propType = orderItemOption.propType(id)
        allOptionsList.add(propType.build())
    }

    @JvmStatic fun addPaymentWithId(paymentBuilder: Order.PaymentBuilder, id: Long, paymentList: ArrayList<Any>) {
        paymentList.add(paymentBuilder.id(id).build())
    }

    @JvmStatic fun outline216(order: Order, sb: Order.PaymentBuilder, table: Long, newEntity: ArrayList<Any>) {
        // The payment's order id comes from the order, and its own id from the table argument.
        val orderId = sb.orderId(order.getId()).id(table)
        newEntity.add(orderId.build())
    }

    @JvmStatic fun outline217(customers: SaleTax, sb: StringBuilder, string: String) {
        sb.append(customers.getName()).append(string)
    }

    @JvmStatic fun outline218(userDetails: User, sb: StringBuilder, string: String, serviceFeeText: Int) {
        // Appends the username, string, and then the localized service-fee text, with no separator
        // after it.
        sb.append(userDetails.getUsername()).append(string).append(LoginActivity.getStringResources().getString(serviceFeeText))
    }

    @JvmStatic fun outline219(e: IOException, sb: StringBuilder, logger: Logger) {
        // The text from Util.getErrorMsg follows sb's existing content, and the whole line is
        // logged at error level.
        sb.append(Util.getErrorMsg(e))
        logger.error(sb.toString())
    }

    @JvmStatic fun outline22(text: String, builder: NotificationCompat.Builder, int: Int, notificationExpression: String): Notification {
        // BigTextStyle shows the full text when the notification is expanded. The priority applies
        // on versions before notification channels, where channels do not set importance.
        return builder.setStyle(androidx.core.app.NotificationCompat.BigTextStyle().bigText(text)).
            setPriority(
                int
            ).build()
    }

    @JvmStatic fun outline220(e: Exception, replaceStr: String, logger: Logger) {
        // Kotlin turns a null message into "null" in this concatenation.
        logger.info(replaceStr + e.message)
    }

    @JvmStatic fun outline221(expr: Exception, sb: StringBuilder, logger: Logger) {
        // Appends the cause through its toString, or "null" when there is none, rather than the
        // exception's own message.
        sb.append(expr.cause)
        logger.error(sb.toString())
    }

    @JvmStatic fun outline222(e: Exception, sb: StringBuilder, logger: Logger) {
        sb.append(e.message)
        logger.error(sb.toString())
    }

    @JvmStatic fun outline223(value: Int?, position: Int, curPositionItem: HashMap<Any, Any>, id: Long) {
        // value!! throws NullPointerException when value is null. The key is a boxed Long, so a
        // later lookup with an Int key finds nothing. Value 3 and position 2 store 5.
        curPositionItem.put(id, value!! + position)
    }

    @JvmStatic fun outline224(value: Int?, position: Int, curPositionItem: HashMap<Any, Any>, id: Long) {
        // The same key rule as above, but it subtracts: 3 and 2 store 1.
        curPositionItem.put(id, value!! - position)
    }

    @JvmStatic fun outline225(prefix: String, current: Double, logger: Logger) {
        logger.info(prefix + current)
    }

    @JvmStatic fun outline226(key: String, value: Int, returnIntent: Intent) {
        val res = Bundle()
        res.putInt(key, value)
        // putExtras merges into the intent's existing extras, overwriting any entry with the same
        // key.
        returnIntent.putExtras(res)
    }

    @JvmStatic fun outline227(methodDef: String, def: Int, sb: String) {
        // sb is the log tag, and the message is methodDef followed by def in decimal.
        Log.d(sb, methodDef + def)
    }

    @JvmStatic fun outline228(key: String, allCount: Int, stringType: String, path: String?, resultIntent: Intent) {
        val bundle = android.os.Bundle()
        bundle.putInt(key, allCount)
        // path may be null, and it is stored as a null string extra.
        bundle.putString(stringType, path)
        resultIntent.putExtras(bundle)
    }

    @JvmStatic fun outline229(first: String, mDatabase: SparseArray<Any>, value: Int, ntrFikirler: String, id: Int, time: String, level: Int, categoryName: String, nextId: Int) {
        // Stores four immutable single-element lists under four keys. If a key repeats, only the
        // last list written under it remains.
        mDatabase.put(value, Collections.singletonList(first))
        mDatabase.put(id, Collections.singletonList(ntrFikirler))
        mDatabase.put(level, Collections.singletonList(time))
        mDatabase.put(nextId, Collections.singletonList(categoryName))
    }

    @JvmStatic fun outline23(key: String, role: String, isReferenced: Int, item: String, callback: Boolean): NotificationChannel {
        // isReferenced is passed as the channel importance. The description and light setting only
        // reach the system when the channel is later registered with NotificationManager.
        val channel = NotificationChannel(key, role, isReferenced)
        channel.setDescription(item)
        channel.enableLights(callback)
        return channel
    }

    @JvmStatic fun outline230(prefix: String, e: Exception, logger: Logger, dialog: ProgressDialog) {
        // Logs prefix with the exception's toString, which carries its class and message, then
        // dismisses the dialog.
        logger.info(prefix + e)
        dialog.dismiss()
    }

    @JvmStatic fun outline231(orderId: String, pattern: String, replacement: String, sb: StringBuilder, newLine: String) {
        // This replace is literal, not a regex, and replaces every occurrence: "1-2-3" with "-"
        // replaced by "" gives "123".
        val intent = orderId.replace(pattern, replacement)
        sb.append(intent)
        sb.append(newLine)
    }

    @JvmStatic fun outline233(id: String, purchaseToken: String, logger: Logger) {
        logger.info(id + purchaseToken)
    }

    @JvmStatic fun outline234(id: String, event: Throwable, logger: Logger) {
        // The throwable's toString supplies its class name and message.
        logger.error(id + event)
    }

    @JvmStatic fun outline235(orderText: String, formatArgs: Array<Any>, sb: StringBuilder, orderTextTV: TextView) {
        // Formats with the default locale. A pattern that needs more arguments than given throws
        // MissingFormatArgumentException. The view then shows all of sb, not only the new part.
        val formatted = String.format(orderText, *formatArgs)
        sb.append(formatted)
        orderTextTV.setText(sb.toString())
    }

    @JvmStatic fun outline236(printerName: String, printParameters: Array<Any>, message: StringBuilder, label: String) {
        // Follows the same formatting rules, then appends label without touching any view.
        val printContent = String.format(printerName, *printParameters)
        message.append(printContent)
        message.append(label)
    }

    @JvmStatic fun outline237(exception: StringBuilder, msg1: Double, logManager: Logger) {
        // The Double is appended in Double.toString form before the whole builder is logged.
        exception.append(msg1)
        logManager.info(exception.toString())
    }

    @JvmStatic fun outline238(result: StringBuilder, mSeparatorBetweenMealOptions: String, orderItemNumber: Char, mealPrice: String) {
        result.append(mSeparatorBetweenMealOptions)
        result.append(orderItemNumber)
        result.append(mealPrice)
    }

    @JvmStatic fun outline239(stringBuilder: StringBuilder, update: String, text: TextView) {
        stringBuilder.append(update)
        // The view shows the builder's full text, earlier content included.
        text.setText(stringBuilder.toString())
    }

    @JvmStatic fun outline24(action: String, mimeType: String): Intent {
        val result = Intent(action)
        // setType clears any data URI on the intent. Here the Intent is new, so it has none.
        result.setType(mimeType)
        return result
    }

    @JvmStatic fun outline240(stringBuilder: StringBuilder, count: String, mOption: Order.OrderItem.OrderItemOption, mealId: String) {
        stringBuilder.append(count)
        stringBuilder.append(mOption.getPropName())
        stringBuilder.append(mealId)
    }

    @JvmStatic fun outline241(sb: StringBuilder, mNumberWord: String, mSeparatorBetweenMealNameAndProductAmount: String, cost: Double) {
        // cost is appended in Double.toString form: 12.5 gives "12.5", while 10000000.0 gives
        // "1.0E7".
        sb.append(mNumberWord)
        sb.append(mSeparatorBetweenMealNameAndProductAmount)
        sb.append(cost)
    }

    @JvmStatic fun outline242(sb: StringBuilder, mPrintTotalAmount: String, mTotalAmountWord: String, stringId: Int) {
        sb.append(mPrintTotalAmount)
        sb.append(mTotalAmountWord)
        // The localized amount word comes last, after the two given strings.
        val anAmount = LoginActivity.getStringResources().getString(stringId)
        sb.append(anAmount)
    }

    @JvmStatic fun outline243(sb: StringBuilder, mPrintTotalProductCount: String, mTotalProductCountWord: String, stringId: Int, str: String) {
        sb.append(mPrintTotalProductCount)
        sb.append(mTotalProductCountWord)
        val word = LoginActivity.getStringResources().getString(stringId)
        sb.append(word)
        sb.append(str)
    }

    @JvmStatic fun outline244(msgItems: StringBuilder, msgContent: String, string: String, msgContentTv: TextView) {
        msgItems.append(msgContent)
        msgItems.append(string)
        val msgItemStr = msgItems.toString()
        msgContentTv.setText(msgItemStr)
    }

    @JvmStatic fun outline245(sb: StringBuilder, tableNameStr: String, paperSeparator: String, string: String) {
        sb.append(tableNameStr)
        sb.append(paperSeparator)
        sb.append(string)
    }

    @JvmStatic fun outline246(sb: StringBuilder, mPaperSeparator: String, mPrintOrderWord: String, mPrintOrderColon: String, orderItem: Order.OrderItem, maxLengthOfNumbersInFront: Int) {
        sb.append(mPaperSeparator)
        sb.append(mPrintOrderWord)
        sb.append(mPrintOrderColon)
        // Appends the quotient of quantity by maxLengthOfNumbersInFront after the separator, word
        // and colon.
        sb.append(orderItem.getQuantity() / maxLengthOfNumbersInFront)
    }

    @JvmStatic fun outline247(exitT: StringBuilder, exitMessage: String, exitMessagePrompt: String, exitKeyInfo: String, mPrintOrderColon: String) {
        exitT.append(exitMessage)
        exitT.append(exitMessagePrompt)
        exitT.append(exitKeyInfo)
        exitT.append(mPrintOrderColon)
    }

    @JvmStatic fun outline248(text: StringBuilder, sorting: String, dialNum: String, unassignedOrdersLogger1: Logger) {
        // Appends both strings, then logs the builder's full contents, which it keeps afterwards.
        val dialNum1 = text.append(sorting).append(dialNum)
        val str4 = dialNum1.toString()
        unassignedOrdersLogger1.info(str4)
    }

    @JvmStatic fun outline249(text: StringBuilder, key: String, unassignedOrdersLogger1: Logger) {
        val key1 = text.append(key)
        val str3 = key1.toString()
        unassignedOrdersLogger1.info(str3)
    }

    @JvmStatic fun outline25(action: String, index: String, newType: Boolean): Intent {
        val result = Intent(action)
        result.putExtra(index, newType)
        return result
    }

    @JvmStatic fun outline250(key: StringBuilder, value: String, reflect: Logger) {
        // Each line carries the current thread's name, then value, then the current date in
        // Date.toString form.
        key.append(java.lang.Thread.currentThread().getName())
        key.append(value)
        key.append(java.util.Date())
        reflect.info(key.toString())
    }

    @JvmStatic fun outline251(sb: StringBuilder, mPaperSeparator: StringBuilder, mPrintOrderWord: String, mPrintOrderColon: Int, mPrintOrderNumber: String) {
        sb.append(mPaperSeparator)
        sb.append(mPrintOrderWord)
        // mPrintOrderColon is a resource id resolved through the shared resources, placed between
        // the order word and number.
        val orderColon = LoginActivity.getStringResources().getString(mPrintOrderColon)
        sb.append(orderColon)
        sb.append(mPrintOrderNumber)
    }

    @JvmStatic fun outline252(sb: StringBuilder, isOnline: Boolean, logger: Logger) {
        sb.append(isOnline)
        logger.info(sb.toString())
    }

    @JvmStatic fun logErrorAndShowMessage(e: Throwable, activity: Activity, sb: StringBuilder, logManager: Logger) {
        // Util.getErrorAndShowMsg receives the activity along with the error, and its text is
        // logged at error level after sb's existing content.
        sb.append(Util.getErrorAndShowMsg(e, activity))
        logManager.error(sb.toString())
    }

    @JvmStatic fun logError(e: Throwable, sb: StringBuilder, logManager: Logger) {
        sb.append(Util.getErrorMsg(e))
        logManager.error(sb.toString())
    }

    @JvmStatic fun outline255(format: SimpleDateFormat, date: Date, orderStatusUpdatedStr: String, repository: CloudDataSyncRepository, order: Int, fromWaiter: String) {
        // Formats the date with the formatter's pattern and zone, then prefixes
        // orderStatusUpdatedStr before passing it to the repository with the order and fromWaiter.
        val orderStatusTime = format.format(date)
        val timeToSend = orderStatusUpdatedStr + orderStatusTime
        repository.createnNotificationFromWaiterKitchen(order, fromWaiter, timeToSend)
    }

    @JvmStatic fun outline256(list: ArrayList<Any>, separator: String, builder: StringBuilder, msgItemStr: String, getMsgItem: String) {
        // Adds separator to the list and appends the two strings to builder. The two collections
        // are updated separately.
        list.add(separator)
        builder.append(msgItemStr)
        builder.append(getMsgItem)
    }

    @JvmStatic fun outline257(set: HashSet<String>, level: String, levelCmp: String, age: String, age1: String) {
        // A HashSet ignores duplicates, so four equal strings add just one entry.
        set.add(level)
        set.add(levelCmp)
        set.add(age)
        set.add(age1)
    }

    @JvmStatic fun outline258(locale: Locale, format: String, formatArgs: Array<Any>, sb: StringBuilder, newLine: String) {
        // Numbers follow the given locale, so "%.2f" with 3.5 gives "3.50" under Locale.US and
        // "3,50" under Locale.GERMANY.
        val amountStr = String.format(locale, format, *formatArgs)
        sb.append(amountStr)
        sb.append(newLine)
    }

    @JvmStatic fun outline259(stringId: Int, context: String): Boolean {
        // Exact, case-sensitive comparison with the localized text, so it matches only the text in
        // the current language.
        return context == LoginActivity.getStringResources().getString(stringId)
    }

    @JvmStatic fun outline26(): Resources.Theme {
        return MainApplication.get().getTheme()
    }

    @JvmStatic fun outline260(stringId: Int, context: MutableList<Any>): Boolean {
        val string = LoginActivity.getStringResources().getString(stringId)
        // contains uses equals, so the list must hold that exact String.
        return context.contains(string)
    }

    @JvmStatic fun outline261(text: EditText, value: String): Boolean {
        val tableNumStr = text.getText().toString()
        // An exact, case-sensitive match on the field text, so a trailing space causes a mismatch.
        return tableNumStr == value
    }

    @JvmStatic fun outline262(text: TextView, value: String): Boolean {
        val text = text.getText().toString()
        return text == value
    }

    @JvmStatic fun outline263(mCustomerPhone: TextInputEditText, mCurrentCustomerPhone: String): Boolean {
        val customerPhone = mCustomerPhone.getText().toString()
        return customerPhone == mCurrentCustomerPhone
    }

    @JvmStatic fun outline264(repository: CloudDataSyncRepository, mealName: String, nutritionType: String): Boolean {
        val value = repository.getSettingsService().getValue(mealName)
        // Kotlin's == is null-safe, so a setting for which getValue returns null gives false
        // instead of throwing.
        return value == nutritionType
    }

    @JvmStatic fun outline265(foreground: OnlineSystemServiceForeground, settingName: String, nutritionType: String): Boolean {
        // Uses the same null-safe comparison against the service's settings.
        val value = foreground.settingsService.getValue(settingName)
        return value == nutritionType
    }

    @JvmStatic fun outline266(value: String, valueExpression: String, order: Long, repository: CloudDataSyncRepository, operationOrigin: String): Boolean {
        // Only the repository lookup by operationOrigin and order decides the result.
        return repository.isDataExists(operationOrigin, order)
    }

    @JvmStatic fun outline267(list: MutableList<Any>, allData: ArrayList<Any>, stringId: Int): Boolean {
        // addAll appends allData on every call, so repeated calls on one list duplicate its
        // contents.
        list.addAll(allData)
        val msg = LoginActivity.getStringResources().getString(stringId)
        return list.contains(msg)
    }

    @JvmStatic fun outline27(stringId1: Int, sb: StringBuilder, separator: Char, neededMenu: Customer, second: String): Resources {
        // Appends localized text, separator, customer name and second. The shared Resources is
        // returned so the caller can keep resolving.
        sb.append(LoginActivity.getStringResources().getString(stringId1)).append(separator)
            .append(neededMenu.getName()).append(second)
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline28(stringId1: Int, sb: StringBuilder, componentPrice: String, stringId2: Int, string: String): Resources {
        sb.append(LoginActivity.getStringResources().getString(stringId1)).append(componentPrice)
            .append(LoginActivity.getStringResources().getString(stringId2)).append(string)
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline29(menu: Int, iMenu: StringBuilder, separator: String, currentUser1: User, confirmUpdate: String): Resources {
        iMenu.append(LoginActivity.getStringResources().getString(menu)).append(separator)
            .append(currentUser1.getUsername()).append(confirmUpdate)
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline3(test: TableOrdersFragment, order: Order, locationId: Double, result: Double): Double {
        val eventOrderPaidAmount = test.getMainOrderPaidAmount(order)
        // The division runs before the subtraction: result 100, paid 30 and locationId 2 give 100
        // − 15 = 85.0.
        return result - eventOrderPaidAmount / locationId
    }

    @JvmStatic fun outline30(getResources: Resources, mnp: Int, desc: LinearLayout): Resources {
        val drawable = getResources.getDrawable(mnp, MainApplication.get().getTheme())
        desc.setBackground(drawable)
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline31(getResources: Resources, mnp: Int, text: LinearLayout, mnp2: Int, desc: TextView): Resources {
        val drawable = getResources.getDrawable(mnp, MainApplication.get().getTheme())
        // The themed drawable goes on text, and a plain color from the shared resources goes on
        // desc.
        text.setBackground(drawable)
        desc.setBackgroundColor(LoginActivity.getStringResources().getColor(mnp2))
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline32(getResources: Resources, mnp: Int, NameTV: TextView, mnp2: Int, desc: TextView): Resources {
        // The first color comes from getResources and the second from the shared resources, and
        // both are set as backgrounds.
        val resources = getResources.getColor(mnp)
        NameTV.setBackgroundColor(resources)
        desc.setBackgroundColor(LoginActivity.getStringResources().getColor(mnp2))
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline33(getResources: Resources, mnp: Int, NameTV: TextView, mnp2: Int, desc: TextView): Resources {
        val resources = getResources.getColor(mnp)
        NameTV.setBackgroundColor(resources)
        desc.setTextColor(LoginActivity.getStringResources().getColor(mnp2))
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline34(getResources: Resources, mnp: Int, NameTV: TextView, mnp2: Int, desc: TextView): Resources {
        val resources = getResources.getColor(mnp)
        NameTV.setTextColor(resources)
        desc.setTextColor(LoginActivity.getStringResources().getColor(mnp2))
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline35(getResources: Resources, mnp: Int, sb: StringBuilder, isoCode: String, remainingPort: String): Resources {
        val mnp = getResources.getString(mnp)
        sb.append(mnp)
        sb.append(isoCode)
        sb.append(remainingPort)
        return LoginActivity.getStringResources()
    }

    @JvmStatic fun outline36(mCirclePointPaint: Paint, color: Int): Paint {
        mCirclePointPaint.setColor(color)
        // Recolors the given paint, then returns a new Paint with default settings, not a copy of
        // it.
        return Paint()
    }

    @JvmStatic fun outline37(preferredNetworkProfileKey: String, id: Boolean): Bundle {
        val bundle = Bundle()
        bundle.putBoolean(preferredNetworkProfileKey, id)
        return bundle
    }

    @JvmStatic fun outline38(drawerLayout: DrawerLayout, gravity: Int): Handler {
        drawerLayout.openDrawer(gravity)
        // The Handler binds to the calling thread's Looper, and creating it on a thread without
        // one throws RuntimeException.
        return Handler()
    }

    @JvmStatic fun inflateDialogView(activity: Activity, inflateId: Int, view: ViewGroup?, dialogBuilder: AlertDialog.Builder): View {
        // With a null view, the inflated layout is returned. With a non-null view, the layout is
        // attached to it and view itself is returned, and that view becomes the dialog's content.
        val dialogLayout = activity.getLayoutInflater().inflate(inflateId, view)
        dialogBuilder.setView(dialogLayout)
        return dialogLayout
    }

    @JvmStatic fun outline4(item: Order.OrderItem.OrderItemOption, result: Double, applyTaxAmountPart: Double): Double {
        // Computes propPrice / result + applyTaxAmountPart, so 12.0, 4.0 and 1.0 give 4.0.
        return item.getPropPrice() / result + applyTaxAmountPart
    }

    /**
     * As in inflateDialogView, a non-null view is returned in place of the inflated layout.
     */
    @JvmStatic fun outline40(activity: FragmentActivity, inflateId: Int, view: ViewGroup?, dialogBuilder: AlertDialog.Builder): View {
        val dialogLayout = activity.getLayoutInflater().inflate(inflateId, view)
        dialogBuilder.setView(dialogLayout)
        return dialogLayout
    }

    /**
     * As in inflateDialogView, a non-null view is returned in place of the inflated layout. getActivity()
     * is null while the fragment is detached.
     */
    @JvmStatic fun outline41(activity: CashUserSettingsFragment, inflateId: Int, view: ViewGroup?, dialogBuilder: AlertDialog.Builder): View {
        val dialogLayout = LayoutInflater.from(activity.getActivity()).inflate(inflateId, view)
        dialogBuilder.setView(dialogLayout)
        return dialogLayout
    }

    @JvmStatic fun outline42(root: Button, layoutParams: ViewGroup.MarginLayoutParams, columnCount: Int, rowCount: Int, columnFactor: Float): LinearLayout.LayoutParams {
        root.setLayoutParams(layoutParams)
        // columnCount becomes the width, rowCount the height and columnFactor the weight of the
        // new LinearLayout.LayoutParams.
        return LinearLayout.LayoutParams(columnCount, rowCount, columnFactor)
    }

    @JvmStatic fun outline43(view: LinearLayout, mSearchLayoutVisibility: Int, columnCount: Int, rowCount: Int, columnFactor: Float): LinearLayout.LayoutParams {
        view.setVisibility(mSearchLayoutVisibility)
        return LinearLayout.LayoutParams(columnCount, rowCount, columnFactor)
    }

    @JvmStatic fun outline44(view: LinearLayout, layoutParams: LinearLayout.LayoutParams, columnCount: Int, rowCount: Int, columnFactor: Float): LinearLayout.LayoutParams {
        view.setLayoutParams(layoutParams)
        return LinearLayout.LayoutParams(columnCount, rowCount, columnFactor)
    }

    @JvmStatic fun outline45(colorId: Int, builder: CustomTabsIntent.Builder): CustomTabsIntent.Builder {
        val color = LoginActivity.getStringResources().getColor(colorId)
        // Returns the builder so that further settings can be chained.
        return builder.setToolbarColor(color)
    }

    @JvmStatic fun outline46(colorId: Int, builder: CustomTabsIntent.Builder, showTitle: Boolean): CustomTabsIntent {
        val color = LoginActivity.getStringResources().getColor(colorId)
        return builder.setSecondaryToolbarColor(color).setShowTitle(showTitle).build()
    }

    @JvmStatic fun outline47(smallIcon: NotificationCompat.Builder, dimen: Int): NotificationCompat.Builder {
        // dimen is passed as the notification's accent color, next to the shared small icon.
        return smallIcon.setSmallIcon(getSmallIconForNotification())
            .setColor(dimen)
    }

    @JvmStatic fun beginBackStackTransaction(fragmentManager: FragmentManager, backStackName: String?): FragmentTransaction {
        // The transaction is not committed: the caller adds operations and commits. backStackName
        // may be null.
        val record = fragmentManager.beginTransaction()
        record.addToBackStack(backStackName)
        return record
    }

    @JvmStatic fun showTitleAndGetFragmentManager(titleId: Int, fragment: QuickOrderFragment, msgId: Int): FragmentManager {
        val str = LoginActivity.getStringResources().getString(titleId)
        // The action bar is updated before requireActivity runs, which throws
        // IllegalStateException when the fragment is detached.
        fragment.manageActionBar(msgId, str)
        return fragment.requireActivity().getSupportFragmentManager()
    }

    @JvmStatic fun outline5(minPrice: SaleTax, originalPrice: Double): Double {
        val percent = minPrice.getPercent()
        // No division by 100 happens here. Percent 0.18 with price 50 reaches
        // Util.FormatDecimalDouble as 9.0, while 18 reaches it as 900.0.
        return Util.FormatDecimalDouble(percent * originalPrice)
    }

    @JvmStatic fun outline51(table: Constants.TableName, doc: DocumentReference): Task<*> {
        val descriptionCollection = table.getDescription()
        val docRef = doc.collection(descriptionCollection)
        return docRef.get()
    }

    @JvmStatic fun outline52(existingP: RestaurantData, childRef: CollectionReference, documentExpression: String, newP: RestaurantData): Task<*> {
        val expData = existingP.getId().toString()
        val nwData = childRef.document(expData)
        // The document id is existingP's id as text, but the data written is newP. Firestore set
        // replaces the whole document.
        return nwData.set(newP)
    }

    @JvmStatic fun outline54(fireStore: Constants.FireStoreCollections, orderDetailsRef: CollectionReference, orderId: String): CollectionReference {
        // The path is orderDetailsRef, then a document named by the description, then the
        // subcollection orderId.
        return orderDetailsRef.document(fireStore.getDescription())
            .collection(orderId)
    }

    @JvmStatic fun outline55(closeMsg: CloudOperation, mealCategoryColRef: CollectionReference, documentExpression: String): DocumentReference {
        return mealCategoryColRef.document(closeMsg.getItemId().toString())
    }

    @JvmStatic fun outline56(currentDate: Constants.FireStoreCollections, orderDetailsRef: CollectionReference, documentExpression: String): DocumentReference {
        return orderDetailsRef.document(currentDate.getDescription())
    }

    @JvmStatic fun outline57(table: Constants.TableName, storageRef: StringBuilder, key: String, id: RestaurantData, ref: StorageReference): StorageReference {
        // The Storage path is description + key + id, appended to the caller's builder, so any
        // earlier text in it also becomes part of the path.
        storageRef.append(table.getDescription())
            .append(key)
            .append(id.getId())
        return ref.child(storageRef.toString())
    }

    @JvmStatic fun outline58(referenceExpression: String): StorageReference {
        // Returns the root of the default storage bucket.
        return FirebaseStorage.getInstance().getReference()
    }

    @JvmStatic fun outline59(id: Long, orderId: Long): Order.EditHistoryBuilder {
        return Order.EditHistoryBuilder().id(id).orderId(orderId)
    }

    @JvmStatic fun outline6(user: Map<String, Any>, userId: String): Double {
        val prop = user.get(userId).toString()
        return java.lang.Double.parseDouble(prop)
    }

    @JvmStatic fun outline60(editHistoryItemCode: Constants.OrderDetailCode, newEditHistory: Order.EditHistoryBuilder, date: Date): Order.EditHistoryBuilder {
        val code = editHistoryItemCode.getCode()
        return newEditHistory.detailCode(code).completed(date)
    }

    @JvmStatic fun outline61(user: User, orderDao: UserService, editHistory: Order.EditHistoryBuilder): Order.EditHistoryBuilder {
        // The user-history id is the maximum that UserService reports for this user's id.
        val maxUserHistroyId = orderDao.getMaxUserHistroyId(user.getId())
        return editHistory.userHistoryId(maxUserHistroyId)
    }

    @JvmStatic fun newOrderItemOptionBuilder(id: Long, orderItemId: Long): Order.OrderItem.OrderItemOptionBuilder {
        return Order.OrderItem.OrderItemOptionBuilder().id(id).orderItemId(orderItemId)
    }

    @JvmStatic fun setZayiAndProfit(zayiQuantity: Int, scale: Int, builder: Order.OrderItemBuilder, profit: Double): Order.OrderItemBuilder {
        // The product is computed in Int, then converted to Double and back, so 3 and 4 give 12,
        // and overflow wraps before conversion.
        val zayi = (zayiQuantity * scale).toDouble()
        return builder.zayi(zayi.toInt()).profit(profit)
    }

    @JvmStatic fun newOrderItemBuilder(orderId: Long, orderItemId: Long): Order.OrderItemBuilder {
        return Order.OrderItemBuilder().orderId(orderId).orderItemId(orderItemId)
    }

    @JvmStatic fun setPositionPrintableOriginType(builder: Order.OrderItemBuilder, position: Int, printable: Int, productOrigin: String, type: Int): Order.OrderItemBuilder {
        return builder.position(position).printable(printable).productOrigin(productOrigin).type(type)
    }

    @JvmStatic fun buildPayment(builder: Order.PaymentBuilder, orderId: Long, id: Long): Order.Payment {
        // The order id is set before the id, and the payment is then built.
        val pymnt = builder.orderId(orderId)
        return pymnt.id(id)
            .build()
    }

    @JvmStatic fun setPaymentTypeAndOrderId(paymentType: Constants.PaymentTypeCode, builder: Order.PaymentBuilder, orderId: Long): Order.PaymentBuilder {
        val code = paymentType.getCode()
        val typedBuilder = builder.paymentTypeCode(code)
        return typedBuilder.orderId(orderId)
    }

    @JvmStatic fun outline68(user: User, payment: Order.PaymentBuilder, i: Double): Order.PaymentBuilder {
        // Sets the user's name and the amount on the payment builder.
        val username = user.getUsername()
        val orderId = payment.userName(username)
        return orderId.amount(i)
    }

    @JvmStatic fun outline69(component: AppComponent, serviceParamName: String): CustomerService {
        // Only fetches the service from the component.
        return component.getCustomerService()
    }

    @JvmStatic fun outline7(progress: Float, max: Float, current: Float, maxAngle: Float): Float {
        // Computes (progress − max) × current + maxAngle, so 0.5, 1, 180 and 360 give 270.0.
        return (progress - max) * current + maxAngle
    }

    @JvmStatic fun outline70(component: AppComponent, serviceParamName: String): MealCategoryService {
        return component.getMealCategoryService()
    }

    @JvmStatic fun outline71(component: AppComponent, serviceParamName: String): MealService {
        return component.getMealService()
    }

    @JvmStatic fun outline72(component: AppComponent, serviceParamName: String): OnlineSyncTableService {
        return component.getOnlineSyncTableService()
    }

    @JvmStatic fun outline73(component: AppComponent, serviceParamName: String): OrderService {
        return component.getOrderService()
    }

    @JvmStatic fun outline74(component: AppComponent, serviceParamName: String): RestaurantDataService {
        return component.getRestaurantDataService()
    }

    @JvmStatic fun outline75(component: AppComponent, serviceParamName: String): SettingsService {
        return component.getSettingsService()
    }

    @JvmStatic fun outline76(component: AppComponent, serviceParamName: String): TableService {
        return component.getTableService()
    }

    @JvmStatic fun outline77(component: AppComponent, serviceParamName: String): UserService {
        return component.getUserService()
    }

    @JvmStatic fun outline78(str: Int, semicolon: HashMap<Any?, Any?>, stringId: Int?, str2: Int): Int? {
        // Stores the resolved string under stringId, which HashMap accepts even when null. str2 is
        // returned boxed.
        semicolon.put(stringId, LoginActivity.getStringResources().getString(str))
        return str2
    }

    @JvmStatic fun outline79(sb: Calendar, toString: Int, no_println: Int): Int? {
        // Adds no_println to a Calendar field: with Calendar.MONTH in March, get returns 2, so
        // adding 1 gives 3.
        return sb.get(toString) + no_println
    }

    @JvmStatic fun outline80(headers: HashMap<Any?, Any?>, count: Int?, count2: String, prefixMsg: Int, prefix: String): Int? {
        // When count equals prefixMsg, the second put replaces count2 with prefix.
        headers.put(count, count2)
        val initialCapacity: Int? = prefixMsg
        headers.put(initialCapacity, prefix)
        return initialCapacity
    }

    /**
     * quantity 10, unit price 2 and option total 1.5 give 21.5 before Util.FormatDecimal formats it.
     */
    @JvmStatic fun formatItemTotal(quantity: Double, unitPrice: Double, optionTotal: Double): String {
        val sum = quantity * unitPrice + optionTotal
        return Util.FormatDecimal(sum)
    }

    @JvmStatic fun outline82(stringId1: Int, fourDigit: Button, stringId2: Int, twoDigit: Button, actionId: Int): String {
        fourDigit.setText(LoginActivity.getStringResources().getString(stringId1))
        twoDigit.setText(LoginActivity.getStringResources().getString(stringId2))
        // After setting both button labels, returns the localized text for actionId.
        return LoginActivity.getStringResources().getString(actionId)
    }

    @JvmStatic fun outline83(delay: Int, stringExpression: String): String {
        return LoginActivity.getStringResources().getString(delay)
    }

    @JvmStatic fun outline84(length: Int, string: String, string2: Int): String {
        // length is only a capacity, so "Table " and 5 give "Table 5".
        val stringBuilder = StringBuilder(length)
        stringBuilder.append(string)
        stringBuilder.append(string2)
        return stringBuilder.toString()
    }

    @JvmStatic fun outline85(length: Int, string: String, string2: Int, string3: String): String {
        val stringBuilder = StringBuilder(length)
        stringBuilder.append(string)
        stringBuilder.append(string2)
        stringBuilder.append(string3)
        return stringBuilder.toString()
    }

    @JvmStatic fun outline86(length: Int, string: String, string2: Int, string3: String, toString: Int): String {
        val stringBuilder = StringBuilder(length)
        stringBuilder.append(string)
        stringBuilder.append(string2)
        stringBuilder.append(string3)
        stringBuilder.append(toString)
        return stringBuilder.toString()
    }

    @JvmStatic fun outline87(length: Int, string: String, string2: String): String {
        // length again only sizes the buffer, and the strings follow in argument order.
        val stringBuilder = StringBuilder(length)
        stringBuilder.append(string)
        stringBuilder.append(string2)
        return stringBuilder.toString()
    }

    @JvmStatic fun outline88(length: Int, string: String, string2: String, string3: String): String {
        val stringBuilder = StringBuilder(length)
        stringBuilder.append(string)
        stringBuilder.append(string2)
        stringBuilder.append(string3)
        return stringBuilder.toString()
    }

    @JvmStatic fun outline89(length: Int, string: String, string2: String, string3: String, string4: String): String {
        val stringBuilder = StringBuilder(length)
        stringBuilder.append(string)
        stringBuilder.append(string2)
        stringBuilder.append(string3)
        stringBuilder.append(string4)
        return stringBuilder.toString()
    }

    @JvmStatic fun outline9(quantity: Int, price: Int, tax: Int, prepPrice: Int): Int {
        // Computes 3, 5, 2 and 1 as 15 + 2 + 1 = 18, unlike the truncating division variant.
        return quantity * price + tax + prepPrice
    }

    @JvmStatic fun outline90(stringId1: Int, imagePath: StringBuilder): String {
        val backgroundImagePath = LoginActivity.getStringResources().getString(stringId1)
        // The result includes imagePath's earlier contents ahead of the resolved string.
        imagePath.append(backgroundImagePath)
        return imagePath.toString()
    }

    @JvmStatic fun outline91(stringId: Int, sb: StringBuilder, semicolon: String): String {
        val deins = LoginActivity.getStringResources().getString(stringId)
        sb.append(deins)
        sb.append(semicolon)
        return sb.toString()
    }

    @JvmStatic fun outline92(stringId: Int, sb: StringBuilder, semicolon: String, stringId2: Int, ende: String): String {
        // The appended order is the first resource text, semicolon, the second resource text, then
        // ende.
        val anfang = LoginActivity.getStringResources().getString(stringId)
        sb.append(anfang)
        sb.append(semicolon)
        val mitte = LoginActivity.getStringResources().getString(stringId2)
        sb.append(mitte)
        sb.append(ende)
        return sb.toString()
    }

    @JvmStatic fun outline93(getResources: Resources, mnp: Int, mainID: Resources.Theme, icon: ImageView, txt_title_id: Int): String {
        // The drawable resolves against the theme passed as mainID, not the application's.
        val drawable = getResources.getDrawable(mnp, mainID)
        icon.setBackground(drawable)
        return LoginActivity.getStringResources().getString(txt_title_id)
    }

    @JvmStatic fun outline94(NameTV: EditText, hex: StringBuilder): String {
        // The field's text is appended, and the whole builder text is returned.
        val text = NameTV.getText().toString()
        hex.append(text)
        return hex.toString()
    }

    @JvmStatic fun outline96(mAuth: FirebaseAuth): String {
        // getCurrentUser()!! throws NullPointerException when no user is signed in. A missing
        // email becomes the string "null".
        val extractedUserEmail = mAuth.getCurrentUser()!!.getEmail()
        return extractedUserEmail.toString()
    }

    @JvmStatic fun outline97(mAuth: FirebaseAuth, forceRefresh: Boolean, repository: CloudDataOperationRepository, stringKeyValue: String): String {
        // Requests an ID token, taken from the server when forceRefresh is true, without waiting
        // for it. The value returned is the setting read for stringKeyValue.
        mAuth.getCurrentUser()!!.getIdToken(forceRefresh)
        return repository.getSettingsService().getValue(stringKeyValue)
    }

    @JvmStatic fun outline98(mUser: User, combinedString: StringBuilder): String {
        // The user's id is appended through its string form.
        combinedString.append(mUser.getId())
        return combinedString.toString()
    }

    @JvmStatic fun outline99(returnVal: Class<*>, vv: StringBuilder): String {
        // Appends the binary class name, with nested classes joined by a dollar sign.
        vv.append(returnVal.getName())
        return vv.toString()
    }
}
