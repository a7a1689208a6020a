/*
 * Drives the USB scale flow under Robolectric in two tests: one sells a product whose quantity
 * comes from the scale's reading, and the other picks the scale from the settings screen. Each
 * test builds its own SerialUsbService, places a fake USB-serial device in that service's shadow
 * UsbManager, and binds the application to it. Robolectric only records service starts, so each
 * test finds the recorded start intent and runs the service with it. After each test the service
 * is destroyed and the static scale state in AppData is reset. The usb helper builds the device
 * that both tests attach.
 */
package com.fenmeria.util.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import cn.zenmerel.ch34xuartdriver.CH34xUARTDriver;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.SettingsServiceImpl;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The USB scale on the quick order screen: the weight it sends becomes the quantity of the product being sold. */
@RunWith(RobolectricTestRunner.class)
public class ScaleWeightTest {
    private ServiceController<SerialUsbService> service;

    @After
    public void scaleOff() {
        // The service stays null if a test fails before building it, hence the check.
        if (service != null) service.destroy();
        // These AppData fields are static, so without this reset the scale flag, device, helper
        // and observers of one test would carry into the next.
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
        // The meal below takes this category's id, looked up by the name Deli.
        categories.insert(new MealCategory(-1L, "Deli"), Constants.DataOperationAction.LOCALDB.getAction());
        // Uses the first stored unit type's name, so the meal refers to a unit that exists; an
        // empty unit list would throw here.
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Cheese", 20.0, categories.getId("Deli"), null, 1, 1,
                null, null, "", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        // As the settings screen stores it once the picked scale opened: the login reads the ids, the scale is found by them.
        SettingsServiceImpl stored = (SettingsServiceImpl) AppData.mainApplication.component.getSettingsService();
        stored.insertOrUpdate("SCALE_ENABLED", "true");
        // String.valueOf stores the ids in decimal, so 0x1a86 is stored as 6790 and 0x7523 as
        // 29987, matching the device attached below.
        stored.insertOrUpdate("usbScaleVendorId", String.valueOf(0x1a86));
        stored.insertOrUpdate("usbScaleProductId", String.valueOf(0x7523));
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate only; the start command comes later, once the screen has asked
        // for it.
        service = Robolectric.buildService(SerialUsbService.class).create();
        // The second argument true gives the device permission in the shadow, so no permission
        // request is needed.
        shadowOf(service.get().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usb(0x1a86, 0x7523, 0xff, "USB2.0-Serial"), true);
        // Any bindService to this component in the app now gets this same service's binder, so the
        // screen talks to the instance the test controls.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SerialUsbService.class), service.get().onBind(null));

        // Logs in as a cashier, opens the Deli category, picks Cheese and presses the scale
        // button.
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Deli");
        AppSession.tap(screen, "Cheese");
        AppSession.tap(screen, R.id.imgscale);
        // The scale helper starts the scale service; Robolectric only records the start, so the test runs it.
        Intent started;
        // getNextStartedService pops recorded starts in order; other services are skipped, and if
        // none is SerialUsbService the loop ends in a NullPointerException.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SerialUsbService.class.getName().equals(started.getComponent().getClassName()));
        // Runs onStartCommand with the recorded intent, flags 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);

        // The scale dialog is found by the fragment tag Scale.
        ScaleDialog dialog = (ScaleDialog) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("Scale");
        // deviceSends feeds bytes as if they came from the scale; this frame reads 12.500 kg.
        CH34xUARTDriver.deviceSends("ST,GS,+ 12.500kg\r\n".getBytes(StandardCharsets.US_ASCII));
        // The fixed 300 ms lets the reading side take the frame before idle() runs the main
        // looper; the test then expects no weight for this reading.
        Thread.sleep(300);
        AppSession.idle();
        assertNull("too heavy for the scale's reading", dialog.getWeight());
        CH34xUARTDriver.deviceSends("ST,GS,+  1.250kg\r\n".getBytes(StandardCharsets.US_ASCII));
        // Polls up to 100 times 50 ms, five seconds, until the 1.250 kg frame gives the dialog a
        // weight.
        for (int i = 0; i < 100 && dialog.getWeight() == null; i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        AppSession.tap(screen, R.id.confirm_button);
        // The cart line's quantity must be exactly 1.25, the kilograms in the frame, with zero
        // tolerance.
        assertEquals(1.25, AppData.ORDER_CART_ITEM_LIST.get(0).quantity, 0.0);
    }

    /** Switch scale in Settings offers the attached devices; the picked one is opened, and switched on once it is. */
    @Test
    public void theScaleIsChosenInSettings() {
        // Opens the back office as a service user and its settings page from the drawer.
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        UsbDevice scale = usb(0x1a86, 0x7523, 0xff, "USB2.0-Serial");
        shadowOf(screen.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(scale, true);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(SerialUsbService.class).create();
        // The device goes into the service's UsbManager too, so the service finds the scale that
        // was picked from the list.
        shadowOf(service.get().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(scale, true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SerialUsbService.class), service.get().onBind(null));
        // Clicking switch_scale shows a dialog listing the attached devices by name.
        settings.findPreference("switch_scale").performClick();
        AppSession.idle();
        ListView devices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("USB2.0-Serial", devices.getAdapter().getItem(0).toString());
        // Picking item 0 starts SerialUsbService, which is run below in the same way as in the
        // first test.
        devices.performItemClick(null, 0, 0);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SerialUsbService.class.getName().equals(started.getComponent().getClassName()));
        service.withIntent(started).startCommand(0, 1);
        AppSession.idle();

        // Once the service has run, the checkbox is checked and the settings table holds
        // SCALE_ENABLED=true and the vendor id in decimal, 6790.
        assertTrue(((CheckBoxPreference) settings.findPreference("switch_scale")).isChecked());
        assertEquals(List.of("VALUE=true"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "SCALE_ENABLED"));
        assertEquals(List.of("VALUE=" + 0x1a86), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "usbScaleVendorId"));
    }

    /** A plugged USB device with one interface of the given class (7 for a printer, 0xff for a USB-serial scale). */
    public static UsbDevice usb(int vendor, int product, int interfaceClass, String name) {
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        UsbInterface iface = new UsbInterface(0, 0, null, interfaceClass, 0, 0);
        // An empty endpoint array; only the interface class tells the device kinds apart here.
        iface.setEndpoints(new UsbEndpoint[0]);
        config.setInterfaces(new UsbInterface[] {iface});
        // The path ends in product % 7 + 2: for 0x7523, which is 29987, 29987 % 7 is 6, giving
        // /dev/bus/usb/001/008.
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + (product % 7 + 2), vendor, product, 0, 0, 0, null, name, "1.0",
                new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }
}
