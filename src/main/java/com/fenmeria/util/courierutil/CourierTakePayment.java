/*
 * Shows a dialog in which a courier order is paid by cash, credit card or ticket, and then saves
 * the order as completed. newInstance loads the order with its items, discount and tax, and keeps
 * its amounts in main currency units. onCreateView binds the layout, shows the tax and discount
 * lines and calls setPaymentInfo, which puts the full amount on the selected method. After that,
 * every edit of an amount field runs setCurrentPaymentState, which sums the three methods and
 * shows any change due. The complete button runs takePayment: it checks that the amounts cover the
 * order, writes payment rows in hundredths with the change taken off cash, adds a completion
 * history entry, updates the order and its pocket order in the local database, and then reaches
 * the orders screen through the listener. Display settings and the enabled methods come from
 * static AppData fields, and the cancel-tax icon changes one of them for dialogs opened later.
 */
package com.fenmeria.util.courierutil;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create it through newInstance and assign listener before showing it. onCreateView dismisses a
 * dialog whose listener is null, and takePayment reaches the orders screen through that listener
 * once the order is saved.
 */
public final class CourierTakePayment extends DialogFragment {

    public static final Logger log = LoggerFactory.getLogger(CourierTakePayment.class);

    /**
     * Each payment method has two fields, one for the integer part and one for the fraction
     * digits. This pair holds the cash amount, as the cash branch of setPaymentInfo shows.
     */
    public EditText edtTextNakitMainTutari;
    public EditText edtTextNakitDecimalTutari;
    /**
     * This pair holds the credit card amount and is filled when CREDIT_CARD is selected.
     */
    public EditText edtTextKKartMainTutari;
    public EditText edtTextKKartDecimalTutari;
    /**
     * This pair holds the ticket amount and is filled for any selected code that is neither cash
     * nor credit card.
     */
    public EditText edtTextYemekFisMainTutari;
    public EditText edtTextYemekFisDecimalTutari;
    /**
     * These views are bound once in onCreateView, so initTaxInfo, setPaymentInfo and
     * setCurrentPaymentState must only run after it.
     */
    public TextView txtTopSubtotal;
    public TextView txtAmountToBePaid;
    public TextView txtTaxAmount;
    public TextView txtDiscountAmount;
    public TextView txtTotalPayment;
    public TextView txtRemainPayment;
    public Button btnPartial;
    public Button btnaddMoney;
    public Button btn_print;
    public Button btnCancel;
    public Button btnCompleteOrder;
    public Button btnSaleTax;
    public Button btnDiscount;
    public ImageView imgCancelTax;
    public ImageView btnCashPayment;
    public ImageView btnCreditPayment;
    public ImageView btnMealPlug;
    public LinearLayout llTaxLine;
    public LinearLayout llCash;
    public LinearLayout llCredit;
    public LinearLayout llMealTicket;
    public LinearLayout llGuestNumber ;

    /**
     * Discount and tax as loaded with the order. Their amounts stay in hundredths until
     * takePayment divides them in place while saving, and they are put back if that save throws.
     */
    public Order.Discount orderDiscount;

    public Order.Tax orderTax;

    /**
     * These are in main currency units: the stored hundredths divided by 100, so 1250 becomes
     * 12.50. The tax amount keeps its sign and stays 0 when the order has no tax.
     */
    public double orderMainAmount;
    public double orderTaxAmount;
    public double orderDiscountAmount;

    /**
     * The code that setPaymentInfo highlights and fills with the full amount. Its ticket branch
     * covers every code other than cash and credit card.
     */
    public long selectedPaymentType;
    /**
     * These are the entered amounts in main units. setCurrentPaymentState rebuilds them from the
     * six fields after each edit, and takePayment reads them.
     */
    public double cashPaymentAmount;
    public double creditPaymentAmount;
    public double ticketPaymentAmount;

    /**
     * The order loaded in newInstance, with its item list attached. It stays null if loading
     * threw.
     */
    public Order myorder;

    public CourierTakePaymentListener listener;

    /**
     * Set by injectDependencies from the application component.
     */
    public SettingsService settingService;

    public OrderService orderService;

    public UserService userService;

    public PocketOrderServiceImpl pocketOrderService;

