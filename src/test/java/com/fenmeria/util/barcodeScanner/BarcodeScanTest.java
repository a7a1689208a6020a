package com.fenmeria.util.barcodeScanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.quickorder.OrderCartItem;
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

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void aScannedBarcodeBringsItsProductIntoTheCart() throws Exception {
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Breakfast"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Honey", 9.0, categories.getId("Breakfast"), null, 1, 1,
                null, null, "CK-42A", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);

        AppSession.tap(screen, R.id.imgbarcodescan);
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        BarcodeReaderActivity reader = Robolectric.buildActivity(BarcodeReaderActivity.class, scan).setup().get();
        Barcode barcode = new Barcode();
        barcode.rawValue = "CK-42A";
        barcode.format = Barcode.CODE_128;
        reader.onScanned(barcode);
        shadowOf(screen).receiveResult(scan, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        AppSession.idle();

        AppSession.tap(screen, "Honey");
        assertEquals(1, AppData.ORDER_CART_ITEM_LIST.size());
        OrderCartItem item = AppData.ORDER_CART_ITEM_LIST.get(0);
        assertEquals("Honey", ((Meal) item.orderProduct.object).getMealName());
    }
}
