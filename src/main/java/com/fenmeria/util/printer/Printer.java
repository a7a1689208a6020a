package com.fenmeria.util.printer;

import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A receipt printer the app writes ESC/POS bytes to. This class is the network (Ethernet or
 * Wi-Fi) printer: it talks over a TCP socket to the IP and port set for the cash printer
 * (AppData.EthPrinterIpAddressCash / EthPrinterIpPortCash) or the kitchen printer. USBPrinter
 * replaces the socket with the USB device.
 * The connections are kept per printer role, not per instance, so a new instance closes or
 * writes to the connection an earlier one opened.
 */
public class Printer {
    public static final Logger log = LoggerFactory.getLogger(Printer.class);
    public static final int CONNECT_TIMEOUT_MS = 5000;

    private static Socket socketCash;
    private static OutputStream osCash;
    private static Socket socketKitchen;
    private static OutputStream osKitchen;

    public Printer() {
    }

    private static Socket open(String ip, String port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(ip, Integer.parseInt(port.trim())), CONNECT_TIMEOUT_MS);
        return socket;
    }

    /**
     * Opens the cash printer's socket (closing an earlier one); false when it can't be reached.
     * Must not run on the UI thread.
     */
    public boolean connectCash() {
        closeCash();
        try {
            Socket socket = open(AppData.EthPrinterIpAddressCash, AppData.EthPrinterIpPortCash);
            synchronized (Printer.class) {
                socketCash = socket;
                osCash = socket.getOutputStream();
            }
            return true;
        } catch (Exception e) {
            log.error("connectCash " + AppData.EthPrinterIpAddressCash + ":" + AppData.EthPrinterIpPortCash + " error. " + e.getMessage());
            return false;
        }
    }

    public boolean connectKitchen() {
        closeKitchen();
        try {
            Socket socket = open(AppData.EthPrinterIpAddressKitchen, AppData.EthPrinterIpPortKitchen);
            synchronized (Printer.class) {
                socketKitchen = socket;
                osKitchen = socket.getOutputStream();
            }
            return true;
        } catch (Exception e) {
            log.error("connectKitchen " + AppData.EthPrinterIpAddressKitchen + ":" + AppData.EthPrinterIpPortKitchen + " error. " + e.getMessage());
            return false;
        }
    }

    public void writeCash(byte[] data) {
        synchronized (Printer.class) {
            write(osCash, data, "writeCash");
        }
    }

    public void writeKitchen(byte[] data) {
        synchronized (Printer.class) {
            write(osKitchen, data, "writeKitchen");
        }
    }

    private static void write(OutputStream os, byte[] data, String what) {
        if (os == null) {
            log.error(what + ": printer not connected");
            return;
        }
        try {
            os.write(data);
            os.flush();
        } catch (IOException e) {
            log.error(what + " error. " + Util.getErrorMsg(e));
        }
    }

    public void closeCash() {
        synchronized (Printer.class) {
            close(socketCash);
            socketCash = null;
            osCash = null;
        }
    }

    public void closeKitchen() {
        synchronized (Printer.class) {
            close(socketKitchen);
            socketKitchen = null;
            osKitchen = null;
        }
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                log.error("close error. " + e.getMessage());
            }
        }
    }
}
