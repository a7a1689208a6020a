/*
 * Loads every PRINTER row into a PrinterModel, in whatever order SQLite returns them because the
 * query has no ORDER BY. A database failure is logged through PrinterDaoImpl.logger and rethrown.
 */
package com.fenmeria.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.PrinterDao;
import com.fenmeria.dao.PrinterDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PrinterModel;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Reads the configured network printers (PRINTER).
 */
public final class PrinterServiceImpl {

    public PrinterDao printerDao;

    public ArrayList<PrinterModel> getPrinterList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<PrinterModel> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT ID, USER_ID, PRINTER_IP, PRINTER_PORT, PRINTER_MODEL, SETTINGS_TYPE, SETTINGS_NAME, ENABLE, CODE FROM PRINTER", null)) {
            while (c.moveToNext()) {
                // Positions follow the SELECT list: index 0 is ID, 7 ENABLE and 8 CODE. Reordering
                // the query needs the same change here.
                list.add(new PrinterModel(c.getInt(0), c.getLong(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5),
                        c.getString(6), c.getInt(7), c.getInt(8)));
            }
            return list;
        } catch (Throwable e) {
            PrinterDaoImpl.logger.recordException("db error. getPrinterList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }
}
