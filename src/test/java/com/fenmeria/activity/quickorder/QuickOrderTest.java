/*
 * Exercises the cash register's quick order screen end to end under Robolectric. The meal helper
 * seeds a category and a meal through the same services meal management uses; each test then logs
 * in, taps categories and products by their shown text, uses the payment, discount, partial,
 * delivery and sale tax controls, and completes the order. Results are checked in three ways: SQL
 * rows read back through AppSession.rows as "COLUMN=value" text, the shared AppData fields such as
 * price and the cart list, and the views on screen. Amounts are stored in hundredths and
 * quantities in thousandths, so 12.5 reads back as 1250 and a quantity of 1.5 as 1500.
 */
package com.fenmeria.activity.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.MyKeyboard;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cash register's quick order: products into the cart, paid in cash, stored as orders. */
@RunWith(RobolectricTestRunner.class)
public class QuickOrderTest {

    /** A category and a meal (with its option groups), saved through the services that meal management calls. */
    private static void meal(String category, String name, double price, PropertyItem... options) {
        // Prepares the device before any service is used; every test calls this helper before
        // logging in, except the keyboard test.
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        // The category is inserted first so that its id can be looked up by name when the meal is
        // built.
        categories.insert(new MealCategory(-1L, category), Constants.DataOperationAction.LOCALDB.getAction());
        // Uses the first unit type's name, so at least one unit type must already exist, or get(0)
        // throws.
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        Meal meal = new Meal(0, name, price, categories.getId(category), null, 1, 1, null, null, "", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1);
        // Option groups are attached only when some are passed; otherwise the meal keeps what the
        // constructor gave it.
        if (options.length > 0) meal.setPropertyItems(new ArrayList<>(Arrays.asList(options)));
        AppData.mainApplication.component.getMealService().insert(meal, Constants.DataOperationAction.LOCALDB.getAction());
    }