    /**
     * Reads the order by id and fills the amount fields before the dialog has any view. Any
     * Throwable during loading is only logged, which leaves the amounts at 0 and myorder possibly
     * null.
     */
    public static CourierTakePayment newInstance(long orderId,
                                                         String dialogTitle) {

        log.info("CourierTakePayment -> newInstance");

        CourierTakePayment frag = new CourierTakePayment();

        frag.orderMainAmount = 0;
        frag.orderTaxAmount = 0;
        frag.orderDiscountAmount = 0;

        // The dialog opens with the first enabled method selected and no amounts entered.
        // setPaymentInfo fills in the selected method later.
        frag.selectedPaymentType = AppData.isCashEnable
                ? Constants.PaymentTypeCode.CASH.getCode()
                : AppData.isCreditCardEnable
                ? Constants.PaymentTypeCode.CREDIT_CARD.getCode()
                : AppData.payment_code;
        frag.cashPaymentAmount = 0;
        frag.creditPaymentAmount = 0;
        frag.ticketPaymentAmount = 0;

        log.info("START-> CourierTakePayment()");
        {
            // The services are needed here, before any view exists, because the order is read from
            // orderService while the dialog is being created.
            frag.injectDependencies();
            try {

                frag.myorder = frag.orderService.getOrder(orderId);
                // The stored total is in hundredths: 4750 becomes 47.50, the figure shown as the
                // amount to be paid.
                frag.orderMainAmount = frag.myorder.getTotalAmount() / 100.0;
                frag.myorder.setOrderItemList(frag.orderService
                        .getOrderItemListByOrderId(orderId));
                frag.orderDiscount = frag.myorder.getDiscount();
                frag.orderTax = frag.myorder.getTax();

            } catch (Throwable e) {
                // Only the cause is logged, and it is null for a Throwable created without one.
                log.error("ERROR -> CourierTakePayment -> " + e.getCause());
            }
        }

        // Only the title goes into the arguments. The order data lives in the fields set above, so a
        // recreated dialog closes (see onCreateView).
        Bundle args = new Bundle();
        args.putString("dialogTitle",
                dialogTitle);
        frag.setArguments(args);
        return frag;
    }

    // Splits the amount into its integer and fraction parts for the two edit texts
    public static void splitValues(double tempAmount, EditText txt1, EditText txt2) {

        if (tempAmount > 0) {

            // The pattern ##.00# has no minimum integer digits, two to three fraction digits and
            // no grouping. So 1234.5 formats as 1234.50, 12.345 as 12.345, and 0.5 as .50, which
            // leaves the integer field empty.
            DecimalFormat df = (DecimalFormat) NumberFormat
                    .getNumberInstance(Locale.getDefault());
            df.applyPattern("##.00#");

            String orderAmount = df.format(tempAmount);

            // The comma is only the fallback. It is replaced by the default locale's decimal
            // separator, the same locale df formats with, so the format and the split agree; any
            // space is stripped from it.
            String splitDigit = ",";
            try {
                DecimalFormatSymbols dfSymbol = new DecimalFormatSymbols(
                        Locale.getDefault());
                char chSymbol = dfSymbol.getDecimalSeparator();
                splitDigit = String.valueOf(chSymbol);
                splitDigit=splitDigit.replace(" ","");

            } catch (NullPointerException ne) {
                splitDigit = ",";
            } catch (IllegalArgumentException ie) {
                splitDigit = ",";
            }

            // Putting the separator in a character class keeps a dot literal instead of matching
            // any character, so 12.50 splits into 12 and 50. A positive amount always prints
            // fraction digits, so a second part is always present.
            String[] orderamountval = orderAmount.split("["+splitDigit+"]");
            txt1.setText(orderamountval[0]);
            txt2.setText(orderamountval[1]);
        } else {
            // A zero or negative amount clears both fields, which setPaymentInfo uses to reset
            // every pair before filling the selected one.
            txt1.setText("");
            txt2.setText("");
        }
    }

