/*
 * Maps PRINTER_SELECTION rows to PrinterSelectionModel objects and writes them back. Every read
 * goes through selections, which both lookup methods and insertOrUpdateSelection use.
 * insertOrUpdateSelection chooses between update and insert by looking for the row first by id,
 * then by user and type. Local edits (the LOCALDB action) are then queued through
 * CloudOperationServiceImpl and sent with CloudDataOperationRepository. create stores cloud data
 * under the CLOUD action, so that data is not queued again.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.PrinterSelectionDao;
import com.fenmeria.dao.PrinterSelectionDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.OncePrinterSelection;
import com.fenmeria.model.PrinterSelectionModel;
import com.fenmeria.util.Util;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Service over PRINTER_SELECTION. Writes with the LOCALDB action are queued for the cloud too.
 * Failures are logged through PrinterSelectionDaoImpl.logger and rethrown.
 */
public final class PrinterSelectionServiceImpl implements PrinterSelectionService {

    /**
     * Only its cloudOperationService is read, after a cast to PrinterSelectionDaoImpl, so a
     * LOCALDB write needs an instance of that class here.
     */
    public PrinterSelectionDao printerSelectionDao;

    /**
     * A new formatter per call: SimpleDateFormat keeps mutable parse state, so one instance shared
     * across threads could mix results. The same pattern both writes and reads SELECTED_TIME.
     */
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The where text must start with a space, since it is appended straight after the table name;
     * args fill its ? marks in order.
     */
    private ArrayList<PrinterSelectionModel> selections(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<PrinterSelectionModel> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT ID, USER_ID, TYPE, DEVICE_ID, CONNECTED_DEVICE_ID, CONNECTED_USER_ID, DEVICE_NAME, SELECTED_PRINTER_TYPE, SELECTED_TIME FROM PRINTER_SELECTION" + where, args)) {
            while (c.moveToNext()) {
                String time = c.getString(8);
                Date selectedTime;
                try {
                    // A NULL or unparsable SELECTED_TIME yields a null date rather than failing
                    // the whole read.
                    selectedTime = time == null ? null : format().parse(time);
                } catch (ParseException e) {
                    selectedTime = null;
                }
                // Column indexes follow the SELECT list, from 0 for ID to 8 for SELECTED_TIME;
                // changing that list means changing these positions too.
                list.add(new PrinterSelectionModel(c.getLong(0), c.getLong(1), c.getInt(2), c.getString(3), c.getString(4), c.getLong(5),
                        c.getString(6), c.getString(7), selectedTime));
            }
            return list;
        } catch (Throwable e) {
            PrinterSelectionDaoImpl.logger.recordException("db error. getSelection: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns null when the user has no printer of the type selected.
     */
    @Override
    public PrinterSelectionModel getSelectionByUserIdAndType(int type, long userId) {
        // There is no ORDER BY, so if several rows share the user and type, SQLite decides which
        // one comes first.
        ArrayList<PrinterSelectionModel> list = selections(" WHERE USER_ID=? AND TYPE=?", new String[]{String.valueOf(userId), String.valueOf(type)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns null when no selection has the id.
     */
    public PrinterSelectionModel getSelectionById(long id) {
        return firstOrNull(selections(" WHERE ID=?", new String[]{String.valueOf(id)}));
    }

    /**
     * Replaces the user's selection of the printer type, or adds it when there is none. A new
     * selection without an id gets one from the current time.
     */
    @Override
    public void insertOrUpdateSelection(PrinterSelectionModel selection, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Lookup by id first, and only for positive ids, then by user and type. A selection with a
        // stale or zero id still updates the user's existing row for that type instead of adding a
        // second one.
        PrinterSelectionModel stored = selection.getId() > 0
                ? firstOrNull(selections(" WHERE ID=?", new String[]{String.valueOf(selection.getId())}))
                : null;
        if (stored == null) {
            stored = getSelectionByUserIdAndType(selection.getType(), selection.getUserId());
        }
        try {
            ContentValues values = new ContentValues();
            values.put("USER_ID", selection.getUserId());
            values.put("TYPE", selection.getType());
            values.put("DEVICE_ID", selection.getDeviceId());
            values.put("CONNECTED_DEVICE_ID", selection.getConnectedDeviceId());
            values.put("CONNECTED_USER_ID", selection.getConnectedUserId());
            values.put("DEVICE_NAME", selection.getDeviceName());
            values.put("SELECTED_PRINTER_TYPE", selection.getSelectedPrinterType());
            values.put("SELECTED_TIME", selection.getSelectedTime() == null ? null : format().format(selection.getSelectedTime()));
            if (stored != null) {
                // The caller's object takes the id of the row actually written, so the cloud queue
                // below uses that id.
                selection.setId(stored.getId());
                db.update("PRINTER_SELECTION", values, "ID=?", new String[]{String.valueOf(stored.getId())});
            } else {
                // The id comes from the current milliseconds and is raised until no row has it.
                // For example, if 5000 and 5001 are taken and the clock reads 5000, the id becomes
                // 5002.
                long id = selection.getId() > 0 ? selection.getId() : System.currentTimeMillis();
                while (!selections(" WHERE ID=?", new String[]{String.valueOf(id)}).isEmpty()) {
                    id++;
                }
                selection.setId(id);
                values.put("ID", id);
                db.insertOrThrow("PRINTER_SELECTION", null, values);
            }
        } catch (Throwable e) {
            PrinterSelectionDaoImpl.logger.recordException("db error. insertOrUpdateSelection: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // Only local edits are queued: UPDATE when an existing row was found, INSERT otherwise.
        // The queued operation id goes along with the cloud write.
        if (Constants.DataOperationAction.LOCALDB.getAction().equals(action)) {
            long operationId = CloudOperationServiceImpl.queue(((PrinterSelectionDaoImpl) printerSelectionDao).cloudOperationService,
                    Constants.TableName.PRINTER_SELECTION, selection.getId(), stored != null ? Constants.CloudOperationType.UPDATE : Constants.CloudOperationType.INSERT);
            new CloudDataOperationRepository().insertOrUpdatePrinterSelection(selection, operationId);
        }
    }

    private static PrinterSelectionModel firstOrNull(ArrayList<PrinterSelectionModel> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores a printer selection received from the cloud. The cloud object is read under the field
     * names of PrinterSelectionModel.
     */
    @Override
    public void create(OncePrinterSelection oncePrinterSelection) {
        Gson gson = new Gson();
        // The JSON tree round trip copies only fields whose names match PrinterSelectionModel;
        // other fields keep their defaults.
        insertOrUpdateSelection(gson.fromJson(gson.toJsonTree(oncePrinterSelection), PrinterSelectionModel.class),
                Constants.DataOperationAction.CLOUD.getAction());
    }
}
