/*
 * Lets the user enter an Ethernet printer's IP address, port and code page for either the cash
 * printer (printerKey 1) or the kitchen printer (printerKey 2), connects on a background thread
 * and, on success, stores those settings. onCreate gets the settings and printer services from the
 * app's Dagger component, reads printerKey from the launching intent and pre-fills the fields from
 * the matching AppData values. onClickConnect copies the entered values into AppData before
 * connecting, and the settings writes after a successful connect read them back from there. A
 * successful connect also posts a message to an EthernetPrinterConnectedHandler. notifyObservers
 * reports the connection flag for the current printerKey to every observer registered in AppData.
 */
package com.fenmeria.util.printer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.activity.EthernetPrinterConnectedHandler;
import com.fenmeria.cashObserver.PrinterConObservable;
import com.fenmeria.cashObserver.PrinterConObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.services.PrinterServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;


import java.util.ArrayList;
import java.util.Objects;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * printerKey selects which set of AppData values, cash or kitchen, each handler reads and writes.
 * With a printerKey other than 1 or 2 the fields are not pre-filled, and both click handlers do
 * nothing.
 */
public class Activity_Ethernet extends FragmentActivity implements PrinterConObservable {
    public Context thisCon = null;

    public EditText edtIP = null;
    public EditText edtPort = null;
    public EditText edtCodePage = null;
    public TextView txtTips = null;
    /**
     * Filled in onCreate only for printerKey 1 or 2; if getPrinterList throws, the stack trace is
     * printed and the list stays empty.
     */
    public ArrayList printerModelList = new ArrayList<>();
    public ProgressBar pro_bar;

    public SettingsService settingsService;
    public PrinterServiceImpl printerService;
    public EthernetPrinterConnectedHandler handler;
    /**
     * notifyObservers reports this flag when printerKey is 1, and mIsPrinterConnectedKitchen for
     * any other key.
     */
    public boolean mIsPrinterConnected;
    public boolean mIsPrinterConnectedKitchen;
    /**
     * Stays 0 when the intent carries no extras, and Bundle.getInt also returns 0 when the key is
     * absent.
     */
    public int printerKey;
    public static Activity_Ethernet INSTANCE = null;
    public PrinterSelectionCloudHelper printerSelectionCloudHelper;

    public static final Logger log = LoggerFactory.getLogger(Activity_Ethernet.class);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws at once if the application component has not been built, rather
        // than failing later inside the cast. The cast to DaggerAppComponent is what exposes the
        // printer-service provider used a few lines down.
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        settingsService = ((DaggerAppComponent) component).getSettingsService();
        AppComponent printerComponent = AppData.mainApplication.component;
        Objects.requireNonNull(printerComponent);
        printerService = (PrinterServiceImpl) ((DaggerAppComponent) printerComponent).providegetPrinterServiceProvider.get();
        printerSelectionCloudHelper = new PrinterSelectionCloudHelper();

