package com.fenmeria.services;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.printer.BluetoothPrinter;
import com.fenmeria.util.printer.Commands;
import com.fenmeria.util.printer.Printer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prints the plain-text slip of an order taken from an online platform (Getir, Yemeksepeti) on the
 * cash or kitchen network printer named by a printer type. Runs on its own thread, because the
 * printer connects over the network.
 */
final class OnlinePlatformPrinter {

    static final Logger log = LoggerFactory.getLogger(OnlinePlatformPrinter.class);

    private OnlinePlatformPrinter() {
    }

    /**
     * The printer type is one of the Constants.PRINTER_TYPE_* values; only the network printers
     * ("Ethernet Printer_Cash", "Ethernet Printer_Kitchen") print here, any other type is logged
     * and skipped.
     */
    static void print(String printerType, String text) {
        final boolean kitchen = printerType != null && printerType.endsWith("_Kitchen");
        final Printer printer = kitchen ? AppData.printerKitchen : AppData.printerCash;
        boolean network = Constants.PRINTER_TYPE_ETHERNET_CASH.equals(printerType) || Constants.PRINTER_TYPE_ETHERNET_KITCHEN.equals(printerType);
        if (!network || printer == null) {
            log.info("print -> printer type " + printerType + " does not print online orders");
            return;
        }
        new Thread(() -> {
            synchronized (OnlinePlatformPrinter.class) {
                boolean connected = kitchen ? printer.connectKitchen() : printer.connectCash();
                if (!connected) {
                    log.error("print -> " + printerType + " could not be reached");
                    return;
                }
                byte[] data = BluetoothPrinter.change2PC857(kitchen ? 2 : 1, text);
                if (kitchen) {
                    printer.writeKitchen(data);
                    for (int i = 0; i < 5; i++) {
                        printer.writeKitchen(Commands.CTL_LF);
                    }
                    printer.writeKitchen(Commands.PAPER_PART_CUT);
                    printer.closeKitchen();
                } else {
                    printer.writeCash(data);
                    for (int i = 0; i < 5; i++) {
                        printer.writeCash(Commands.CTL_LF);
                    }
                    printer.writeCash(Commands.PAPER_PART_CUT);
                    printer.closeCash();
                }
            }
        }).start();
    }
}
