/*
 * Stateless helpers that each bundle two or three small steps for login, report and settings code:
 * appending to StringBuilders and logging, setting view and preference properties, preparing
 * dialog views and fragment transactions, and pre-filling order, item and payment builders.
 * Several return a value unrelated to the step they perform, such as a Resources, a service or a
 * fresh StringBuilder, and the caller continues from that result. Resource lookups in several
 * helpers go through LoginActivity.getStringResources(), so it must be available when they run.
 * Nothing is kept between calls.
 */
package com.fenmeria.activity.login

import android.app.AlertDialog
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.preference.ListPreference
import com.github.mikephil.charting.data.BarEntry
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util
import java.util.Calendar
import java.util.Date
import org.slf4j.Logger

object LoginInteractorSyntheticHelpers {
    // Narrows a long to an int, failing if the value does not fit.
    fun toIntExact(value: Long): Int {
        // Example: 3_000_000_000L narrows to -1294967296, which widens back to a different long,
        // so ArithmeticException is thrown; 42L round-trips unchanged.
        val result = value.toInt()
        if (value != result.toLong()) {
            throw ArithmeticException()
        }
        return result
    }

    /**
     * Throws NumberFormatException when the text is empty or not a whole number, such as "12.5" or
     * " 7".
     */
    fun parseIntFromText(view: TextView): Int = Integer.parseInt(view.text.toString())

    fun logAndParseLong(message: String?, logged: Map<*, *>?, logger: Logger, values: Map<String?, *>, key: String?): Long {
        logger.info(StringBuilder(message).append(logged).toString())
        // A missing key gives null, whose toString() is "null", so parseLong throws
        // NumberFormatException.
        return java.lang.Long.parseLong(values[key].toString())
    }

    fun appendResourceStringAndGetResources(resources: Resources, resId: Int, sb: StringBuilder, first: String?, second: String?): Resources {
        sb.append(resources.getString(resId))
        // Null pieces are appended as the text "null".
        sb.append(first)
        sb.append(second)
        // The returned Resources comes from LoginActivity, not from the resources argument.
        return LoginActivity.getStringResources()
    }

    fun inflateDialogView(activity: FragmentActivity, layoutId: Int, parent: ViewGroup?, builder: AlertDialog.Builder): View {
        // With a non-null parent, inflate attaches the layout to parent and returns parent itself,
        // so the dialog gets the parent and the caller gets that same view.
        val view = activity.layoutInflater.inflate(layoutId, parent)
        builder.setView(view)
        return view
    }

    fun applyLayoutParams(view: LinearLayout, currentParams: LinearLayout.LayoutParams, width: Int, height: Int, gravity: Float): LinearLayout.LayoutParams {
        view.layoutParams = currentParams
        // The float argument is used as the layout weight of the new params, which are returned
        // for the caller to apply; the view keeps currentParams.
        return LinearLayout.LayoutParams(width, height, gravity)
    }

    fun createBackStackRecord(manager: FragmentManager): FragmentTransaction {
        val back = manager.beginTransaction()
        // A null name records an unnamed back stack entry, so popping it undoes this whole
        // transaction; the caller must still add operations and commit.
        back.addToBackStack(null)
        return back
    }

    fun getTableDocuments(tableName: Constants.TableName, shopDocRef: DocumentReference): Task<QuerySnapshot> =
        shopDocRef.collection(tableName.description).get()

    fun newOrderItemOption(id: Long, orderItemId: Long): Order.OrderItem.OrderItemOptionBuilder =
        Order.OrderItem.OrderItemOptionBuilder().id(id).orderItemId(orderItemId)

    fun newOrderItem(orderId: Long, orderItemId: Long): Order.OrderItemBuilder =
        Order.OrderItemBuilder().orderId(orderId).orderItemId(orderItemId)

    fun setPaymentTypeAndOrder(paymentTypeCode: Constants.PaymentTypeCode, builder: Order.PaymentBuilder, orderId: Long): Order.PaymentBuilder =
        builder.paymentTypeCode(paymentTypeCode.code).orderId(orderId)

    fun setPaymentUserAmount(currentUser: User, builder: Order.PaymentBuilder, totalAmount: Double): Order.PaymentBuilder =
        builder.userName(currentUser.username).amount(totalAmount)

