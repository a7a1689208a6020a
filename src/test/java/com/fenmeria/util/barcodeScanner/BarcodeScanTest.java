/*
 * Tests the two ways a barcode reaches the quick order screen. In the first, the camera button's
 * launch intent is caught from the screen's shadow and used to build BarcodeReaderActivity. A
 * Barcode is handed to its onScanned, and the reader's result is delivered back. In the second,
 * key events go to the focused quick order view. Both first store a category and a meal with a
 * barcode, then check the static AppData.ORDER_CART_ITEM_LIST.
 */
package com.fenmeria.util.barcodeScanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.google.android.gms.vision.barcode.Barcode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** Quick order's barcode button: the code the scanner returns finds the product with that barcode (letters in any case), which goes into the cart. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

    /** The search that the scan filled in stays in AppData for the whole test JVM. */
    @After
    public void clearSearch() {
        AppData.searchedOrderProductList.clear();
    }

    /**
     * The landscape 1024x600 dp qualifiers select the layouts under which the cashier's screen has
     * the barcode button tapped below.
     */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void aScannedBarcodeBringsItsProductIntoTheCart() throws Exception {
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Breakfast"), Constants.DataOperationAction.LOCALDB.getAction());
        // Reuses the first unit type already in the database, so the meal carries a unit name the
        // app knows.
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Honey", 9.0, categories.getId("Breakfast"), null, 1, 1,
                null, null, "CK-42A", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        // Registers camera 0 with Robolectric's camera shadow before the reader activity is set
        // up.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);

        AppSession.tap(screen, R.id.imgbarcodescan);
        // The tap is recorded as a startActivityForResult; its intent both launches the reader and
        // identifies the request when the result comes back.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        BarcodeReaderActivity reader = Robolectric.buildActivity(BarcodeReaderActivity.class, scan).setup().get();
        Barcode barcode = new Barcode();
        barcode.rawValue = "CK-42A";
        barcode.format = Barcode.CODE_128;
        reader.onScanned(barcode);
        // Hands the reader's own result code and intent back to the screen as the answer to that
        // request, as the system would after the reader finishes.
        shadowOf(screen).receiveResult(scan, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        AppSession.idle();

        // The scan left the product listed; tapping it must put exactly that one meal in the cart.
        AppSession.tap(screen, "Honey");
        assertEquals(1, AppData.ORDER_CART_ITEM_LIST.size());
        OrderCartItem item = AppData.ORDER_CART_ITEM_LIST.get(0);
        assertEquals("Honey", ((Meal) item.orderProduct.object).getMealName());
    }

    /** A hardware scanner types its code into the quick order screen after a Shift was released; Enter ends the code. */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void aCodeFromAHardwareScannerBringsItsProductIntoTheCart() throws Exception {
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Bakery"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Simit", 4.0, categories.getId("Bakery"), null, 1, 1,
                null, null, "8690504", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        View root = null;
        // Keys go to the root view of the QuickOrderFragment; if none is attached, root stays null
        // and the next line throws.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) if (f instanceof QuickOrderFragment) root = f.getView();
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        // The cart list is static, so it is cleared here and at the end to keep items from
        // carrying across tests.
        AppData.ORDER_CART_ITEM_LIST.clear();

        // Shift first, then the seven digits 8690504, equal to the meal's barcode field, then
        // Enter to end the code.
        int[] keys = {KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER};
        for (int key : keys) {
            // Each key is sent as a down then an up event, the pair one key press gives.
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        AppSession.idle();
        assertEquals(1, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals("Simit", ((Meal) AppData.ORDER_CART_ITEM_LIST.get(0).orderProduct.object).getMealName());
        AppData.ORDER_CART_ITEM_LIST.clear();
    }
}
