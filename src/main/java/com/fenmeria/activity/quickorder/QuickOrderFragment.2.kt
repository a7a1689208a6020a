package com.fenmeria.activity.quickorder

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.cashObserver.CashKeyboardObserver
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cashObserver.CashOrderProductObserver
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Suppress("TooManyFunctions", "MagicNumber", "LargeClass")
class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed,
    BarcodeGraphicTrackerListener, CashKeyboardObserver, CashOrderProductNoPropObserver,
    ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver,
    CloudSyncObserver, InternetConnectionObserver {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)

        /**
         * Null or empty input comes back unchanged. Other text is rebuilt char by char, so only
         * digits and the two Arabic separators change.
         */
        fun replaceNonstandardDigits(source: String?): String? {
            if (source == null || source.isEmpty()) return source
            val stringBuilder = StringBuilder()
            // For each char in the input string...
            for (i in source.indices) {
                val c = source[i]
                when {
                // Decimal digit outside ASCII 0-9: replace it with its numeric value.
                    Character.isDigit(c) && !(c in '0'..'9') -> {
                        val digitVal = Character.getNumericValue(c)
                        // Skip characters without a non-negative integer value.
                        if (digitVal >= 0) {
                            stringBuilder.append(digitVal)
                        }
                    }
                    // Both the decimal and the thousands separator map to '.'.
                    c == '\u066B' || c == '\u066C' -> // Arabic decimal separator or thousands separator.
                        stringBuilder.append('.')
                    else -> // Non-numeric char, spaces, etc. Just pass it along to the result.
                        stringBuilder.append(c)
                }
            }
            return stringBuilder.toString()
        }

        fun splitValues(
            amount: Double,
            integerPart: EditText,
            fractionalPart: EditText,
        ) {
            if (amount > 0) {
                val df = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
                // The pattern keeps two to three fraction digits and has no minimum integer digit.
                // With a '.' separator, 12.5 gives "12.50" and 0.5 gives ".50", so the integer
                // field ends up empty.
                df.applyPattern("##.00#")
                val strAmount = df.format(amount)
                // Falls back to ',' if the locale symbols cannot be read.
                var decimalSeparator = ","
                try {
                    val dfs = DecimalFormatSymbols(Locale.getDefault())
                    decimalSeparator =
                        java.lang.String.valueOf(dfs.decimalSeparator).replace(" ", "")
                } catch (e: NullPointerException) {
                } catch (e: IllegalArgumentException) {
                }

                // The separator sits inside a character class, so a '.' separator matches
                // literally instead of as a regex wildcard.
                val amountArr = strAmount.split("[$decimalSeparator]".toRegex())
                integerPart.setText(amountArr[0])
                fractionalPart.setText(amountArr[1])
            } else {
                integerPart.setText("")
                fractionalPart.setText("")
            }
        }
    }

    lateinit var settingsService: SettingsService
    lateinit var llCustomerInfoGone: LinearLayout
    lateinit var llTaxLine: LinearLayout
    lateinit var tvTaxAmount: TextView

    /**
     * QUICK_ORDER is one of the flows that skip the tax lookup in calculateTaxAmount.
     */
    var order_action_type: Int = Constants.OrderActionType.QUICK_ORDER.code

    // Toggles the customer info panel between "Open" and "Closed".
    fun HideOrInitiateCustomerInfo() {
        log.info("QuickOrderFragment-> HideOrInitiateCustomerInfo")
        // The '!!' throws if the panel tag was never set. In landscape the panel stays VISIBLE
        // either way and only the tag flips.
        if (llCustomerInfoGone.tag!! == "Open") {
            if (!isOrientationLandscape()) {
                controlViewPagerElements()
                llCustomerInfoGone.tag = "Closed"
                llCustomerInfoGone.visibility = View.GONE
            } else {
                controlViewPagerElements()
                llCustomerInfoGone.tag = "Closed"
                llCustomerInfoGone.visibility = View.VISIBLE
            }
        } else {
            if (!isOrientationLandscape()) {
                llCustomerInfoGone.tag = "Open"
                // Portrait opening rebuilds the pocket order screen and summary instead of
                // toggling visibility.
                openPocketOrderScreen()
                createLeftSideOrderSummary()
            } else {
                controlViewPagerElements()
                llCustomerInfoGone.tag = "Open"
                llCustomerInfoGone.visibility = View.VISIBLE
            }
        }
    }

    /**
     * @param income
     * Bu algoritma iki farklı senaryoya hizmet vermektedir.
     * 1-)Eğer iptal edilmemiş veya sipariş eklemeyle ilgili işlemlerden gelinmemişse
     * veya sipariş düzenleme akışından gelinmişse
     * 2-)AppData.isSaleTaxSelected true ise.
     */
    fun calculateTaxAmount(income: Double) {
        if (AppData.isSaleTaxEnable && AppData.saleTax != null) {
            // Kısa sipariş akışı, masa kısa sipariş ve masa sipariş ekle akışında
            // vergi emsaline bakılmaz.
            var isSaleTaxCacluated = false
            // The tax is looked up by the current tax's name only outside the quick-order, table
            // quick-order and table-add flows, and only when the user has not picked one.
            if (order_action_type != Constants.OrderActionType.QUICK_ORDER.code &&
                order_action_type != Constants.OrderActionType.TABLE_QUICK_ORDER.code &&
                order_action_type != Constants.OrderActionType.TABLE_ORDER_ADD.code &&
                AppData.tax != null &&
                !AppData.isSaleTaxSelected
            ) {
                if ((settingsService as SettingsServiceImpl).getSaleTaxWithName(AppData.tax.taxName) != null) {
                    AppData.saleTax =
                        (settingsService as SettingsServiceImpl).getSaleTaxWithName(AppData.tax.taxName)
                } else {
                    // Falls back to the default sale tax when no sale tax carries that name.
                    AppData.saleTax = (settingsService as SettingsServiceImpl).getDefaultSaletax()
                }
                isSaleTaxCacluated = true
            }
            // This section is for  setting sale tax value.
            if (!AppData.isSaleTaxCanceled && isSaleTaxCacluated ||
                AppData.isSaleTaxSelected
            ) {
                // Tax is percent of income. With 18 percent on 200 the tax is 36.
                if (AppData.saleTax.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
                    AppData.taxAmounttoShow =
                        Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.taxAmounttoDB =
                        Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.taxAmount =
                        Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.tax = Order.TaxBuilder()
                        .amount(AppData.taxAmounttoDB)
                        .taxName(AppData.saleTax.name)
                        .percentage(AppData.saleTax.percent)
                        .build()
                } else {
                    // In this branch the tax is not added to the total. taxAmount stays 0, and the
                    // DB value is stored as -36 for the same 18 percent on 200.
                    AppData.taxAmounttoShow =
                        Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.taxAmounttoDB =
                        -Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.taxAmount = 0.0
                    AppData.tax = Order.TaxBuilder()
                        .amount(AppData.taxAmounttoDB)
                        .taxName(AppData.saleTax.name)
                        .percentage(AppData.saleTax.percent)
                        .build()
                }
                llTaxLine.visibility = View.VISIBLE
                // Every branch refreshes the portrait payment header so it reflects the new tax
                // state.
                if (!isOrientationLandscape()) {
                    createTabletPaymentScreenTop()
                }
                if (AppData.isSymbolOnLeft) {
                    tvTaxAmount.text = AppData.symbollocale + " " + AppData.saleTax.name +
                            "(%" + AppData.saleTax.percent + "): " + Util.FormatDecimal(
                        AppData.taxAmounttoShow)
                } else {
                    tvTaxAmount.text = AppData.saleTax.name +
                            "(%" + AppData.saleTax.percent + "): " + Util.FormatDecimal(
                        AppData.taxAmounttoShow) + " " + AppData.symbollocale
                }
            } else {
                llTaxLine.visibility = View.INVISIBLE
                if (!isOrientationLandscape()) {
                    createTabletPaymentScreenTop()
                }
                // All three amounts and the tax are reset together so no stale tax survives a
                // disabled or canceled sale tax.
                AppData.taxAmount = 0.0
                AppData.taxAmounttoDB = 0.0
                AppData.taxAmounttoShow = 0.0
                AppData.tax = null
            }
        } else {
            llTaxLine.visibility = View.INVISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
            AppData.taxAmount = 0.0
            AppData.taxAmounttoDB = 0.0
            AppData.taxAmounttoShow = 0.0
            AppData.tax = null
        }
    }
}