    /**
     * Shows the tax line and copies the tax into orderTaxAmount. It must run after the views are
     * bound and before setPaymentInfo, which subtracts that amount to get the subtotal.
     */
    public void initTaxInfo() {

        // AppData.isSaleTaxEnable is shared. Tapping imgCancelTax clears it, so dialogs created
        // later show this button dimmed and disabled.
        if (!AppData.isSaleTaxEnable) {

            btnSaleTax.setAlpha(0.5f);
            btnSaleTax.setEnabled(false);
        }

        // A null tax or a zero amount hides the line with INVISIBLE rather than GONE, so its space
        // in the layout stays.
        if (orderTax != null && orderTax.getAmount() != 0.0) {

            double tempOrderTaxAmount = orderTax.getAmount() / 100.0;
            String taxInfo = orderTax.getTaxName() + "(%"
                    + orderTax.getPercentage() + "): ";

            // Both branches show the size of the tax without its sign: a stored -150 shows as
            // 1.50, while orderTaxAmount keeps -1.50. setPaymentInfo then ignores that value
            // because it is not positive.
            if (tempOrderTaxAmount > 0) {
                if (AppData.isSymbolOnLeft) {
                    txtTaxAmount.setText(taxInfo + AppData.symbollocale + " "
                            + Util.FormatDecimal(tempOrderTaxAmount));
                } else {
                    txtTaxAmount.setText(taxInfo
                            + Util.FormatDecimal(tempOrderTaxAmount) + " "
                            + AppData.symbollocale);
                }
            } else {
                if (AppData.isSymbolOnLeft) {
                    txtTaxAmount.setText(taxInfo + AppData.symbollocale + " "
                            + Util.FormatDecimal(-1 * tempOrderTaxAmount));
                } else {
                    txtTaxAmount.setText(taxInfo
                            + Util.FormatDecimal(-1 * tempOrderTaxAmount) + " "
                            + AppData.symbollocale);
                }
            }
            orderTaxAmount = tempOrderTaxAmount;
            llTaxLine.setVisibility(View.VISIBLE);

        } else {
            llTaxLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the four services from the component on AppData.mainApplication, which must already
     * exist. It runs both in newInstance and in onCreateView.
     */
    public void injectDependencies() {
        orderService = AppData.mainApplication.component.getOrderService();
        pocketOrderService = AppData.mainApplication.component.getPocketOrderService();
        settingService = AppData.mainApplication.component.getSettingsService();
        userService = AppData.mainApplication.component.getUserService();

    }

    /**
     * Binds the layout and hides the controls this flow does not use. It then shows tax and
     * discount, wires the method selectors, fills the starting method through setPaymentInfo, and
     * only then attaches the amount watchers.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        // Recreated by the framework (after a rotation) the dialog has neither its order nor its
        // listener, as the orders screen is built anew: it closes, and the payment is taken again.
        if (listener == null) {
            dismiss();
            return null;
        }
        // Fragment İnitialize
        View root = inflater.inflate(R.layout.courier_take_payment, null);
        // Fetches the services again before any click handler can use them.
        injectDependencies();


        btnPartial = (Button) root
                .findViewById(R.id.btnPartial);
        btnaddMoney = (Button) root
                .findViewById(R.id.btnaddMoney);
        btn_print = (Button) root
                .findViewById(R.id.btn_print);
        btnCancel = (Button) root
                .findViewById(R.id.btnvzg);
        btnCompleteOrder = (Button) root
                .findViewById(R.id.btnCompleteOrder);
        btnSaleTax = (Button) root
                .findViewById(R.id.btnSaleTax);
        btnDiscount = (Button) root
                .findViewById(R.id.btnDiscountInfo);
        imgCancelTax = (ImageView) root
                .findViewById(R.id.imgCancelTax);
        btnCashPayment = (ImageView) root
                .findViewById(R.id.btnCashPayment);
        btnCreditPayment = (ImageView) root
                .findViewById(R.id.btnCreditPayment);
        btnMealPlug = (ImageView) root
                .findViewById(R.id.btnMealPlug);
        llGuestNumber = (LinearLayout) root
                .findViewById(R.id.llGuestNumber);
        LinearLayout llDiscountLine = (LinearLayout) root
                .findViewById(R.id.llDiscountLine);
        llTaxLine = (LinearLayout) root
                .findViewById(R.id.llTaxLine);
        llCash = (LinearLayout) root
                .findViewById(R.id.llCash);
        llCredit = (LinearLayout) root
                .findViewById(R.id.llCredit);
        llMealTicket = (LinearLayout) root
                .findViewById(R.id.llMealPlug);
        txtTopSubtotal = (TextView) root
                .findViewById(R.id.tvtotal);
        txtAmountToBePaid = (TextView) root
                .findViewById(R.id.tv_total_account);
        txtTaxAmount = (TextView) root
                .findViewById(R.id.tvTaxAmount);
        txtDiscountAmount = (TextView) root
                .findViewById(R.id.tv_discount);
        txtTotalPayment = (TextView) root
                .findViewById(R.id.tvTotalPayment);
        txtRemainPayment = (TextView) root
                .findViewById(R.id.tvRemainPayment);
        edtTextNakitMainTutari = (EditText) root
                .findViewById(R.id.editTextNakitTutari);
        edtTextNakitDecimalTutari = (EditText) root
                .findViewById(R.id.editTextNakitTutariDecimal);
        edtTextKKartMainTutari = (EditText) root
                .findViewById(R.id.editTextKKartTutari);
        edtTextKKartDecimalTutari = (EditText) root
                .findViewById(R.id.editTextKKartTutariDecimal);
        edtTextYemekFisMainTutari = (EditText) root
                .findViewById(R.id.editTextYemekFisTutari);
        edtTextYemekFisDecimalTutari = (EditText) root
                .findViewById(R.id.editTextYemekFisTutariDecimal);

        // Partial payment, add money, print, the discount button and the guest count are hidden
        // here, and the complete button gets the take-bill label.
        btnPartial.setVisibility(View.GONE);
        btnaddMoney.setVisibility(View.GONE);
        btn_print.setVisibility(View.GONE);
        btnDiscount.setVisibility(View.GONE);
        btnCompleteOrder.setText(LoginActivity.getStringResources().getString(R.string.TakeBill));

        llGuestNumber.setVisibility(View.GONE);
        // Cancel gets the complete button's layout params object, so both buttons are laid out
        // alike.
        ViewGroup.LayoutParams params2 = btnCompleteOrder.getLayoutParams();
        btnCancel.setLayoutParams(params2);

        // Runs before setPaymentInfo so that orderTaxAmount is already set when the subtotal is
        // worked out.
        initTaxInfo();

        // The discount amount is in hundredths: 500 is shown as 5.00 and stored in
        // orderDiscountAmount, which setPaymentInfo adds back for the subtotal. A null or
        // non-positive discount hides the line entirely.
        if (orderDiscount != null && orderDiscount.getAmount() > 0) {

            orderDiscountAmount = orderDiscount.getAmount() / 100.0;
            txtDiscountAmount.setVisibility(View.VISIBLE);
            String discountInfo = LoginActivity.getStringResources().getString(R.string.Discount_Amount)
                    + " " + Util.FormatDecimal(orderDiscountAmount);

            if (AppData.isSymbolOnLeft) {
                txtDiscountAmount.setText(AppData.symbollocale + " "
                        + discountInfo);
            } else {
                txtDiscountAmount.setText(discountInfo + " "
                        + AppData.symbollocale);
            }
        } else {
            txtDiscountAmount.setVisibility(View.GONE);
        }

        // Methods that are switched off become INVISIBLE, so the three method slots keep their
        // places in the row.
        if (AppData.isCashEnable) {
            llCash.setVisibility(View.VISIBLE);
        } else {
            llCash.setVisibility(View.INVISIBLE);
        }
        if (AppData.isCreditCardEnable) {
            llCredit.setVisibility(View.VISIBLE);
        } else {
            llCredit.setVisibility(View.INVISIBLE);
        }
        if (AppData.isTicketEnable) {
            llMealTicket.setVisibility(View.VISIBLE);
        } else {
            llMealTicket.setVisibility(View.INVISIBLE);
        }
        // Each method can be chosen through its whole layout or through its icon. Both set
        // selectedPaymentType and rerun setPaymentInfo, which clears every field and puts the full
        // amount on the chosen method.
        llCash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedPaymentType = Constants.PaymentTypeCode.CASH.getCode();

                setPaymentInfo();

            }
        });
        llCredit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedPaymentType = Constants.PaymentTypeCode.CREDIT_CARD.getCode();

                setPaymentInfo();

            }
        });
        llMealTicket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The ticket method uses the configurable AppData.payment_code, the same code
                // takePayment writes on ticket payment rows.
                selectedPaymentType = AppData.payment_code;

                setPaymentInfo();

            }
        });

        // The watchers are attached after this call, so this first fill does not run
        // setCurrentPaymentState. That is why setPaymentInfo also sets the selected amount field
        // directly.
        setPaymentInfo();

        btnCompleteOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any Throwable here is caught, logged and shown as a Toast, and the dialog stays
                // open.
                try {

                    // A Throwable from takePayment is logged and shown, and the dialog stays open.
                    takePayment();

                } catch (Throwable e) {
                    log.error("ERROR -> CourierTakePayment -> takePayment() -> " + e);
                    Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        // Clears the shared tax flag, hides the line and refills the payment. orderTaxAmount and
        // orderTax are not changed here, so the subtotal and the tax passed to the saved order
        // stay the same.
        imgCancelTax.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppData.isSaleTaxEnable = false;

                llTaxLine.setVisibility(View.GONE);

                setPaymentInfo();
            }
        });

        btnSaleTax.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        btnCashPayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedPaymentType = Constants.PaymentTypeCode.CASH.getCode();

                setPaymentInfo();

            }
        });
        btnCreditPayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedPaymentType = Constants.PaymentTypeCode.CREDIT_CARD.getCode();

                setPaymentInfo();

            }
        });
        btnMealPlug.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedPaymentType = AppData.payment_code;

                setPaymentInfo();

            }
        });

        // All six watchers call setCurrentPaymentState after each change, including the setText
        // calls that setPaymentInfo makes once the dialog is shown. This keeps the three amount
        // fields in step with the text.
        edtTextNakitMainTutari.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                setCurrentPaymentState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        edtTextNakitDecimalTutari.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                setCurrentPaymentState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        edtTextKKartMainTutari.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                setCurrentPaymentState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        edtTextKKartDecimalTutari.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                setCurrentPaymentState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        edtTextYemekFisMainTutari.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                setCurrentPaymentState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        edtTextYemekFisDecimalTutari.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                setCurrentPaymentState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        return root;
    }

    /**
     * Sizes the window once it exists: full width when the screen is not set up for tablets,
     * otherwise a fixed width of 500 dp. The height always wraps its content.
     */
    @Override
    public void onStart() {

        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (!ScreenOrientationManager.isScreenSetForTablet) {
                dialog.getWindow().setLayout(width, height);
            } else {
                // Converts 500 dp to pixels with rounding. At density 2.0 this gives 500 * 2.0 +
                // 0.5 = 1000.5, which the cast turns into 1000.
                final float scale = getResources().getDisplayMetrics().density;
                int pixels = (int) (500 * scale + 0.5f);
                dialog.getWindow().setLayout(pixels,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    /**
     * Lets the amount field watchers (CourierTakePaymentTextWatcher) recompute the payment state.
     */
    static void refreshPaymentState(CourierTakePayment courierTakePayment) {
        // Gives other classes in the package a way to reach the private setCurrentPaymentState.
        courierTakePayment.setCurrentPaymentState();
    }

    // Reads the entered amounts; the remaining line shows the change due when they exceed the order amount
    private void setCurrentPaymentState() {

        // Each amount is the integer field plus the fraction field read as 00.<digits>: 12 and 50
        // give 12.50, and 12 and 5 give 12.5, not 12.05. Empty fields count as 0, and any other
        // text must be digits that Double.parseDouble accepts.
        cashPaymentAmount = (edtTextNakitMainTutari.getText().toString().equals("") ? 0.0
                : Double.parseDouble(edtTextNakitMainTutari.getText().toString()))
                + (edtTextNakitDecimalTutari.getText().toString().equals("") ? 0.0
                : Double.parseDouble("00." + edtTextNakitDecimalTutari.getText().toString()));
        creditPaymentAmount = (edtTextKKartMainTutari.getText().toString().equals("") ? 0.0
                : Double.parseDouble(edtTextKKartMainTutari.getText().toString()))
                + (edtTextKKartDecimalTutari.getText().toString().equals("") ? 0.0
                : Double.parseDouble("00." + edtTextKKartDecimalTutari.getText().toString()));
        ticketPaymentAmount = (edtTextYemekFisMainTutari.getText().toString().equals("") ? 0.0
                : Double.parseDouble(edtTextYemekFisMainTutari.getText().toString()))
                + (edtTextYemekFisDecimalTutari.getText().toString().equals("") ? 0.0
                : Double.parseDouble("00." + edtTextYemekFisDecimalTutari.getText().toString()));

        // With an order of 47.50 and 50.00 entered in cash, remainPayment is -2.50 and 2.50 is
        // shown as change. A zero or positive remainder shows a dash.
        double totalPayment = cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount;
        double remainPayment = orderMainAmount - totalPayment;

        if (AppData.isSymbolOnLeft) {
            txtTotalPayment.setText(AppData.symbollocale + " "
                    + Util.FormatDecimal(totalPayment));
        } else {
            txtTotalPayment.setText(Util.FormatDecimal(totalPayment) + " "
                    + AppData.symbollocale);
        }

        if (remainPayment < 0) {
            if (AppData.isSymbolOnLeft) {
                txtRemainPayment.setText(AppData.symbollocale + " "
                        + Util.FormatDecimal(-remainPayment));
            } else {
                txtRemainPayment.setText(Util.FormatDecimal(-remainPayment) + " "
                        + AppData.symbollocale);
            }
        } else {
            txtRemainPayment.setText("-");
        }
    }

    /* Odeme Bilgileri */
    public void setPaymentInfo() {

        // This works out the subtotal before tax and discount. An amount to pay of 110.00 with tax
        // 10.00 and discount 5.00 gives 110 - 10 + 5 = 105.00; only positive tax and discount
        // values are applied.
        double tempOrderMainAmount = orderMainAmount;

        if (orderTaxAmount != 0 && orderTaxAmount > 0) {
            tempOrderMainAmount = tempOrderMainAmount - orderTaxAmount;
        }

        if (orderDiscountAmount != 0 && orderDiscountAmount > 0) {
            tempOrderMainAmount += orderDiscountAmount;
        }

        if (AppData.isSymbolOnLeft) {
            txtTopSubtotal.setText("("
                    + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : "
                    + AppData.symbollocale + " "
                    + Util.FormatDecimal(tempOrderMainAmount) + ")");
        } else {
            txtTopSubtotal.setText("("
                    + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : "
                    + Util.FormatDecimal(tempOrderMainAmount) + " "
                    + AppData.symbollocale + ")");
        }

        // The amount to be paid is the order total itself, with tax and discount already included.
        if (AppData.isSymbolOnLeft) {
            txtAmountToBePaid.setText(LoginActivity.getStringResources()
                    .getString(R.string.Amount_to_Paid) + " : "
                    + AppData.symbollocale + " "
                    + Util.FormatDecimal(orderMainAmount));
        } else {
            txtAmountToBePaid.setText(LoginActivity.getStringResources()
                    .getString(R.string.Amount_to_Paid) + " : "
                    + Util.FormatDecimal(orderMainAmount) + " "
                    + AppData.symbollocale);
        }

        // All three pairs are cleared first, and then only the selected method gets the full order
        // amount. Picking a method therefore throws away any split the user had typed.
        splitValues(0, edtTextNakitMainTutari, edtTextNakitDecimalTutari);
        splitValues(0, edtTextKKartMainTutari, edtTextKKartDecimalTutari);
        splitValues(0, edtTextYemekFisMainTutari, edtTextYemekFisDecimalTutari);
        // The selected method gets the solid border and full opacity, and the other two get the
        // faded border at half opacity.
        if (selectedPaymentType == Constants.PaymentTypeCode.CASH.getCode()) {
            llCash.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big, MainApplication.get().getTheme()));
            btnCashPayment.setAlpha(1f);
            llCredit.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big_flu, MainApplication.get().getTheme()));
            btnCreditPayment.setAlpha(0.5f);
            llMealTicket.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big_flu, MainApplication.get().getTheme()));
            btnMealPlug.setAlpha(0.5f);

            splitValues(orderMainAmount, edtTextNakitMainTutari,
                    edtTextNakitDecimalTutari);

            // Set directly as well as through the watchers, because the watchers are not yet
            // attached on the first call from onCreateView.
            cashPaymentAmount = orderMainAmount;

        } else if (selectedPaymentType == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
            llCash.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big_flu, MainApplication.get().getTheme()));
            btnCashPayment.setAlpha(0.5f);
            llCredit.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big, MainApplication.get().getTheme()));
            btnCreditPayment.setAlpha(1f);
            llMealTicket.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big_flu, MainApplication.get().getTheme()));
            btnMealPlug.setAlpha(0.5f);

            splitValues(orderMainAmount, edtTextKKartMainTutari,
                    edtTextKKartDecimalTutari);

            creditPaymentAmount = orderMainAmount;
        } else {
            // Any code other than cash or credit card ends up here, including AppData.payment_code
            // and whatever code newInstance fell back to.
            llCash.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big_flu, MainApplication.get().getTheme()));
            btnCashPayment.setAlpha(0.5f);
            llCredit.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big_flu, MainApplication.get().getTheme()));
            btnCreditPayment.setAlpha(0.5f);
            llMealTicket.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big, MainApplication.get().getTheme()));
            btnMealPlug.setAlpha(1f);

            splitValues(orderMainAmount, edtTextYemekFisMainTutari,
                    edtTextYemekFisDecimalTutari);

            ticketPaymentAmount = orderMainAmount;
        }

        // The total shows the full amount and the remainder shows a dash, matching the fields just
        // filled.
        if (AppData.isSymbolOnLeft) {

            txtTotalPayment.setText(AppData.symbollocale
                    + " "
                    + Util.FormatDecimal(orderMainAmount));
        } else {
            txtTotalPayment.setText(Util
                    .FormatDecimal(orderMainAmount)
                    + " "
                    + AppData.symbollocale);
        }

        txtRemainPayment.setText("-");
    }
    /* Odeme Bilgileri */

    public void takePayment() {
        // Saves the payment only when the entered amounts cover the order. Every payment amount
        // written to the database is in hundredths.
        Order tempOrder;

        /* Odeme Tipi Nakit Ise */
        double cashPayment;

        /* Odeme Tipi Kredi kartı Ise */
        double kKartPayment;

        /* Odeme Tipi Yemek Ceki Ise */
        double yemekFisPayment;

        /* Odeme Kalan Miktar */
        double remainPayment;

        Order.Discount tempDiscount = null;
        Order.Tax tmpTax = null;

        tempOrder = myorder;

        tempDiscount = orderDiscount;

        // Rounding to cents removes floating-point leftovers: 47.50 - 50.00 rounds to -2.5, and a
        // leftover of 0.001 rounds to 0, which still counts as paid.
        remainPayment = Math.round((orderMainAmount
                - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)) * 100) / 100.0;

        if (remainPayment <= 0) {

            ArrayList<Object> temp_orderItems = new ArrayList<>();
            temp_orderItems.addAll(tempOrder.getOrderItemList());
            ArrayList tempOrderEditList = new ArrayList<>();
            try {
                // If reading the edit history fails, the error is logged and the save continues
                // with an empty history list.
                tempOrderEditList.addAll(orderService.getOrderEditHistoryList(tempOrder));
            } catch (Throwable t) {
                log.error("Error -> CourierTakePayment -> takePayment() -> " + t.getCause());
            }
            ArrayList<Order.Payment> tempOrderPayment = new ArrayList<Order.Payment>();

            Date now = new Date(System.currentTimeMillis());

            // Payments
            cashPayment = cashPaymentAmount * 100;
            // Payments are converted to hundredths here. dRemainPayment is zero or negative, so
            // adding it to cash takes off the change: 5000 in cash with -250 gives a cash row of
            // 4750.
            kKartPayment = creditPaymentAmount * 100;
            yemekFisPayment = ticketPaymentAmount * 100;
            double dRemainPayment = remainPayment * 100;

            // When cash was entered, the cash row carries the change, and card and ticket rows
            // follow only when their amounts are nonzero. If all three amounts are zero, no branch
            // matches and the list stays empty; the check above lets that through only when the
            // order amount is zero or less.
            if (cashPayment != 0) {

                tempOrderPayment.add(new Order.PaymentBuilder()
                        .userName(AppData.user.getUsername())
                        .amount(cashPayment + dRemainPayment)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode())
                        .orderId(tempOrder.getId()).id(-1L).build());

                if (kKartPayment != 0) {
                    tempOrderPayment.add(new Order.PaymentBuilder()
                            .userName(AppData.user.getUsername())
                            .amount(kKartPayment)
                            .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode())
                            .orderId(tempOrder.getId()).id(-1L).build());
                }
                if (yemekFisPayment != 0) {
                    tempOrderPayment.add(new Order.PaymentBuilder()
                            .userName(AppData.user.getUsername())
                            .amount(yemekFisPayment)
                            .paymentTypeCode(AppData.payment_code)
                            .orderId(tempOrder.getId()).id(-1L).build());
                }
            } else if (kKartPayment != 0 && yemekFisPayment == 0) {

                // In each branch without cash, a cash row is written when the rounded difference
                // is nonzero. Its amount is cashPayment + dRemainPayment, which here is the
                // difference alone.
                if (dRemainPayment != 0) {
                    tempOrderPayment.add(new Order.PaymentBuilder()
                            .userName(AppData.user.getUsername())
                            .amount(cashPayment + dRemainPayment)
                            .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode())
                            .orderId(tempOrder.getId()).id(-1L).build());
                }
                tempOrderPayment.add(new Order.PaymentBuilder()
                        .userName(AppData.user.getUsername())
                        .amount(kKartPayment)
                        .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode())
                        .orderId(tempOrder.getId()).id(-1L).build());
            } else if (kKartPayment == 0 && yemekFisPayment != 0) {

                if (dRemainPayment != 0) {
                    tempOrderPayment.add(new Order.PaymentBuilder()
                            .userName(AppData.user.getUsername())
                            .amount(cashPayment + dRemainPayment)
                            .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode())
                            .orderId(tempOrder.getId()).id(-1L).build());
                }
                tempOrderPayment.add(new Order.PaymentBuilder()
                        .userName(AppData.user.getUsername())
                        .amount(yemekFisPayment)
                        .paymentTypeCode(AppData.payment_code)
                        .orderId(tempOrder.getId()).id(-1L).build());
            } else if (kKartPayment != 0 && yemekFisPayment != 0) {

                if (dRemainPayment != 0) {
                    tempOrderPayment.add(new Order.PaymentBuilder()
                            .userName(AppData.user.getUsername())
                            .amount(cashPayment + dRemainPayment)
                            .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode())
                            .orderId(tempOrder.getId()).id(-1L).build());
                }
                tempOrderPayment.add(new Order.PaymentBuilder()
                        .userName(AppData.user.getUsername())
                        .amount(kKartPayment)
                        .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode())
                        .orderId(tempOrder.getId()).id(-1L).build());

                tempOrderPayment.add(new Order.PaymentBuilder()
                        .userName(AppData.user.getUsername())
                        .amount(yemekFisPayment)
                        .paymentTypeCode(AppData.payment_code)
                        .orderId(tempOrder.getId()).id(-1L).build());
            }
            try {
                // The new rows are passed together with the payments already stored for the order.
                // A failure is only printed, and the order is still completed.
                final List<Order.Payment> currEntityOrderPayments = orderService
                        .getOrderPaymentList(tempOrder.getId());
                orderService.addOrderPayment(tempOrderPayment, currEntityOrderPayments);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Adds a completion entry under the current user's latest history id, stamped with the
            // time taken before the payment rows were built.
            tempOrderEditList.add(new Order.EditHistoryBuilder()
                    .id(-1)
                    .orderId(tempOrder.getId())
                    .userHistoryId(userService.getMaxUserHistroyId(AppData.user.getId()))
                    .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode())
                    .completed(now)
                    .actionId(Constants.Action.UPDATE.getCode()).build());

            // The originals are kept so the catch below can restore them. tempDiscount is the same
            // object as orderDiscount, and tmpTax the same as orderTax.
            final double origDiscountAmount = orderDiscount != null ? orderDiscount.getAmount() : 0;
            final double origTaxAmount = orderTax != null ? orderTax.getAmount() : 0;
            // A zero discount is left out of the saved order by passing null.
            if (tempDiscount != null && tempDiscount.getAmount() != 0) {
                // This sets the amount on the same object held in orderDiscount, not on a copy.
                // A failed save below puts the original amount back.
                double tmpAmount = tempDiscount.getAmount()/100.0;
                tempDiscount.setAmount(tmpAmount);
            } else {
                tempDiscount = null;
            }

            // The tax is divided in place the same way, so 150 becomes 1.50. A missing or zero tax
            // leaves tmpTax null.
            if (orderTax != null && orderTax.getAmount() != 0) {
                tmpTax = orderTax;
                double tmpAmount =  tmpTax.getAmount()/100.0;
                tmpTax.setAmount(tmpAmount);
            }

            try {
                // The completed order is built with totalAmount, discount and tax all divided by
                // 100. It also resets the person count, the table history id and the delivery
                // time.
                Order cOrder = new OrderBuilder()
                        .id(tempOrder.getId())
                        .userHistoryId(tempOrder.getUserHistoryId())
                        .created(tempOrder.getCreated())
                        .completed(tempOrder.getCompleted())
                        .localIPAddress(AppData.localIPAddress)
                        .orderNote(tempOrder.getOrderNote())
                        .orderState(Constants.OrderState.ORDER_COMPLETED.getCode())
                        .totalAmount(tempOrder.getTotalAmount() / 100.0)
                        .orderType(tempOrder.getOrderType())
                        .personCount(0)
                        .tableHistoryId(-1L)
                        .profit(tempOrder.getProfit())
                        .deliveryTime(null)
                        .discount(tempDiscount)
                        .tax(tmpTax)
                        .paymentList(tempOrderPayment).editHistoryList(tempOrderEditList)
                        .orderItemList(tempOrder.getOrderItemList()).action(Constants.Action.UPDATE)
                        .build();
                // Both this update and the pocket order update below use the LOCALDB action.
                orderService.update(cOrder, Constants.DataOperationAction.LOCALDB.getAction());

                // Reads the pocket order for this order and copies its customer, address,
                // messenger and courier into a new object, with the fixed status text and phone 1
                // selected. A missing pocket order or address history throws into the catch below.
                PocketOrder pocket_order_temp = pocketOrderService.getPocketOrderFromOrderId(tempOrder.getId());

                PocketOrder pocket_o = new PocketOrder();
                pocket_o.setId(pocket_order_temp.getId());

                pocket_o.setCustomerHistory(pocket_order_temp.getCustomerHistory());
                pocket_o.setCustomerAddressHistory(pocket_order_temp.getCustomerAddressHistory());
                pocket_o.setCustomerHistoryId(pocket_order_temp.getCustomerHistoryId());
                pocket_o.setStatus("Alındı");
                pocket_o.setSelectedPhone(1);
                pocket_o.setSelectedAddress(pocket_order_temp.getCustomerAddressHistory().getHid());
                pocket_o.setOrder(cOrder);
                pocket_o.setMessenger(pocket_order_temp.getMessenger());
                pocket_o.setOrderId(pocket_order_temp.getOrderId());
                pocket_o.setCourierid(pocket_order_temp.getCourierid());

                // After both updates, two fields of listener are cast to this dialog type and to
                // ActiveOrdersFragment; the first is dismissed and the second has its screen
                // cleared. A wrong type there throws ClassCastException, which the catch handles
                // like a failed save.
                pocketOrderService.update(pocket_o, Constants.DataOperationAction.LOCALDB.getAction());

                ((CourierTakePayment) listener.logger).dismiss();

                ((ActiveOrdersFragment) listener.level).clearScreen();

            } catch (Exception pe) {
                // Restores the discount and tax amounts to hundredths, so tapping complete again
                // divides them from the same starting values.
                pe.printStackTrace();
                if (orderDiscount != null) {
                    orderDiscount.setAmount(origDiscountAmount);
                }
                if (orderTax != null) {
                    orderTax.setAmount(origTaxAmount);
                }
            }

        } else {
            // A positive remainder means the entered amounts fall short. The Error9 string
            // resource is shown and the dialog stays open.
            Toast.makeText(requireActivity(),
                    LoginActivity.getStringResources().getString(R.string.Error9),
                    Toast.LENGTH_SHORT).show();
        }

    }
}