    fun logExceptionAndGetService(e: Exception, loggerUtil: LoggerUtil, cause: Exception, message: String, cloudDataOperationRepository: CloudDataOperationRepository): CloudOperationService {
        loggerUtil.recordException(message, Util.getErrorMsg(e), cause)
        // The message, Util.getErrorMsg(e) and cause are recorded before the service is returned.
        return cloudDataOperationRepository.getCloudOperationService()
    }

    fun refreshTokenAndGetSettings(firebaseAuth: FirebaseAuth, forceRefresh: Boolean, cloudDataOperationRepository: CloudDataOperationRepository): SettingsService {
        // Throws NullPointerException when no user is signed in.
        val user = firebaseAuth.currentUser!!
        user.getIdToken(forceRefresh)
        return cloudDataOperationRepository.getSettingsService()
    }

    fun addBarEntry(entries: ArrayList<BarEntry>, barEntry: BarEntry, value: Float, tempLabels: ArrayList<Float>, index: Int): Int {
        // Both lists grow together, so each bar entry and its label value share an index; index
        // comes back unchanged.
        entries.add(barEntry)
        tempLabels.add(value)
        return index
    }

    fun getStringResource(resId: Int, sb: StringBuilder): String {
        sb.append(LoginActivity.getStringResources().getString(resId))
        return sb.toString()
    }

    fun setButtonState(button: Button, enabled: Boolean, alpha: Float): StringBuilder {
        button.isEnabled = enabled
        button.alpha = alpha
        // The empty builder lets the caller start its next message.
        return StringBuilder()
    }

    fun appendAndLog(sb: StringBuilder, value: Boolean, logger: Logger, message: String): StringBuilder {
        sb.append(value)
        logger.info(sb.toString())
        // Logs the whole accumulated text, then hands back a new builder seeded with message.
        return StringBuilder(message)
    }

    fun setDateLabel(aCalendar: Calendar, year: Boolean, month: Boolean, day: Boolean, calendars: ArrayList<Any?>): Date {
        // The label result is stored in calendars; the Date returned reflects the calendar after
        // setDateLabels has run.
        calendars.add(ReportFragment.setDateLabels(aCalendar, year, month, day))
        return aCalendar.time
    }

    fun appendFormattedDecimal(value: Double, sb: StringBuilder, message: String?) {
        sb.append(Util.FormatDecimal(value))
        sb.append(message)
    }

    fun setPreferenceSummary(resId: Int, pref: ListPreference) {
        pref.summary = LoginActivity.getStringResources().getString(resId)
    }

    fun setPreferenceSummaryAndValue(resId: Int, pref: ListPreference, index: Int) {
        pref.summary = LoginActivity.getStringResources().getString(resId)
        pref.setValueIndex(index)
    }

    fun appendResourceString(resources: Resources, resId: Int, sb: StringBuilder, first: String?, second: String?) {
        sb.append(resources.getString(resId))
        sb.append(first)
        sb.append(second)
    }

    fun setTextColorFromResource(view: TextView?, resId: Int) {
        // Throws NullPointerException for a null view.
        view!!.setTextColor(LoginActivity.getStringResources().getColor(resId))
    }

    fun addPayment(builder: Order.PaymentBuilder, id: Long, payments: ArrayList<Any?>) {
        payments.add(builder.id(id).build())
    }

    fun addPaymentForOrder(order: Order, builder: Order.PaymentBuilder, id: Long, payments: ArrayList<Any?>) {
        // Unlike addPayment, this overrides any orderId already on the builder with the order's
        // id.
        payments.add(builder.orderId(order.id).id(id).build())
    }

    fun appendFormattedAndShow(format: String, args: Array<Any?>, sb: StringBuilder, view: TextView) {
        // String.format uses the default locale, so decimal separators follow the device setting.
        sb.append(String.format(format, *args))
        view.text = sb.toString()
    }

    fun appendFormatted(format: String, args: Array<Any?>, sb: StringBuilder, suffix: String?) {
        sb.append(String.format(format, *args))
        sb.append(suffix)
    }

    fun appendAndLog(sb: StringBuilder, value: Double, logger: Logger) {
        sb.append(value)
        logger.info(sb.toString())
    }

    fun appendAndLog(sb: StringBuilder, first: String?, second: String?, logger: Logger) {
        sb.append(first)
        sb.append(second)
        logger.info(sb.toString())
    }

}
