package com.fenmeria.util.printer;

import android.app.Activity;

import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderDataForPrint;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.util.Util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Prints on the cash printer (network or USB): the receipt of an order, a barcode label, the test
 * page, the paper cut and the cash drawer kick. The printer must be connected (connectCash)
 * before.
 */
public final class PrinterServiceCash {

    public final Printer printer;

    public PrinterServiceCash(Printer printer) {
        this.printer = printer;
    }

    public final void write(byte[] cmd) {
        if (cmd != null) {
            printer.writeCash(cmd);
        } else {
            Util.log.error("PrinterServiceCash -> write() command null");
        }
    }

    private byte[] encode(String text) {
        if (AppData.printEngCharsCash) {
            return BluetoothPrinter.change2PC857(1, BluetoothPrinter.clearTurkishChars(text));
        }
        return BluetoothPrinter.change2PC857(1, text);
    }

    public final void cutPart() {
        Util.log.info("cutPart cash");
        // Five line feeds push the last printed line past the cutter.
        for (int i = 0; i < 5; i++) {
            write(Commands.CTL_LF);
        }
        write(Commands.PAPER_PART_CUT);
    }

    /**
     * Sends ESC t n with the code page number, e.g. "17" selects table 17; a value that is not a
     * number from 0 to 127 selects 39.
     */
    public final void setCodePage(String codePage) {
        byte page;
        try {
            page = Byte.parseByte(codePage.trim());
        } catch (Exception e) {
            Util.log.error("PrinterServiceCash setCodePage code -> " + codePage);
            page = 39;
        }
        byte[] cpHex = new byte[]{0x1B, 0x74, page};
        write(cpHex);
        Util.log.info("setCodePage ->" + Arrays.toString(cpHex));
    }

    /**
     * Prints the receipt: the font size set for the cash printer, the receipt text, a second copy
     * when double printing is on (or keeps it for later when the second copy waits), then kicks
     * the cash drawer as the drawer option says.
     */
    public final void printOrder(LinkedList list, long orderNo, Order order, RestaurantData restaurantData,
                                 PocketOrder pocketOrder, MealTableHistory mealTableHistory, MenuService menuService,
                                 PropertyService propertyService) {
        Commands commands = new Commands();
        StringBuilder printData = commands.createPrintDataForCashier(AppData.printLenghtCash, list, order,
                restaurantData, pocketOrder, mealTableHistory, menuService, propertyService);
        switch (AppData.printFontSizeCash) {
            case "TXT_2HEIGHT":
                write(Commands.TXT_2HEIGHT);
                break;
            case "TXT_2WIDTH":
                write(Commands.TXT_2WIDTH);
                break;
            case "TXT_4SQUARE":
                write(Commands.TXT_4SQUARE);
                break;
            case "TXT_SMALL":
                write(Commands.TXT_FONT_BA);
                break;
            case "TXT_NORMAL":
                write(Commands.TXT_NORMAL);
                break;
            default:
                break;
        }
        Util.log.info("printOrderCash" + "\n" + printData);
        write(encode(printData.toString()));
        write(Commands.feed50);

        if (AppData.isDoublePrintCash && !AppData.isDoublePrintCashWait) {
            if (AppData.printCutEnableCash) {
                cutPart();
            }
            write(encode(printData.toString()));
        } else if (AppData.isDoublePrintCash) {
            AppData.secondPrintDataCash = new OrderDataForPrint(list, orderNo, order, restaurantData, pocketOrder,
                    mealTableHistory, menuService, propertyService);
        }

        boolean isPayCash = false;
        if (order.getPaymentList() != null) {
            for (Order.Payment payment : order.getPaymentList()) {
                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                    isPayCash = true;
                    break;
                }
            }
        }
        if ("Cash Drawer Enable For All Payment".equals(AppData.cashDrawerOption)
                || ("Cash Drawer Enable For Only Cash Payment".equals(AppData.cashDrawerOption) && isPayCash)) {
            kickDrawer();
        }
    }

    /**
     * Pulses both drawer pins, so a drawer wired to either one opens.
     */
    private void kickDrawer() {
        write(Commands.CD_KICK_2);
        write(Commands.CD_KICK_5);
    }

    public final void openCashDrawer(Activity activity) {
        Util.log.info("openCashDrawer from " + activity.getLocalClassName());
        kickDrawer();
    }

    /**
     * Prints the content as a CODE128 barcode with its text under it, centred.
     */
    public final void printBarcode(String content) {
        byte[] data = content.getBytes(StandardCharsets.US_ASCII);
        write(new byte[]{0x1B, 0x61, 0x01});            // centre
        write(new byte[]{0x1D, 0x48, 0x02});            // text below the bars
        write(new byte[]{0x1D, 0x68, 0x50});            // height 80 dots
        write(new byte[]{0x1D, 0x77, 0x02});            // module width 2
        byte[] command = new byte[4 + 2 + data.length];
        command[0] = 0x1D;
        command[1] = 0x6B;
        command[2] = 73;                                // CODE128
        command[3] = (byte) (data.length + 2);
        command[4] = '{';
        command[5] = 'B';                               // code set B
        System.arraycopy(data, 0, command, 6, data.length);
        write(command);
        write(Commands.CTL_LF);
        write(new byte[]{0x1B, 0x61, 0x00});            // back to left
    }

    public final void printTestPage(Activity activity) {
        String[] testPage = activity.getResources().getStringArray(R.array.testPage);
        for (String line : testPage) {
            write(line.getBytes());
        }
        cutPart();
        Util.log.info("cash test page printed");
    }
}
