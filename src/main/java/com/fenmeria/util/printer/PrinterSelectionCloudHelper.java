package com.fenmeria.util.printer;

import android.content.Context;
import android.os.Build;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PrinterSelectionModel;
import com.fenmeria.services.PrinterSelectionService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records which printer this device and user print on (cash or kitchen), so the other devices of
 * the account can see it (and print through this device when it has a printer). The record goes
 * through the printer selection service, which also queues it for the cloud.
 */
public class PrinterSelectionCloudHelper {
    public static final Logger log = LoggerFactory.getLogger(PrinterSelectionCloudHelper.class);

    public final PrinterSelectionService printerSelectionService;

    public PrinterSelectionCloudHelper() {
        printerSelectionService = AppData.mainApplication.component.getPrinterSelectionService();
    }

    private void save(Context context, int type, String selectedPrinterType, String connectedDeviceId, long connectedUserId) {
        if (AppData.user == null) {
            log.info("printer selection not recorded, no user logged in");
            return;
        }
        PrinterSelectionModel selection = new PrinterSelectionModel();
        selection.setUserId(AppData.user.getId());
        selection.setType(type);
        selection.setDeviceId(AppData.currentDeviceId);
        selection.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL);
        selection.setSelectedPrinterType(selectedPrinterType);
        selection.setConnectedDeviceId(connectedDeviceId);
        selection.setConnectedUserId(connectedUserId);
        selection.setSelectedTime(new Date());
        printerSelectionService.insertOrUpdateSelection(selection, Constants.DataOperationAction.LOCALDB.getAction());
        log.info("printer selection recorded (" + context.getClass().getSimpleName() + "): " + selection);
    }

    /**
     * Records the cash printer type now set (AppData.printerTypeCash).
     */
    public void setCash(Context context) {
        save(context, Constants.PrinterType.CASH.getCode(), AppData.printerTypeCash, null, 0L);
    }

    public void setKitchen(Context context) {
        save(context, Constants.PrinterType.KITCHEN.getCode(), AppData.printerTypeKitchen, null, 0L);
    }

    /**
     * Records that this device prints its receipts on the cash printer of another device (its id
     * and the user logged in there).
     */
    public void setCashDirect(Context context, String deviceId, long userId) {
        save(context, Constants.PrinterType.CASH.getCode(), AppData.printerTypeCash, deviceId, userId);
    }

    public void setKitchenDirect(Context context, String deviceId, long userId) {
        save(context, Constants.PrinterType.KITCHEN.getCode(), AppData.printerTypeKitchen, deviceId, userId);
    }
}