    /**
     * Returns the fragment in the main frame; the cast fails if another screen is shown there.
     */
    private static QuickOrderFragment quickOrder(Activity screen) {
        return (QuickOrderFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void cashierSellsAProductForCash() throws Exception {
        meal("Drinks", "Tea", 12.5);
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        // One tap on a product puts one line in the summary list.
        assertEquals(1, quickOrder(screen).listsummary.getAdapter().getCount());

        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // 12.5 is stored as 1250 in hundredths; payment type 1 is the cash payment picked above.
        assertEquals("[TOTAL_AMOUNT=1250 PAYMENT_TYPE=1 PAYMENT_AMOUNT=1250]", AppSession.rows(
                "SELECT TOTAL_AMOUNT, PAYMENT_TYPE, PAYMENT_AMOUNT FROM ORDERS JOIN ORDER_PAYMENT ON ORDER_ID = ORDERS.ID").toString());
        // Completing the order empties the cart summary.
        assertEquals(0, quickOrder(screen).listsummary.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void anOrderEditedOnTheOrdersScreenChargesOnlyTheAddedItemByTheCardPicked() throws Exception {
        meal("Drinks", "Tea", 12.5);
        // A service user may edit orders.
        Activity screen = AppSession.loginAs("Service Ayla", Constants.RoleCode.SERVICE);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        AppSession.closeDialogs();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_active_orders, 0);
        AppSession.idle();
        // Opens the detail of the first listed order, the one just completed.
        AppSession.<ListView>view(screen, R.id.active_order_list).performItemClick(null, 0, 0);
        AppSession.idle();
        AppSession.tap(screen, R.id.btnEditOrder);
        // The edit screen is laid out on its first frames.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.btnCreditPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // The first payment is the original cash sale; the edit adds a card payment of 1250 for
        // the added tea only, not for the whole 25.00.
        assertEquals("[PAYMENT_TYPE=1 PAYMENT_AMOUNT=1250, PAYMENT_TYPE=2 PAYMENT_AMOUNT=1250]",
                AppSession.rows("SELECT PAYMENT_TYPE, PAYMENT_AMOUNT FROM ORDER_PAYMENT ORDER BY PAYMENT_TYPE").toString());
        // The Orders detail lists each payment once.
        AppSession.<ListView>view(screen, R.id.active_order_list).performItemClick(null, 0, 0);
        AppSession.idle();
        // One line per payment, each with two decimals and the currency sign.
        assertEquals("Cash 12.50 $\nCredit card 12.50 $\n", AppSession.<TextView>view(screen, R.id.price_info).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void anOrderOfOneAndAHalfIsEditedWithItsFraction() throws Exception {
        meal("Drinks", "Tea", 12.5);
        Activity screen = AppSession.loginAs("Service Ayla", Constants.RoleCode.SERVICE);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        // Quantity 1.5 on the keypad, then the quantity key.
        AppSession.tap(screen, R.id.btnAdd1);
        AppSession.tap(screen, R.id.btnDot);
        AppSession.tap(screen, R.id.btnAdd5);
        AppSession.tap(screen, R.id.btnSpecialNumber);
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // 1.5 in thousandths is 1500.
        assertEquals("[QUANTITY=1500]", AppSession.rows("SELECT QUANTITY FROM ORDER_ITEM").toString());
        AppSession.closeDialogs();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_active_orders, 0);
        AppSession.idle();
        AppSession.<ListView>view(screen, R.id.active_order_list).performItemClick(null, 0, 0);
        AppSession.idle();
        AppSession.tap(screen, R.id.btnEditOrder);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Reopened for edit, 1500 is read back as 1.5, not rounded to a whole portion.
        assertEquals(1.5, AppData.ORDER_CART_ITEM_LIST.get(0).quantity, 0.0);
    }

    @Test
    public void discountStaysWithinTheCashiersLimitAndPartialPaymentLeavesTheRest() throws Exception {
        meal("Drinks", "Tea", 12.5);
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        // Two teas make 25.00.
        AppSession.tap(screen, "Tea");
        // The cashier may give at most the configured discount level (5 %).
        AppSession.tap(screen, R.id.btnDiscountInfo);
        AppSession.<EditText>view(screen, R.id.txtDiscountPercentage).setText("10");
        AppSession.tap(screen, R.id.btnOk);
        // 10 % is above the limit, so no discount is taken.
        assertEquals(0.0, AppData.discountAmount, 0.0);
        AppSession.closeDialogs();
        AppSession.tap(screen, R.id.btnDiscountInfo);
        AppSession.<EditText>view(screen, R.id.txtDiscountPercentage).setText("4");
        // The amount field follows the percentage: 4 % of 25.00 is 1.00.
        assertEquals("1.00", AppSession.<EditText>view(screen, R.id.txtDiscountAmount).getText().toString());
        AppSession.tap(screen, R.id.btnOk);
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // 25.00 less 1.00 leaves 24.00, stored as 2400 with a discount amount of 100.
        assertEquals("[TOTAL_AMOUNT=2400 DISCOUNT_PERCENTAGE=4 DISCOUNT_AMOUNT=100 PAYMENT_AMOUNT=2400]", AppSession.rows(
                "SELECT TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, DISCOUNT_AMOUNT, PAYMENT_AMOUNT FROM ORDERS JOIN ORDER_PAYMENT ON ORDER_ID = ORDERS.ID").toString());
        // Closes what completion left open so the product taps below reach the screen.
        AppSession.closeDialogs();

        // Two teas, one of them paid now: that one is stored, the other stays in the cart.
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.btnPartial);
        // In the partial dialog "+" puts one tea into the part paid now.
        AppSession.tap(screen, "+");
        AppSession.tap(screen, R.id.btnCashPaymentPartial);
        AppSession.tap(screen, R.id.btnCompletePartial);
        assertEquals("[TOTAL_AMOUNT=1250 PAYMENT_AMOUNT=1250]", AppSession.rows(
                "SELECT TOTAL_AMOUNT, PAYMENT_AMOUNT FROM ORDERS JOIN ORDER_PAYMENT ON ORDER_ID = ORDERS.ID WHERE ORDERS.ID = 2").toString());
        // AppData.price now holds only the tea left in the cart, 12.50.
        assertEquals(12.5, AppData.price, 0.0);
        // The rest, with the cash field that the screen refilled for it.
        AppSession.tap(screen, R.id.btnCompleteOrder);
        assertEquals("[TOTAL_AMOUNT=1250 PAYMENT_AMOUNT=1250]", AppSession.rows(
                "SELECT TOTAL_AMOUNT, PAYMENT_AMOUNT FROM ORDERS JOIN ORDER_PAYMENT ON ORDER_ID = ORDERS.ID WHERE ORDERS.ID = 3").toString());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void aDeliveryOrderPaidByCardIsStoredWithItsCustomerAndCourier() throws Exception {
        meal("Drinks", "Tea", 12.5);
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.btnCreditPayment);
        // Delivery: a new customer with an address, added in the customer picker, then picked.
        AppSession.tap(screen, R.id.paket2);
        AppSession.tap(screen, R.id.imgBtnCustomerNew);
        AppSession.<EditText>view(screen, R.id.edtNewCustomerName).setText("Selin Er");
        AppSession.<EditText>view(screen, R.id.edtNewCustomerPhone).setText("5551234");
        AppSession.<EditText>view(screen, R.id.edtNewCustomerAddress).setText("Elm St 5");
        AppSession.tap(screen, R.id.btnSaveNewCustomer);
        AppSession.<EditText>view(screen, R.id.edtSearchCustomer).setText("Selin");
        // The search narrows the list to the new customer; its first row is picked, then its first
        // address.
        AppSession.<ListView>view(screen, R.id.listViewCustomer).performItemClick(null, 0, 0);
        AppSession.<ListView>view(screen, R.id.listViewCustomerAddress).performItemClick(null, 0, 0);
        AppSession.idle();
        // The courier state picker (the first courier, Courier1, chosen): the order is completed and paid now.
        AppSession.tap(screen, R.id.btnComplateOrder);
        // Payment type 2 is the card picked above. The comma join with CUSTOMERS is filtered only
        // by name, so the one expected row needs exactly one payment, one POCKET_ORDERS row and
        // one customer of that name; ITEMS counts the order's lines.
        assertEquals("[TOTAL_AMOUNT=1250 PAYMENT_TYPE=2 PAYMENT_AMOUNT=1250 MESSENGER=Courier1 COUNTRY_CODE=1 ITEMS=1]", AppSession.rows(
                "SELECT TOTAL_AMOUNT, PAYMENT_TYPE, PAYMENT_AMOUNT, MESSENGER, COUNTRY_CODE,"
                        + " (SELECT COUNT(*) FROM ORDER_ITEM WHERE ORDER_ITEM.ORDER_ID = ORDERS.ID) ITEMS FROM ORDERS"
                        + " JOIN ORDER_PAYMENT ON ORDER_PAYMENT.ORDER_ID = ORDERS.ID JOIN POCKET_ORDERS ON POCKET_ORDERS.ORDER_ID = ORDERS.ID,"
                        + " CUSTOMERS WHERE CUSTOMERS.NAME = 'Selin Er'").toString());
    }

    @Test
    public void theCourierStatePickerClosesOnARotation() throws Exception {
        meal("Drinks", "Tea", 12.5);
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.paket2);
        // Picks the first customer matching "Albert" and the first address, which brings up the
        // courier state picker.
        AppSession.<EditText>view(screen, R.id.edtSearchCustomer).setText("Albert");
        AppSession.<ListView>view(screen, R.id.listViewCustomer).performItemClick(null, 0, 0);
        AppSession.<ListView>view(screen, R.id.listViewCustomerAddress).performItemClick(null, 0, 0);
        AppSession.idle();
        // The picker's prepare button is on screen before the rotation.
        assertTrue(AppSession.view(screen, R.id.btnPrepareOrder).isShown());
        // Recreating the activity stands for a rotation.
        screen.recreate();
        AppSession.idle();
        // Every dialog shown so far is checked, so a picker reopened after recreation would fail
        // the test as well as one left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing() && dialog.findViewById(R.id.btnPrepareOrder) != null);
    }

    @Test
    public void theAmountKeyboardTypesDigitsWhenItsQuickAmountsFailToLoad() throws Exception {
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        // The quick amounts can't be read.
        AppData.dbHelper.getWritableDatabase().execSQL("DROP TABLE KEYBOARD_CASH_VALUES");
        // Built on its own with no attributes, outside any layout, to show it still comes up.
        MyKeyboard keyboard = new MyKeyboard(screen, null);
        EditText amount = new EditText(screen);
        // Connects the keyboard to a plain EditText, so its keys type into that field.
        keyboard.setInputConnection(amount.onCreateInputConnection(new EditorInfo()));
        keyboard.findViewById(R.id.button_7).performClick();
        // The digit key still types even though the quick amounts failed.
        assertEquals("7", amount.getText().toString());
        // The screen's own keyboard types into the cash field that was tapped, and after "next" into its decimal part.
        AppSession.tap(screen, R.id.editTextNakitTutari);
        AppSession.tap(screen, R.id.button_5);
        AppSession.tap(screen, R.id.button_next);
        AppSession.tap(screen, R.id.button_2);
        // Joined with a comma so both fields are checked at once: 5 went to the whole part, 2 to
        // the decimal part after "next".
        assertEquals("5,2", AppSession.<EditText>view(screen, R.id.editTextNakitTutari).getText() + ","
                + AppSession.<EditText>view(screen, R.id.editTextNakitTutariDecimal).getText());
    }

    @Test
    public void aChosenOptionTheSaleTaxAndTheNoteGoIntoTheOrder() throws Exception {
        // Option prices are kept in hundredths, as the PROPERTY table's integer PRICE column and the product dialog read them.
        meal("Drinks", "Latte", 20.0, new PropertyItem(-1L, -1L, "Milk", 1, 0,
                new ArrayList<>(Arrays.asList(new Property(0L, -1L, "Oat", 1, 150.0, 1, -1L)))));
        // As the settings screen adds a sale tax and switches sale taxes on.
        SettingsServiceImpl settings = (SettingsServiceImpl) AppData.mainApplication.component.getSettingsService();
        // A 10 % VAT of the added-to-price kind; the setting below turns sale taxes on.
        settings.insertSaleTax(new SaleTax(-1, "VAT", 10.0, Constants.SaleTaxType.ADDED_TO_PRICE.getCode(), 0),
                Constants.DataOperationAction.LOCALDB.getAction());
        settings.insertOrUpdate("isSaleTaxEnable", "true");
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Latte");
        // Ticks the Oat option in the product dialog before confirming it.
        AppSession.<CheckBox>view(screen, R.id.cbxSelect).performClick();
        AppSession.tap(screen, R.id.btnOk);
        // 20 + 1.50 for Oat = 21.5.
        assertEquals(21.5, AppData.price, 0.0);
        AppSession.tap(screen, R.id.btnSaleTax);
        ListView taxes = AppSession.view(screen, R.id.lvSaleTaxList);
        // Picks the VAT entry by its text, as its position in the list is not fixed.
        for (int i = 0; i < taxes.getCount(); i++) {
            if (taxes.getItemAtPosition(i).toString().startsWith("VAT")) taxes.performItemClick(null, i, i);
        }
        AppSession.idle();
        AppSession.<EditText>view(screen, R.id.txtOrderNote).setText("no sugar");
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // 20 + 1.50 for the option, and 10 % VAT added on top.
        assertEquals("[TOTAL_AMOUNT=2365 TAX_NAME=VAT TAX_AMOUNT=215 USER_NOTE=no sugar PROP_ITEM_NAME=Milk PROP_NAME=Oat PROP_PRICE=150]",
                AppSession.rows("SELECT TOTAL_AMOUNT, TAX_NAME, TAX_AMOUNT, USER_NOTE, PROP_ITEM_NAME, PROP_NAME, PROP_PRICE FROM ORDERS"
                        + " JOIN ORDER_ITEM_OPTION ON ORDER_ID = ORDERS.ID").toString());
    }
}
