/*
 * Sends order tickets to two Bluetooth printers, a cash printer and a kitchen printer, over RFCOMM
 * sockets held in AppData. The reset-and-init methods close any old socket, check the stored MAC
 * address, look up the device and connect. The print methods reuse a connected socket or call
 * those methods once, then keep the socket's output stream in the static osCash or osKitchen
 * field. Text built by Commands may have Turkish letters removed, is encoded with the charset
 * chosen for that printer, and is written after a font-size command. The cut and cash-drawer
 * helpers write to those same static streams, so they do nothing until a print method has set
 * them.
 */
package com.fenmeria.util.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderDataForPrint;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BluetoothPrinter {

    public static final Logger log = LoggerFactory.getLogger(BluetoothPrinter.class);
    // Define a regex pattern for Bluetooth addresses
    public static final Pattern BLUETOOTH_ADDRESS_PATTERN =
            Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");


    /**
     * Stream of the cash printer socket. It is set only by printOrderBluetoothPrinterCash and read
     * by cutPartCash and the two drawer methods. It stays null until a cash print has connected,
     * and resetAndInitConnectionCash does not clear it, so it keeps the last stream that was
     * obtained.
     */
    public static OutputStream osCash = null;
    /**
     * Stream of the kitchen printer socket. It is set only by printOrderBluetoothPrinterKitchen
     * and read by cutPartKitchen, and, like osCash, it is not cleared when the kitchen socket is
     * reset.
     */
    public static OutputStream osKitchen = null;

    /**
     * Set at the start of each print method from the Dagger component. Only the kitchen path uses
     * it, casting it to UserServiceImpl to check the double-print authorization.
     */
    public UserService userService;
    /**
     * Creating an instance at once tries to connect the cash printer, but not the kitchen one, so
     * the first cash print can find a connected socket. Any failure is only logged inside that
     * method and does not stop construction.
     */
    public BluetoothPrinter() {

        resetAndInitConnectionCash();

    }

    /**
     * The change2PC857 function is used to convert a string into a byte array.
     * It takes in two parameters: printerNo and text.  The printerNo parameter
     * is used to determine which printer the text will be sent to, and the text
     * parameter contains the string that will be converted into bytes.
     *
     * @param printerNo  Determine which printer to use (1 = cash, otherwise kitchen)
     * @param text String text message that will be encoded to bytes with the charset configured for that printer
     *
     * @return Bytes of the string in the configured charset (ISO-8859-1 by default)
     */
    public static byte[] change2PC857(int printerNo,String text) {

        // If the chosen charset is unsupported, the catch below leaves this one zero byte in
        // place, and that single byte is what gets printed instead of the text.
        byte[] changeToByte = new byte[]{0};

        // A printerNo of 1 selects the cash charset option. Any other value, such as the 2 passed
        // by the kitchen print, selects the kitchen option.
        if(printerNo == 1) {
            try {
                // The option is compared with the description of each PrinterCharsetOptionCode
                // entry in turn, and the first match picks the Java charset name. An option
                // matching no entry falls through to ISO-8859-1.
                if(AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.TR.getDescription())) {
                    changeToByte = text.getBytes("IBM857");
                }else if(AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.RU.getDescription())){
                    changeToByte = text.getBytes("TIS620");
                }else if(AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.AR.getDescription())){
                    changeToByte = text.getBytes("ISO-8859-6");
                }else if(AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.TH.getDescription())){
                    changeToByte = text.getBytes("TIS620");
                }else if(AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.EL.getDescription())){
                    changeToByte = text.getBytes("ISO-8859-7");
                }else if(AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.AZ.getDescription())){
                    changeToByte = text.getBytes("ISO-8859-5");
                }else if(AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.ZH.getDescription())){
                    changeToByte = text.getBytes("GB2312");
                }else{
                    changeToByte = text.getBytes("ISO-8859-1");
                }
            } catch (UnsupportedEncodingException e1) {
                // The error is only printed as a stack trace and not rethrown, so the caller still
                // writes the fallback byte to the printer.
                e1.printStackTrace();
            }
        } else {
            // Same mapping as the cash branch, but it reads AppData.charsetOptionKitchen, so the
            // two printers can use different charsets for the same text.
            try {
                if(AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.TR.getDescription())) {
                    changeToByte = text.getBytes("IBM857");
                }else if(AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.RU.getDescription())){
                    changeToByte = text.getBytes("TIS620");
                }else if(AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.AR.getDescription())){
                    changeToByte = text.getBytes("ISO-8859-6");
                }else if(AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.TH.getDescription())){
                    changeToByte = text.getBytes("TIS620");
                }else if(AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.EL.getDescription())){
                    changeToByte = text.getBytes("ISO-8859-7");
                }else if(AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.AZ.getDescription())){
                    changeToByte = text.getBytes("ISO-8859-5");
                }else if(AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.ZH.getDescription())){
                    changeToByte = text.getBytes("GB2312");
                }else{
                    changeToByte = text.getBytes("ISO-8859-1");
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        return changeToByte;
    }

    /**
     * To convert chars in Turkish to English.
     *
     * @param text String text message that will be encoded.
     *
     * @return Text message.
     */
    public static String clearTurkishChars(String text){

        String resultStr = "";

        // Each of six Turkish letters, lower and upper case, is replaced by its plain ASCII
        // letter, and every other character is left as it is. For example, "Şiş Köfte" becomes
        // "Sis Kofte". A null text throws NullPointerException.
        resultStr = text.replace("ı","i").replace("İ","I")
                .replace("ş","s").replace("Ş","S")
                .replace("ğ","g").replace("Ğ","G")
                .replace("ç","c").replace("Ç","C")
                .replace("ö","o").replace("Ö","O")
                .replace("ü","u").replace("Ü","U");

        return resultStr;

    }

    /**  This function is used to close the Bluetooth connection.
     *
     * @param mBTSocket : A bluetooth socket, may be null
     */
    public static void closeSocket(BluetoothSocket mBTSocket) {
        // A null socket is skipped but "SocketClosed" is still logged. An IOException from close
        // is only logged, so callers can set their field to null right after calling this.
        Logger log = BluetoothPrinter.log;
        try {
            if (mBTSocket != null) {
                mBTSocket.close();

            }
            log.info("SocketClosed");
        } catch (IOException ee) {
            log.info("CouldNotCloseSocket");
        }

    }


    public static void cut(OutputStream os) {
        Logger log = BluetoothPrinter.log;
        try {
            if (os != null) {
                // ESC_d is written ahead of the cut command on every cut.
                os.write(Commands.ESC_d);
                // Both sides of this comparison are fixed strings, so PAPER_PART_CUT is the
                // command written and the PAPER_FULL_CUT branch is not reached.
                if ("PART".toUpperCase().equals("PART")) {
                    os.write(Commands.PAPER_PART_CUT);
                } else {
                    os.write(Commands.PAPER_FULL_CUT);
                }
            } else {
                log.info("BluetoothPrinter os is NULL, skipped cut!");
            }

        }catch (IOException e){
            log.error("BluetoothPrinter -> printTestPageKitchen(Activity activity) -> Error", e);
        }
    }

    public static void cutPartCash() {
        // Delegates to cut with the stream last obtained by the cash print. It never connects, so
        // calling it before any cash print only logs.
        Logger log = BluetoothPrinter.log;
        if (osCash != null) {
            log.info("BPrinter cutPartCash");
            cut(osCash);
        } else {
            log.info("osCash is NULL");
        }

    }

    public static void cutPartKitchen() {
        // Called from the kitchen print after its copies are written. Like cutPartCash, it never
        // connects and only logs when osKitchen is null.
        Logger log = BluetoothPrinter.log;
        if (osKitchen != null) {
            log.info("BPrinter cutPartKitchen");
            cut(osKitchen);
        } else {
            log.info("osKitchen is NULL");
        }

    }


    /**
     * Open the cash drawer connected to pin 2 of the cash printer.
     */
    public static void openCashDrawerPin2() {
        // Writes the kick command straight to osCash. Any exception, such as an IOException from a
        // stream whose socket was closed, is logged and swallowed, so the caller's flow continues.
        Logger log = BluetoothPrinter.log;
        try {
            if (osCash != null) {
                log.info("BPrinter openCashDrawerPin2");
                osCash.write(Commands.CD_KICK_2);
            } else {
                log.info("osCash is NULL");
            }
        }
        catch (Exception e){

            log.error("openCashDrawerPin2: " + Util.getErrorMsg(e));
        }
    }

    /**
     * Open the cash drawer connected to pin 5 of the cash printer.
     */
    public static void uopenCashDrawerPin5() {
        // Same as openCashDrawerPin2, but it sends the pin 5 command.
        // printOrderBluetoothPrinterCash always sends both, so a drawer wired to either pin is
        // kicked.
        Logger log = BluetoothPrinter.log;
        try {
            if (osCash != null) {
                log.info("BPrinter uopenCashDrawerPin5");
                osCash.write(Commands.CD_KICK_5);
            } else {
                log.info("osCash is NULL");
            }
        }
        catch (Exception e){
            log.error("uopenCashDrawerPin5: " + Util.getErrorMsg(e));
        }
    }



    /**
     * Reset and initialize the Bluetooth connection for the cash printer.
     * This method closes any existing Bluetooth socket for the cash printer,
     * retrieves the default Bluetooth adapter, and establishes a new connection
     * using the configured device address.
     */
    public static void resetAndInitConnectionCash() {
        // The old socket is closed and nulled first, so every early return below leaves the field
        // null rather than pointing at a closed socket.
        if (AppData.mBluetoothSocketCash != null) {
            try {
                AppData.mBluetoothSocketCash.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            AppData.mBluetoothSocketCash = null;
        }

        // The adapter is kept in AppData and shared with the kitchen method, which overwrites it
        // the same way. A null adapter means the device has no Bluetooth support.
        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (AppData.mBluetoothAdapter != null) {
            if (AppData.mBluetoothAdapter.isEnabled()) {
                // Validate the address from AppData before using it
                String deviceAddress = AppData.bluetoothprinterdiviceaddressCash;
                // An empty address, or one that is not six hex pairs joined by ':' or '-', stops
                // the method here. For example, "00:11:22:33:44:55" passes and "0011.2233.4455" is
                // rejected. Unlike the failures below, this path keeps the stored address.
                if (TextUtils.isEmpty(deviceAddress) || !BLUETOOTH_ADDRESS_PATTERN.matcher(deviceAddress).matches()) {
                    log.error("resetAndInitConnectionCash: Invalid Bluetooth MAC address: {}", AppData.bluetoothprinterdiviceaddressCash);
                    return; // Do not proceed if address is invalid
                }

                try {
                    // Any Throwable from getRemoteDevice is caught. The stored address is then
                    // cleared, so later calls stop at the validation above until a new address is
                    // set.
                    AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter.getRemoteDevice(deviceAddress);
                } catch (Throwable t) {
                    log.error("CouldNotConnectToSocket", t);
                    closeSocket(AppData.mBluetoothSocketCash);
                    AppData.mBluetoothSocketCash = null;
                    AppData.bluetoothprinterdiviceaddressCash = ""; // Reset invalid address
                    return;
                }

                try {
                    if (AppData.mBluetoothDeviceCash != null) {
                        AppData.mBluetoothDeviceCash.getUuids();
                        UUID uuid = Util.getUUID();
                        // An insecure RFCOMM socket is created for the UUID from Util.getUUID.
                        // connect() blocks until the link is up or throws IOException, so this
                        // call can hold the calling thread for a while.
                        AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash.createInsecureRfcommSocketToServiceRecord(uuid);
                        AppData.mBluetoothSocketCash.connect();
                    } else {
                        log.warn("resetAndInitConnectionCash: mBluetoothDeviceCash is null despite earlier checks for address: {}", AppData.bluetoothprinterdiviceaddressCash);
                    }
                } catch (IOException e) {
                    // An IOException and a missing-permission SecurityException are handled the
                    // same way: the half-made socket is closed and nulled, and the address is
                    // cleared so the next print does not retry it.
                    log.error("resetAndInitConnectionCash->CouldNotConnectToSocket", e);
                    closeSocket(AppData.mBluetoothSocketCash);
                    AppData.mBluetoothSocketCash = null;
                    AppData.bluetoothprinterdiviceaddressCash = "";
                } catch (SecurityException se) {
                    log.error("resetAndInitConnectionCash->SecurityException: Missing Bluetooth permission (e.g., BLUETOOTH_CONNECT). Error: {}", se.getMessage());
                    closeSocket(AppData.mBluetoothSocketCash);
                    AppData.mBluetoothSocketCash = null;
                    AppData.bluetoothprinterdiviceaddressCash = "";
                }
            } else {
                log.warn("resetAndInitConnectionCash: Bluetooth is not enabled.");
            }
        } else {
            log.error("resetAndInitConnectionCash: BluetoothAdapter is null.");
        }
    }

    /**
     * Reset and initialize the Bluetooth connection for the kitchen printer.
     * This method closes any existing Bluetooth socket for the kitchen printer,
     * retrieves the default Bluetooth adapter, and establishes a new connection
     * using the configured device address.
     */
    public static void resetAndInitConnectionKitchen() {
        // Mirrors resetAndInitConnectionCash step for step, but uses the kitchen socket, device
        // and address fields. Only AppData.mBluetoothAdapter is shared between the two.
        if (AppData.mBluetoothSocketKitchen != null) {
            try {
                AppData.mBluetoothSocketKitchen.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            AppData.mBluetoothSocketKitchen = null;
        }

        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (AppData.mBluetoothAdapter != null) {
            if (AppData.mBluetoothAdapter.isEnabled()) { // Check if Bluetooth is on
                // Validate the address from AppData before using it
                String deviceAddress = AppData.bluetoothprinterdiviceaddressKitchen;
                if (TextUtils.isEmpty(deviceAddress) || !BLUETOOTH_ADDRESS_PATTERN.matcher(deviceAddress).matches()) {
                    log.error("resetAndInitConnectionKitchen: Invalid Bluetooth MAC address: {}", AppData.bluetoothprinterdiviceaddressKitchen);
                    return; // Do not proceed if address is invalid
                }

                try {
                    AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(deviceAddress);
                } catch (Throwable t) {
                    log.error("resetAndInitConnectionKitchen->CouldNotConnectToSocket", t);
                    closeSocket(AppData.mBluetoothSocketKitchen);
                    AppData.mBluetoothSocketKitchen = null;
                    // Clearing the address makes later kitchen prints fail at validation and
                    // return early, instead of repeating a lookup that has already failed.
                    AppData.bluetoothprinterdiviceaddressKitchen = ""; // Reset invalid address
                    return;
                }

                try {
                    if (AppData.mBluetoothDeviceKitchen != null) {
                        AppData.mBluetoothDeviceKitchen.getUuids();
                        UUID uuid = Util.getUUID();
                        AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(uuid);
                        AppData.mBluetoothSocketKitchen.connect();
                    } else {
                        log.warn("resetAndInitConnectionKitchen: mBluetoothDeviceKitchen is null despite earlier checks for address: {}", AppData.bluetoothprinterdiviceaddressKitchen);
                    }
                } catch (IOException e) {
                    log.error("resetAndInitConnectionKitchen->CouldNotConnectToSocket", e);
                    // After this cleanup mBluetoothSocketKitchen is null, so
                    // printOrderBluetoothPrinterKitchen sees no connected socket and returns
                    // without printing.
                    closeSocket(AppData.mBluetoothSocketKitchen);
                    AppData.mBluetoothSocketKitchen = null;
                    AppData.bluetoothprinterdiviceaddressKitchen = "";
                } catch (SecurityException se) {
                    log.error("resetAndInitConnectionKitchen->SecurityException: Missing Bluetooth permission (e.g., BLUETOOTH_CONNECT). Error: {}", se.getMessage());
                    closeSocket(AppData.mBluetoothSocketKitchen);
                    AppData.mBluetoothSocketKitchen = null;
                    AppData.bluetoothprinterdiviceaddressKitchen = "";
                }
            } else {
                log.warn("resetAndInitConnectionKitchen: Bluetooth is not enabled.");
            }
        } else {
            log.error("resetAndInitConnectionKitchen: BluetoothAdapter is null.");
        }
    }

    /**
     * Prints the cashier ticket and may then open the cash drawer. If no connected socket can be
     * obtained after one reconnect, it returns before building text and before any drawer kick.
     */
    public final void printOrderBluetoothPrinterCash(LinkedList testOrder, long orderId, Order order, RestaurantData restaurantData, PocketOrder pocketOrder, MealTableHistory mealTableHistory, MenuService menuService, PropertyService propertyService){

        AppComponent appComponent = AppData.mainApplication.component;
        // A missing component fails at once with NullPointerException, before any printer work is
        // done.
        Objects.requireNonNull(appComponent);
        userService = ((DaggerAppComponent) appComponent).getUserService();

        log.info("printOrderBluetoothPrinterCash");


        try {
            // A socket that is already connected is reused. Otherwise exactly one reconnect is
            // tried, and if the socket is still not connected the method logs the order id and
            // returns.
            if (AppData.mBluetoothSocketCash != null && AppData.mBluetoothSocketCash.isConnected()) {
                osCash = AppData.mBluetoothSocketCash.getOutputStream();
            } else {

                resetAndInitConnectionCash();

                if (AppData.mBluetoothSocketCash != null && AppData.mBluetoothSocketCash.isConnected()) {
                    osCash = AppData.mBluetoothSocketCash.getOutputStream();
                } else {
                    log.error("printOrderBluetoothPrinterCash -> Could not connect to cash printer for order: {}", orderId);
                    return;
                }
            }
        } catch (IOException e) {
            log.error("printOrderBluetoothPrinterCash -> Could not get OutputStream for cash printer. Order ID: {}.", orderId, e);
            return;
        }

        Commands commands = new Commands();

        // The ticket text is built only once the stream is known to be available, with the line
        // length taken from AppData.printLenghtCash.
        StringBuilder testOrderPrint = commands.createPrintDataForCashier(AppData.printLenghtCash,testOrder,order,restaurantData,pocketOrder,mealTableHistory,menuService,propertyService);

        log.info(testOrderPrint.toString());

        try {

            // The font command is sent before the text. A value not listed, such as an empty
            // string, sends nothing, so the printer keeps its current font. "TXT_SMALL" is sent as
            // TXT_FONT_BA.
            switch (AppData.printFontSizeCash) {

                case "TXT_2HEIGHT":
                    osCash.write(Commands.TXT_2HEIGHT);
                    break;
                case "TXT_2WIDTH":
                    osCash.write(Commands.TXT_2WIDTH);
                    break;
                case "TXT_4SQUARE":
                    osCash.write(Commands.TXT_4SQUARE);
                    break;
                case "TXT_SMALL":
                    osCash.write(Commands.TXT_FONT_BA);
                    break;
                case "TXT_NORMAL":
                    osCash.write(Commands.TXT_NORMAL);
                    break;
                default:
                    break;
            }

            // With printEngCharsCash set, Turkish letters are replaced by ASCII before encoding,
            // so they print the same whatever cash charset is chosen.
            if(AppData.printEngCharsCash){
                osCash.write(change2PC857(1,clearTurkishChars(testOrderPrint.toString())));
            }else{
                osCash.write(change2PC857(1,testOrderPrint.toString()));
            }

            // With double print on and Wait off, the same encoded text is written a second time at
            // once, with no cut between the copies. With Wait on, the arguments are kept in
            // AppData.secondPrintDataCash for a later print instead.
            if(AppData.isDoublePrintCash && !AppData.isDoublePrintCashWait){

                if(AppData.printEngCharsCash){
                    osCash.write(change2PC857(1,clearTurkishChars(testOrderPrint.toString())));
                }else{
                    osCash.write(change2PC857(1,testOrderPrint.toString()));
                }

            }else if(AppData.isDoublePrintCash){

                AppData.secondPrintDataCash = new OrderDataForPrint(testOrder, orderId,order,restaurantData,pocketOrder,mealTableHistory,menuService,propertyService);

            }


        }
        catch (Exception e){
            // Any write error is only logged. The drawer step below still runs even if the ticket
            // did not print.
            log.error("printOrderBluetoothPrinterCash: " + Util.getErrorMsg(e));
        }


        // Both branches scan the payments the same way and differ only in their log text.
        // isPayCash is true when any payment has the CASH type code, and an empty payment list
        // leaves it false.
        if(AppData.isTableOrder){
            log.info("isTableOrder- > True");
            boolean isPayCash = false;

            for(Order.Payment payment : order.getPaymentList()){
                if(payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()){
                    isPayCash = true;
                    break;
                }
            }

            // Only these two exact option strings open the drawer: "All Payment" opens it for
            // every order, and "Only Cash Payment" opens it only when isPayCash is true. Any other
            // value opens nothing.
            if(AppData.cashDrawerOption.equals("Cash Drawer Enable For All Payment")){

                openCashDrawerPin2();
                uopenCashDrawerPin5();
                log.info("checkAndOpenCashDriver(TableOrder): CASH_DRAWER_OPTION_ALL, open cash drawer");

            }else if(AppData.cashDrawerOption.equals("Cash Drawer Enable For Only Cash Payment") && isPayCash ){

                openCashDrawerPin2();
                uopenCashDrawerPin5();
                log.info("checkAndOpenCashDriver(TableOrder): CASH_DRAWER_OPTION_CASH, open cash drawer");
            }

        }else{

            boolean isPayCash = false;

            // Same scan as the table-order branch. The loop breaks at the first cash payment, so a
            // single cash line among several card payments is enough for the cash-only option.
            for(Order.Payment payment : order.getPaymentList()){
                if(payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()){
                    isPayCash = true;
                    break;
                }
            }

            log.info("isTableOrder- > False");
            if(AppData.cashDrawerOption.equals("Cash Drawer Enable For All Payment")){

                openCashDrawerPin2();
                uopenCashDrawerPin5();

                log.info("checkAndOpenCashDriver: CASH_DRAWER_OPTION_ALL, open cash drawer");

            }else if(AppData.cashDrawerOption.equals("Cash Drawer Enable For Only Cash Payment") && isPayCash ){

                openCashDrawerPin2();
                uopenCashDrawerPin5();

                log.info("checkAndOpenCashDriver: CASH_DRAWER_OPTION_CASH, open cash drawer");

            }

        }

    }

    /**
     * Prints the kitchen ticket. It follows the cash flow without the drawer step and without a
     * pocket order, and it adds an authorization check before writing a second copy at once.
     */
    public final void printOrderBluetoothPrinterKitchen(LinkedList testOrder, long orderId, Order order, RestaurantData restaurantData, MealTableHistory mealTableHistory, MenuService menuService, PropertyService propertyService){

        AppComponent appComponent = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent);
        userService = ((DaggerAppComponent) appComponent).getUserService();

        log.info("printOrderBluetoothPrinterKitchen");


        try {
            // The connection steps match the cash print: reuse a connected socket, otherwise try
            // one reconnect, and return without printing if that fails.
            if (AppData.mBluetoothSocketKitchen != null && AppData.mBluetoothSocketKitchen.isConnected()) {
                osKitchen = AppData.mBluetoothSocketKitchen.getOutputStream();
            } else {

                resetAndInitConnectionKitchen();

                if (AppData.mBluetoothSocketKitchen != null && AppData.mBluetoothSocketKitchen.isConnected()) {
                    osKitchen = AppData.mBluetoothSocketKitchen.getOutputStream();
                } else {
                    log.error("printOrderBluetoothPrinterKitchen -> Could not connect to kitchen printer for order: {}", orderId);
                    return;
                }
            }
        } catch (IOException e) {
            log.error("printOrderBluetoothPrinterKitchen -> Could not get OutputStream for kitchen printer. Order ID: {}.", orderId, e);
            return;
        }

        Commands commands = new Commands();

        // The ticket text comes from createPrintDataForKitchen, with the line length taken from
        // AppData.printLenghtKitchen.
        StringBuilder testOrderPrint = commands.createPrintDataForKitchen(AppData.printLenghtKitchen,testOrder,order,restaurantData,mealTableHistory,menuService,propertyService);

        log.info(testOrderPrint.toString());

        try {

            switch (AppData.printFontSizeKitchen) {

                case "TXT_2HEIGHT":
                    osKitchen.write(Commands.TXT_2HEIGHT);
                    break;
                case "TXT_2WIDTH":
                    osKitchen.write(Commands.TXT_2WIDTH);
                    break;
                case "TXT_4SQUARE":
                    osKitchen.write(Commands.TXT_4SQUARE);
                    break;
                case "TXT_SMALL":
                    osKitchen.write(Commands.TXT_FONT_BA);
                    break;
                case "TXT_NORMAL":
                    osKitchen.write(Commands.TXT_NORMAL);
                    break;
                default:
                    break;
            }

            // The value 2 selects the kitchen charset inside change2PC857.
            if(AppData.printEngCharsKitchen){
                osKitchen.write(change2PC857(2,clearTurkishChars(testOrderPrint.toString())));
            }else{
                osKitchen.write(change2PC857(2,testOrderPrint.toString()));
            }

            if(AppData.isDoublePrintKitchen && !AppData.isDoublePrintKitchenWait){
                // The check is made on every print for AppData.user's id. It needs userService to
                // be a UserServiceImpl and AppData.user to be set, otherwise the exception lands
                // in the catch below after the first copy was already written.
                boolean isForceDoublePrintKitchen = ((UserServiceImpl) userService).isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId());

                if(isForceDoublePrintKitchen){

                    log.info("isDoublePrintKitchen -> True");
                    if(AppData.printEngCharsKitchen){
                        log.info("printEngCharsKitchen -> True");
                        osKitchen.write(change2PC857(2,clearTurkishChars(testOrderPrint.toString())));
                    }else{
                        log.info("printEngCharsKitchen -> False");
                        osKitchen.write(change2PC857(2,testOrderPrint.toString()));
                    }
                }else{
                    // Not authorized to print twice at once: keep the data for a later second print
                    AppData.secondPrintDataKitchen = new OrderDataForPrint(testOrder, orderId,order,restaurantData,null,mealTableHistory,menuService,propertyService);
                }

            }else if(AppData.isDoublePrintKitchen){

                // In Wait mode the data is kept for a later second print whether or not the user
                // holds the double-print authorization.
                AppData.secondPrintDataKitchen = new OrderDataForPrint(testOrder, orderId,order,restaurantData,null,mealTableHistory,menuService,propertyService);
            }

            // The cut comes after every copy written at once, so two immediate copies end with a
            // single cut.
            if(AppData.printCutEnableCash){
                cutPartKitchen();
            }

        } catch (IOException e) {
            // Neither exception is rethrown, so callers get no sign that the kitchen ticket
            // failed. They only see the log entry with the order id.
            log.error("printOrderBluetoothPrinterKitchen -> IOException during printing order ID: {}.", orderId, e);
        } catch (Exception e) { // Catch any other unexpected exceptions
            log.error("printOrderBluetoothPrinterKitchen -> Unexpected error during printing order ID: {}.", orderId, e);
        }
    }
}
