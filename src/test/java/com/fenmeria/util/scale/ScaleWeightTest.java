package com.fenmeria.util.scale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import androidx.fragment.app.FragmentActivity;
import cn.zenmerel.ch34xuartdriver.CH34xUARTDriver;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.SettingsServiceImpl;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The USB scale on the quick order screen: the weight it sends becomes the quantity of the product being sold. */
@RunWith(RobolectricTestRunner.class)
public class ScaleWeightTest {
    private ServiceController<SerialUsbService> service;

    @After
    public void scaleOff() {
        if (service != null) service.destroy();
        AppData.isScaleEnabled = false;
        AppData.usbScale = null;
        AppData.scaleHelper = null;
        AppData.mScaleObserver.clear();
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void theWeighedAmountBecomesTheQuantity() throws Exception {
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Deli"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Cheese", 20.0, categories.getId("Deli"), null, 1, 1,
                null, null, "", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        // As the settings screen does when the user switches the scale on and picks the attached device.
        ((SettingsServiceImpl) AppData.mainApplication.component.getSettingsService()).insertOrUpdate("SCALE_ENABLED", "true");
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(SerialUsbService.class).create();
        UsbDevice scale = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1a86, 0x7523, 0xff, 0, 0, null, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(service.get().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(scale, true);
        AppData.usbScale = scale;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SerialUsbService.class), service.get().onBind(null));

        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Deli");
        AppSession.tap(screen, "Cheese");
        AppSession.tap(screen, R.id.imgscale);
        // The scale helper starts the scale service; Robolectric only records the start, so the test runs it.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SerialUsbService.class.getName().equals(started.getComponent().getClassName()));
        service.withIntent(started).startCommand(0, 1);

        CH34xUARTDriver.deviceSends("ST,GS,+  1.250kg\r\n".getBytes(StandardCharsets.US_ASCII));
        ScaleDialog dialog = (ScaleDialog) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("Scale");
        for (int i = 0; i < 100 && dialog.getWeight() == null; i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        AppSession.tap(screen, R.id.confirm_button);
        assertEquals(1.25, AppData.ORDER_CART_ITEM_LIST.get(0).quantity, 0.0);
    }
}
