package com.fenmeria.util.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.google.android.material.navigation.NavigationView;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A network receipt printer set up on the printer screen gets the receipt of a quick sale; the kitchen printer gets the ticket of a table order. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Test
    public void aQuickSaleIsPrintedOnTheNetworkPrinter() throws Exception {
        ServerSocket printer = paper();

        // A meal as meal management saves it, printed on the cash printer (printer selection 1).
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Drinks"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Tea", 12.5, categories.getId("Drinks"), null, 1, 1,
                null, null, "", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);

        // The cash printer settings open the network printer screen with printerKey 1.
        Activity_Ethernet setup = Robolectric.buildActivity(Activity_Ethernet.class,
                new Intent(screen, Activity_Ethernet.class).putExtra("printerKey", 1).putExtra("PN", "")).setup().get();
        ((EditText) setup.findViewById(R.id.txtIPAddress)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.wifiPort)).setText(String.valueOf(printer.getLocalPort()));
        AppSession.tap(setup, R.id.btnConnect);
        for (int i = 0; i < 100 && !setup.isFinishing(); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        assertEquals("Ethernet Printer_Cash", AppData.printerTypeCash);

        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        for (int i = 0; i < 100 && !receipt().contains("Tea"); i++) Thread.sleep(50);
        printer.close();
        assertTrue(receipt(), receipt().contains("Tea"));
        assertTrue(receipt(), receipt().contains("12"));
    }

    @Test
    public void aGivenTableOrderIsPrintedOnTheKitchenPrinter() throws Exception {
        ServerSocket printer = paper();

        // A meal printed in the kitchen (printer selection 2).
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Kitchen"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Lahmacun", 9.0, categories.getId("Kitchen"), null, 1, 1,
                null, null, "", 0.0, null, unit, 2, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Mutfak", Constants.RoleCode.CASH_REGISTER);

        // The kitchen printer settings open the network printer screen with printerKey 2.
        Activity_Ethernet setup = Robolectric.buildActivity(Activity_Ethernet.class,
                new Intent(screen, Activity_Ethernet.class).putExtra("printerKey", 2).putExtra("PN", "")).setup().get();
        ((EditText) setup.findViewById(R.id.txtIPAddress)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.wifiPort)).setText(String.valueOf(printer.getLocalPort()));
        AppSession.tap(setup, R.id.btnConnect);
        for (int i = 0; i < 100 && !setup.isFinishing(); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        assertEquals("Ethernet Printer_Kitchen", AppData.printerTypeKitchen);

        String table = AppSession.rows("SELECT TABLE_NAME FROM MEAL_TABLE WHERE ENABLED=1 ORDER BY ID").get(0).substring("TABLE_NAME=".length());
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_table_orders, 0);
        AppSession.idle();
        AppSession.tap(screen, table);
        AppSession.tap(screen, "Kitchen");
        AppSession.tap(screen, "Lahmacun");
        AppSession.tap(screen, R.id.btnOrderComplete);
        for (int i = 0; i < 100 && !receipt().contains("Lahmacun"); i++) Thread.sleep(50);
        printer.close();
        assertTrue(receipt(), receipt().contains("Lahmacun"));
    }

    @After
    public void noKitchenPrinter() {
        AppData.printerTypeKitchen = "NO Printer_Kitchen";
        AppData.printerKitchen = null;
    }

    /** A network printer on 127.0.0.1 that keeps what it is sent. */
    private ServerSocket paper() throws Exception {
        ServerSocket printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread paper = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) > 0; ) synchronized (printed) { printed.write(buf, 0, n); }
                    }
                }
            } catch (Exception closed) {
            }
        });
        paper.setDaemon(true);
        paper.start();
        return printer;
    }

    private String receipt() {
        synchronized (printed) {
            return new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