        // Both layouts must define every view id looked up below, because findViewById results are
        // used without null checks.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            setContentView(R.layout.activity_wifi);
        } else {
            setContentView(R.layout.activity_wifi_tablet);
        }
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        // Without extras printerKey stays 0, so neither the printer-list load nor the field
        // pre-fill runs.
        if (extras != null) {
            printerKey = extras.getInt("printerKey");
        }

        // Both keys load the same list; only the pre-filled AppData values differ between cash and
        // kitchen.
        if (printerKey == 1) {
            try {
                printerModelList = printerService.getPrinterList();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (printerKey == 2) {
            try {
                printerModelList = printerService.getPrinterList();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        thisCon = this.getApplicationContext();
        edtIP = (EditText) findViewById(R.id.txtIPAddress);
        edtPort = (EditText) findViewById(R.id.wifiPort);
        edtCodePage = (EditText) findViewById(R.id.codePage);
        txtTips = (TextView) findViewById(R.id.txtTips);
        pro_bar = (ProgressBar) findViewById(R.id.pro_bar);
        TextView txtSystemIp = (TextView) this.findViewById(R.id.txtSystemIp);
        txtSystemIp.setText(AppData.localIPAddress);
        String localIPAddress = txtSystemIp.getText().toString();
        if (printerKey == 1) {
            edtIP.setText(AppData.EthPrinterIpAddressCash);
            edtPort.setText(AppData.EthPrinterIpPortCash);
            edtCodePage.setText(AppData.EthPrinterCodePageCash);
        } else if (printerKey == 2) {
            edtIP.setText(AppData.EthPrinterIpAddressKitchen);
            edtPort.setText(AppData.EthPrinterIpPortKitchen);
            edtCodePage.setText(AppData.EthPrinterCodePageKitchen);
        }
        // The connect threads post their success message to this handler, so it must exist before
        // the Connect button can be used.
        this.handler = new EthernetPrinterConnectedHandler(this, 20);
    }

    /**
     * Time of the last button click, for isClickEvent.
     */
    private static long lastClickTime;

    /**
     * True for a click that comes within a second of the previous one (a double tap), which the
     * buttons ignore so a connect does not start twice.
     */
    public static synchronized boolean isClickEvent() {
        long now = System.currentTimeMillis();
        // Worked example: on the first call lastClickTime is 0, so the difference is far above
        // 1000 and the call returns false. A second call 400 ms later returns true. Because
        // lastClickTime is updated even on a rejected click, taps every 900 ms keep being
        // rejected. The field is static, so the Connect and Cancel buttons share one timer.
        boolean repeated = now - lastClickTime < 1000;
        lastClickTime = now;
        return repeated;
    }

    public final void notifyObservers() {
        // Each observer gets a flag and a key. Key 1 goes with the cash flag; every other
        // printerKey, including 0, sends the kitchen flag with key 2.
        for (PrinterConObserver observer : AppData.M_PRINTER_CON_OBSERVERS) {
            if (printerKey == 1) {
                observer.onPrinterConnectionChanged(mIsPrinterConnected, 1);
            } else {
                observer.onPrinterConnectionChanged(mIsPrinterConnectedKitchen, 2);
            }
        }
    }


    /**
     * Both branches follow the same steps: ignore a double tap, close the old connection, copy the
     * fields into AppData, require an IP, then connect on a new thread and persist the settings on
     * success.
     */
    public void onClickConnect(View v) {
        if (printerKey == 1) {
            if (isClickEvent()) {
                return;
            }

            try {
                // Close the previous cash printer connection if a port was saved
                if (!AppData.EthPrinterIpPortCash.isEmpty()) {
                    AppData.printerCash = new Printer();
                    AppData.printerCash.closeCash();
                }

                // Trimmed values that are empty leave the previous AppData address or port in
                // place. The code page is stored untrimmed, even when it is empty.
                final String ip = edtIP.getText().toString().trim();
                final String strPort = edtPort.getText().toString().trim();

                if (!ip.isEmpty()) {
                    AppData.EthPrinterIpAddressCash = ip;
                }

                if (!strPort.isEmpty()) {
                    AppData.EthPrinterIpPortCash = strPort;
                }

                AppData.EthPrinterCodePageCash = edtCodePage.getText().toString();

                // This check comes after the AppData writes, so a missing IP still updates the
                // saved port and code page in memory before the toast returns.
                if (ip.isEmpty()) {
                    Toast.makeText(thisCon, R.string.activity_wifi_noIP, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Every failure path below hides the bar again on the UI thread.
                pro_bar.setVisibility(View.VISIBLE);
                // The connect runs off the UI thread. Anything that touches views goes back
                // through runOnUiThread.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // Fails on an invalid port
                            int ipPort = Integer.parseInt(strPort);

                            AppData.printerCash = new Printer();
                            boolean btnPrinting = AppData.printerCash.connectCash();
                            // A false result from connectCash shows the same connection-error text
                            // as a thrown exception.
                            if (!btnPrinting) {
                                runOnUiThread(() -> {
                                    pro_bar.setVisibility(View.GONE);
                                    txtTips.setText(thisCon.getString(R.string.activity_main_connecterr));
                                });
                            } else {
                                // The message carries no data; its arrival alone tells the handler
                                // the cash printer connected.
                                Message msg = new Message();
                                Activity_Ethernet.this.handler.sendMessage(msg);

                                try {
                                    AppData.printerTypeCash = "Ethernet Printer_Cash";
                                    // The printer type is saved before the address, port and code
                                    // page, under fixed keys that must match whatever reads these
                                    // settings back.
                                    settingsService.insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                                    log.info("PrinterType stored (" + AppData.printerTypeCash + ")");

                                    if (AppData.printerTypeCash.equals("Ethernet Printer_Cash")) {
                                        settingsService.insertOrUpdate("ETH_PRINTER_IP_ADDR_CASH", AppData.EthPrinterIpAddressCash);
                                        settingsService.insertOrUpdate("ETH_PRINTER_IP_PORT_CASH", AppData.EthPrinterIpPortCash);
                                        settingsService.insertOrUpdate("ETH_PRINTER_CODE_PAGE_CASH", AppData.EthPrinterCodePageCash);
                                        log.info("EthPrinterIpAddressCash & EthPrinterIpPortCash stored (" + AppData.EthPrinterIpAddressCash + ":" + AppData.EthPrinterIpPortCash + ")");
                                    }
                                    printerSelectionCloudHelper.setCash(thisCon);
                                } catch (Throwable throwable) {
                                    // A storage or cloud-helper failure is logged and shown
                                    // through Util.getErrorAndShowMsg, but the printer stays
                                    // connected.
                                    log.error("ETH_PRINTER_IP_ADDR/ETH_PRINTER_IP_PORT insert ERROR:" + Util.getErrorAndShowMsg(throwable, Activity_Ethernet.this));
                                }


                            }
                        } catch (Exception ex) {
                            // This catch includes NumberFormatException from the port parse. For
                            // example, port "abc", or an empty port field even when AppData kept
                            // an older port, ends here and shows the connection error.
                            runOnUiThread(() -> {
                                pro_bar.setVisibility(View.GONE);
                                txtTips.setText(thisCon.getString(R.string.activity_main_connecterr));
                            });
                        }
                    }

                    ;
                }.start();
            } catch (Exception ex) {
                // This catches failures on the UI thread before the thread starts, such as one
                // from closeCash.
                Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickConnect " + ex.getMessage());
                runOnUiThread(() -> {
                    pro_bar.setVisibility(View.GONE);
                    txtTips.setText(thisCon.getString(R.string.activity_main_connecterr));
                });
            }
        } else if (printerKey == 2) {
            if (isClickEvent()) {
                return;
            }

            try {
                // Close the previous kitchen printer connection if a port was saved
                if (!AppData.EthPrinterIpPortKitchen.isEmpty()) {
                    AppData.printerKitchen = new Printer();
                    AppData.printerKitchen.closeKitchen();
                }

                final String ip = edtIP.getText().toString().trim();
                final String port = edtPort.getText().toString().trim();

                if (!ip.isEmpty()) {
                    AppData.EthPrinterIpAddressKitchen = ip;
                }

                if (!port.isEmpty()) {
                    AppData.EthPrinterIpPortKitchen = port;
                }

                AppData.EthPrinterCodePageKitchen = edtCodePage.getText().toString();

                // As in the cash branch, the port and code page are already written to AppData
                // when an empty IP stops here.
                if (ip.isEmpty()) {
                    Toast.makeText(thisCon, R.string.activity_wifi_noIP, Toast.LENGTH_SHORT).show();
                    return;
                }
                pro_bar.setVisibility(View.VISIBLE);
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // Fails on an invalid port
                            int ipPort = Integer.parseInt(port);
                            AppData.printerKitchen = new Printer();
                            // A false return leaves AppData.printerKitchen set to the new,
                            // unconnected Printer and only shows the error text.
                            boolean btnPrinting = AppData.printerKitchen.connectKitchen();
                            if (!btnPrinting) {
                                runOnUiThread(() -> {
                                    pro_bar.setVisibility(View.GONE);
                                    txtTips.setText(thisCon.getString(R.string.activity_main_connecterr));
                                });
                            } else {
                                Message msg = new Message();
                                Activity_Ethernet.this.handler.sendMessage(msg);

                                try {
                                    AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
                                    settingsService.insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                                    log.info("PrinterType stored (" + AppData.printerTypeKitchen + ")");
                                    if (AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen")) {
                                        settingsService.insertOrUpdate("ETH_PRINTER_IP_ADDR_KITCHEN", AppData.EthPrinterIpAddressKitchen);
                                        settingsService.insertOrUpdate("ETH_PRINTER_IP_PORT_KITCHEN", AppData.EthPrinterIpPortKitchen);
                                        // This key is spelled with a double underscore, unlike the
                                        // cash key; anything reading it back must use the same
                                        // spelling.
                                        settingsService.insertOrUpdate("ETH_PRINTER__CODE_PAGE_KITCHEN", AppData.EthPrinterCodePageKitchen);
                                        log.info("EthPrinterIpAddressKitchen & EthPrinterIpPortKitchen stored (" + AppData.EthPrinterIpAddressKitchen + ":" + AppData.EthPrinterIpPortKitchen + ")");
                                    }
                                    // The application context is passed, so the helper does not
                                    // hold on to this activity.
                                    printerSelectionCloudHelper.setKitchen(thisCon);
                                } catch (Throwable throwable) {
                                    log.error("ETH_PRINTER_IP_ADDR/ETH_PRINTER_IP_PORT insert ERROR:" + Util.getErrorAndShowMsg(throwable, Activity_Ethernet.this));
                                }
                            }
                        } catch (Exception ex) {
                            // An invalid or empty kitchen port also lands here through
                            // NumberFormatException.
                            runOnUiThread(() -> {
                                pro_bar.setVisibility(View.GONE);
                                txtTips.setText(thisCon.getString(R.string.activity_main_connecterr));
                            });
                        }
                    }

                    ;
                }.start();
            } catch (Exception ex) {
                Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickConnect " + ex.getMessage());
                runOnUiThread(() -> {
                    pro_bar.setVisibility(View.GONE);
                    txtTips.setText(thisCon.getString(R.string.activity_main_connecterr));
                });
            }
        }
    }

    /**
     * Cancel uses the same static click timer as Connect, so tapping Cancel within a second of
     * Connect is ignored. With any printerKey other than 1 or 2 the activity does not close.
     */
    public void onClickCancel(View v) {
        if (printerKey == 1) {
            if (isClickEvent()) {
                return;
            }

            try {
                finish();
            } catch (Exception ex) {
                Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickCancel " + ex.getMessage());
            }
        } else if (printerKey == 2) {
            if (isClickEvent()) {
                return;
            }
            try {
                finish();
            } catch (Exception ex) {
                Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickCancel " + ex.getMessage());
            }
        }
    }
}
