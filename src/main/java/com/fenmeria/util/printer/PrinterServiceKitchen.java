/*
 * Sends kitchen order tickets and test pages to the kitchen printer held in printer, which the
 * constructor connects before any write. printOrder asks Commands to lay out the ticket text at
 * the configured line width and sends a font-size command. It then optionally strips Turkish
 * letters with clearTurkishChars, encodes the text with change2PC857 and writes it. A second copy
 * is either printed at once, after cutPart when cutting is enabled, or saved in AppData for later.
 * Every write in the class except the font-size and ticket writes in printOrder goes through
 * write, and most behaviour is steered by kitchen settings read from static AppData fields on each
 * call.
 */
package com.fenmeria.util.printer;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderDataForPrint;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;

public final class PrinterServiceKitchen {

    /**
     * Reassigned from the application component on every printOrder call and used there for the
     * double-print permission check; it stays null until the first printOrder.
     */
    public UserService userService;
    public final Printer printer;

    static {
        boolean hasShownSubscriptionWarning = AppData.hasShownSubscriptionWarning;
        System.getProperty("line.separator");
    }

    /**
     * Calls connectKitchen before returning, so writes through this instance use that connection;
     * the boolean result of connectKitchen is not checked here.
     */
    public PrinterServiceKitchen(Printer printer) {
        this.printer = printer;
        printer.connectKitchen();
    }

    /** Encodes the text with the charset selected for the kitchen printer. */
    public static byte[] change2PC857(String s) {
        // Returned when the JVM lacks the chosen charset, so callers still get a non-null array to
        // write.
        byte[] fallback = {0};
        try {
            // Each branch compares the stored option against an enum description and the first
            // match wins; a null option throws NullPointerException on this first comparison.
            if (AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.TR.getDescription())) {
                return s.getBytes("IBM857");
            }
            if (AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.RU.getDescription())) {
                return s.getBytes("Cp1251");
            }
            if (AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.AR.getDescription())) {
                return s.getBytes("ISO-8859-6");
            }
            if (AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.TH.getDescription())) {
                return s.getBytes("TIS620");
            }
            if (AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.EL.getDescription())) {
                return s.getBytes("ISO-8859-7");
            }
            if (AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.AZ.getDescription())) {
                return s.getBytes("ISO-8859-5");
            }
            if (AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.ZH.getDescription())) {
                return s.getBytes("GB2312");
            }
            // Any option not matched above falls back to ISO-8859-1.
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /** Replaces Turkish letters with their closest ASCII counterparts. */
    public static String clearTurkishChars(String s) {
        // The two arrays are paired by index, so turkishChars[i] becomes englishChars[i]; the loop
        // bound 12 equals both lengths and has to change with them.
        char[] turkishChars = {'\u0131', '\u0130', '\u00fc', '\u00dc', '\u00f6', '\u00d6', '\u015f', '\u015e',
                '\u00e7', '\u00c7', '\u011f', '\u011e'};
        char[] englishChars = {'i', 'I', 'u', 'U', 'o', 'O', 's', 'S', 'c', 'C', 'g', 'G'};
        for (int i = 0; i < 12; i++) {
            String from = new String(new char[] {turkishChars[i]});
            String to = new String(new char[] {englishChars[i]});
            // replaceAll reads its first argument as a regular expression; none of these letters
            // is a regex metacharacter, so each is matched literally. Example: "şiş" becomes "sis"
            // on the pass for index 6.
            s = s.replaceAll(from, to);
        }
        return s;
    }

    public final void cutPart() {
        Util.log.info("cutPart");

        // Five line feeds go out before the cut command, each through write.
        for (int i = 0; i < 5; i++) {
            write(Commands.CTL_LF);
        }

        if ("PART".toUpperCase().equals("PART")) {
            write(Commands.PAPER_PART_CUT);
        } else {
            write(Commands.PAPER_FULL_CUT);
        }
    }

    public final void printOrder(LinkedList list, long orderNo, Order order, RestaurantData restaurantData,
            MealTableHistory mealTableHistory, MenuService menuService, PropertyService propertyService) {
        final Commands commands = new Commands();
        AppComponent appComponent = AppData.mainApplication.component;

        userService = appComponent.getUserService();

        // Builds the whole ticket once at the configured kitchen line width; the same text is
        // reused for an immediate second copy.
        StringBuilder printData =
                commands.createPrintDataForKitchen(
                        AppData.printLenghtKitchen,
                        list,
                        order,
                        restaurantData,
                        mealTableHistory,
                        menuService,
                        propertyService);
        // The size command is sent before the text so it applies to the ticket; a value matching
        // no case sends nothing, and a null setting throws NullPointerException in the switch.
        final String s = AppData.printFontSizeKitchen;
        switch (s) {
            case "TXT_NORMAL":
                printer.writeKitchen(Commands.TXT_NORMAL);
                break;
            case "TXT_SMALL":
                printer.writeKitchen(Commands.TXT_SMALL);
                break;
            case "TXT_2HEIGHT":
                printer.writeKitchen(Commands.TXT_2HEIGHT);
                break;
            case "TXT_2WIDTH":
                printer.writeKitchen(Commands.TXT_2WIDTH);
                break;
            case "TXT_4SQUARE":
                printer.writeKitchen(Commands.TXT_4SQUARE);
                break;
        }

        Util.log.info("printOrderKitchen" + "\n" + printData.toString());

        // Stripping happens before encoding, so with this flag on the Turkish letters reach
        // change2PC857 as ASCII letters, which encode to the same bytes under every charset listed
        // there.
        if (AppData.printEngCharsKitchen) {
            Util.log.info("printEngCharsKitchen -> True");
            printer.writeKitchen(change2PC857(clearTurkishChars(printData.toString())));
        } else {
            Util.log.info("printEngCharsKitchen -> False");
            printer.writeKitchen(change2PC857(printData.toString()));
        }
        // feed50 goes through write, so a null command is logged rather than sent.
        write(Commands.feed50);

        /** DOUBLE PRINT **** */
        if (AppData.isDoublePrintKitchen && !AppData.isDoublePrintKitchenWait) {
            boolean isAuthorized =
                    userService.isUserAuthorized(
                            Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId());
            if (isAuthorized) {
                Util.log.info("isDoublePrintKitchen -> True");
                // Cuts between the two copies only when cutting is enabled; otherwise both copies
                // run on one strip.
                if (AppData.printCutEnableKitchen) {
                    cutPart();
                }

                if (AppData.printEngCharsKitchen) {
                    Util.log.info("printEngCharsKitchen -> True");
                    printer.writeKitchen(
                            change2PC857(clearTurkishChars(printData.toString())));
                } else {
                    Util.log.info("printEngCharsKitchen -> False");
                    printer.writeKitchen(change2PC857(printData.toString()));
                }
                // Returning here skips the save below, so an immediately printed second copy is
                // never also stored.
                return;
            }
        }
        // Second copy is kept for a later print
        if (AppData.isDoublePrintKitchen) {
            AppData.secondPrintDataKitchen =
                    new OrderDataForPrint(
                            list,
                            orderNo,
                            order,
                            restaurantData,
                            null,
                            mealTableHistory,
                            menuService,
                            propertyService);
        }
    }

    public final void printTestPage(final FragmentActivity activity) {
        // USB kitchen printers skip the connect step and rely on the connection opened by the
        // constructor; a null printerTypeKitchen throws here.
        if (AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {
            // A line length of 33 selects the narrow test page array; any other length selects the
            // wide one.
            if (AppData.printLenghtKitchen == 33) {
                String[] testPage = activity.getResources().getStringArray(R.array.testPageKitchen);
                for (String line : testPage) {
                    // Test lines use the platform default charset, not change2PC857, so the
                    // kitchen charset setting does not affect the test page.
                    this.write(line.getBytes());
                }
                cutPart();
            } else {
                String[] testPage =
                        activity.getResources().getStringArray(R.array.testPageKitchen_Wide);
                for (String line : testPage) {
                    this.write(line.getBytes());
                }
                cutPart();
            }
            Util.log.info("test page printed");
            return;
        }

        // Other printer types reconnect through AppData.printerKitchen while the bytes still go
        // through this.printer; without an assigned printer a toast reports it.
        if (AppData.printerKitchen != null) {
            boolean connected = AppData.printerKitchen.connectKitchen();
            if (connected) {
                if (AppData.printLenghtKitchen == 33) {
                    String[] testPage =
                            activity.getResources().getStringArray(R.array.testPageKitchen);
                    for (String line : testPage) {
                        this.write(line.getBytes());
                    }
                    cutPart();
                } else {
                    String[] testPage =
                            activity.getResources().getStringArray(R.array.testPageKitchen_Wide);
                    for (String line : testPage) {
                        this.write(line.getBytes());
                    }
                    cutPart();
                }
                Util.log.info("test page printed");
            } else {
                // Android toasts must be shown from the UI thread, so the message is posted
                // through runOnUiThread and the method also works when called from a background
                // thread.
                activity.runOnUiThread(
                        () ->
                                Util.showToastMessage(
                                        activity,
                                        Util.error,
                                        activity.getString(R.string.could_not_connect_printer_kitchen),
                                        Toast.LENGTH_LONG));
            }
        } else {
            activity.runOnUiThread(
                    () ->
                            Util.showToastMessage(
                                    activity,
                                    Util.error,
                                    activity.getString(R.string.no_printer_assigned_for_kitchen),
                                    Toast.LENGTH_LONG));
        }
    }

    /**
     * Sends ESC t (0x1B 0x74) followed by the code page number as one byte. The string is parsed
     * as decimal, turned into hex text and parsed back as hex, so "17" becomes 0x11, which is 17
     * again. Values above 127, negative values such as "-1" (hex text "ffffffff") and non-numbers
     * throw, and the catch then sends the value 39 instead.
     */
    public final void setCodePage(String codePage) {
        try {
            byte[] cpHex =
                    new byte[] {
                        0x1B,
                        0x74,
                        Byte.parseByte(Integer.toHexString(Integer.parseInt(codePage)), 16)
                    };
            write(cpHex);
            Util.log.info("setCodePage ->" + Arrays.toString(cpHex));
        } catch (Exception e) {
            byte[] cpHex =
                    new byte[] {0x1B, 0x74, Byte.parseByte(Integer.toHexString(Integer.parseInt("39")), 16)};
            write(cpHex);
            Util.log.error("PrintServiceKitchen setCodePage code -> " + codePage);
        }
    }

    /**
     * Common path for raw writes: a null array is logged and skipped instead of reaching
     * writeKitchen.
     */
    public final void write(byte[] cmd) {
        if (cmd != null) {
            printer.writeKitchen(cmd);
        } else {
            Util.log.error("PrinterServiceKitchen -> write() command null");
        }
    }
}
