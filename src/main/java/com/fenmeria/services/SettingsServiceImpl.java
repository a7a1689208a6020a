package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.SettingsDao;
import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PaymentType;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;
import com.fenmeria.model.Settings;
import com.fenmeria.model.SettingsDAO;
import com.fenmeria.model.SettingsVO;
import com.fenmeria.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * SETTINGS holds NAME/VALUE rows with no key, so writes replace every row of a name. Payment
 * types and sale taxes changed with the LOCALDB action are queued for the cloud too. Failures are
 * logged through SettingsDaoImpl.logger and rethrown.
 */
public final class SettingsServiceImpl implements SettingsService {

    public SettingsDao settingsDao;

    /**
     * Returns null when the name has no row.
     */
    @Override
    public String getValue(String name) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{name})) {
            String value = null;
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("VALUE"));
            }
            return value;
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. getValue: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Leaves exactly one row for the name. A null value is stored as NULL, which getValue then
     * returns as null.
     */
    @Override
    public void insertOrUpdate(String name, String value) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("SETTINGS", "NAME=?", new String[]{name});
            ContentValues values = new ContentValues();
            values.put("NAME", name);
            values.put("VALUE", value);
            db.insertOrThrow("SETTINGS", null, values);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. insertOrUpdate: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The key with its stored value; the value is null when the key has no row.
     */
    @Override
    public SettingsVO getOneByKey(String name) {
        return new SettingsVO(name, getValue(name));
    }

    /**
     * Reads the Getir settings. A key that has no row keeps the default of SettingsDAO.
     */
    @Override
    public Object findOne(String name) {
        SettingsDAO settingsDAO = new SettingsDAO();
        String value = getValue(name);
        if ("issavegetircustomer".equals(name) && value != null) {
            settingsDAO.setIssavegetircustomer(value);
        }
        return settingsDAO;
    }

    /**
     * Returns the number of rows written, 1 on success.
     */
    @Override
    public int updateSettings(SettingsVO settingsVO) {
        insertOrUpdate(settingsVO.getKey(), settingsVO.getVal());
        return 1;
    }

    /**
     * Stores every global setting that the cloud object carries. The object is read field by
     * field under the names of Constants.GlobalSettingsName; names it does not carry are left
     * as they are.
     */
    @Override
    public void createSettings(Settings settings) {
        JsonObject json = new Gson().toJsonTree(settings).getAsJsonObject();
        for (Constants.GlobalSettingsName settingsName : Constants.GlobalSettingsName.values()) {
            JsonElement element = json.get(settingsName.getName());
            if (element != null && !element.isJsonNull()) {
                insertOrUpdate(settingsName.getName(), element.getAsString());
            }
        }
    }

    /**
     * All orders ever taken on this device: the open ones and the archived ones.
     */
    @Override
    public long getOrderCount() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, "ORDERS") + DatabaseUtils.queryNumEntries(db, "ARCHIVE_ORDERS");
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. getOrderCount: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * The count of orders sent from this waiter device, kept under "waiterOrderCount"; 0 before
     * the first one.
     */
    @Override
    public long getWaiterOrderCount() {
        String value = getValue("waiterOrderCount");
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * The count of orders handled on this kitchen device, kept under "kitchenOrderCount"; 0
     * before the first one.
     */
    @Override
    public long getKitchenOrderCount() {
        String value = getValue("kitchenOrderCount");
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * True once the waiter service contract was accepted ("waiterSubscriptionContractSigned").
     */
    @Override
    public boolean getWaiterSubscriptionContractSigned() {
        return "true".equals(getValue("waiterSubscriptionContractSigned"));
    }

    private ArrayList<Payment_Type> paymentTypes(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Payment_Type> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID, NAME, ENABLE, ONLINE_ENABLE FROM PAYMENT_TYPE" + where + " ORDER BY ID", args)) {
            while (cursor.moveToNext()) {
                list.add(new Payment_Type(cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("NAME")),
                        cursor.getInt(cursor.getColumnIndex("ENABLE")),
                        cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLE"))));
            }
            return list;
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. getPaymentTypeList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Every payment type with its enabled state: 0 off, 1 on, 2 on and built in, 3 lending.
     */
    @Override
    public ArrayList<Payment_Type> getPaymentTypeList() {
        return paymentTypes("", null);
    }

    @Override
    public ArrayList<Payment_Type> getPaymentTypeListAll() {
        return paymentTypes("", null);
    }

    /**
     * The switched-on payment types besides cash and card (which are listed by their codes), lending included.
     */
    @Override
    public ArrayList<Payment_Type> getPaymentTypeListSelectable() {
        return paymentTypes(" WHERE ENABLE!=? AND ID NOT IN (?, ?)", new String[]{"0",
                String.valueOf(Constants.PaymentTypeCode.CASH.getCode()), String.valueOf(Constants.PaymentTypeCode.CREDIT_CARD.getCode())});
    }

    /**
     * The switched-on payment types other than lending.
     */
    @Override
    public ArrayList<Payment_Type> getPaymentTypeListEditable() {
        return paymentTypes(" WHERE ENABLE IN (?, ?)", new String[]{"1", "2"});
    }

    @Override
    public ArrayList<Payment_Type> getPaymentTypeOnlineEnabled() {
        return paymentTypes(" WHERE ONLINE_ENABLE=?", new String[]{"1"});
    }

    /**
     * The id of the payment type with this name, or -1 when there is none.
     */
    @Override
    public long getPaymentTypeCode(String name) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT ID FROM PAYMENT_TYPE WHERE NAME=?", new String[]{name})) {
            return cursor.moveToNext() ? cursor.getLong(0) : -1L;
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. getPaymentTypeCode: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public Payment_Type getPaymentTypeWithId(long id) {
        return ((SettingsDaoImpl) settingsDao).getPaymentTypeWithId(id);
    }

    private void writePaymentType(Payment_Type paymentType, boolean insert) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("NAME", paymentType.getName());
            values.put("ENABLE", paymentType.getEnabled());
            values.put("ONLINE_ENABLE", paymentType.getOnlineEnabled());
            if (insert) {
                values.put("ID", paymentType.getId());
                db.insertOrThrow("PAYMENT_TYPE", null, values);
            } else {
                db.update("PAYMENT_TYPE", values, "ID=?", new String[]{String.valueOf(paymentType.getId())});
            }
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. updatePaymentType: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public void updatePaymentType(Payment_Type paymentType, String action) {
        writePaymentType(paymentType, false);
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(((SettingsDaoImpl) settingsDao).cloudOperationService,
                    Constants.TableName.PAYMENT_TYPE, paymentType.getId(), Constants.CloudOperationType.UPDATE);
            new CloudDataOperationRepository().insertUpdatePaymentType(paymentType, operationId);
        }
    }

    /**
     * Stores a payment type received from the cloud, replacing the local row with the same id.
     * The cloud object is read under the field names of Payment_Type.
     */
    @Override
    public void createPaymentType(PaymentType paymentType) {
        Gson gson = new Gson();
        Payment_Type local = gson.fromJson(gson.toJsonTree(paymentType), Payment_Type.class);
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            db.delete("PAYMENT_TYPE", "ID=?", new String[]{String.valueOf(local.getId())});
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. createPaymentType: ", Util.getErrorMsg(e), e);
            throw e;
        }
        writePaymentType(local, true);
    }

    @Override
    public void deletePaymentType(long id, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            db.delete("PAYMENT_TYPE", "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. deletePaymentType: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(((SettingsDaoImpl) settingsDao).cloudOperationService,
                    Constants.TableName.PAYMENT_TYPE, id, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.PAYMENT_TYPE.getDescription(), id, operationId);
        }
    }

    private ArrayList<SaleTax> saleTaxes(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<SaleTax> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID, NAME, PERCENT, TYPE, ENABLE FROM SALE_TAX" + where + " ORDER BY ID", args)) {
            while (cursor.moveToNext()) {
                list.add(new SaleTax(cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("NAME")),
                        cursor.getDouble(cursor.getColumnIndex("PERCENT")),
                        cursor.getInt(cursor.getColumnIndex("TYPE")),
                        cursor.getInt(cursor.getColumnIndex("ENABLE"))));
            }
            return list;
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. getSaleTaxList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public ArrayList<SaleTax> getSaleTaxList() {
        return saleTaxes("", null);
    }

    /**
     * The enabled tax, which is the default one; null when no tax is enabled.
     */
    @Override
    public SaleTax getDefaultSaletax() {
        ArrayList<SaleTax> list = saleTaxes(" WHERE ENABLE=?", new String[]{"1"});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns null when no tax has the id.
     */
    public SaleTax getSaleTaxID(long id) {
        return ((SettingsDaoImpl) settingsDao).getSaleTaxID(id);
    }

    /**
     * Returns null when no tax has the name.
     */
    @Override
    public SaleTax getSaleTaxWithName(String name) {
        ArrayList<SaleTax> list = saleTaxes(" WHERE NAME=?", new String[]{name});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Enables the tax with the id and disables every other one, then returns it; null when the id
     * has no tax, in which case every tax ends up disabled.
     */
    @Override
    public SaleTax setDefaultSaleTax(long id) {
        SaleTax selected = null;
        for (SaleTax tax : getSaleTaxList()) {
            int enable = tax.getId() == id ? 1 : 0;
            if (tax.getEnable() != enable) {
                tax.setEnable(enable);
                updateSaleTax(tax, Constants.DataOperationAction.LOCALDB.getAction());
            }
            if (tax.getId() == id) {
                selected = tax;
            }
        }
        return selected;
    }

    private void writeSaleTax(SaleTax saleTax, boolean insert) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("NAME", saleTax.getName());
            values.put("PERCENT", saleTax.getPercent());
            values.put("TYPE", saleTax.getType());
            values.put("ENABLE", saleTax.getEnable());
            if (insert) {
                values.put("ID", saleTax.getId());
                db.insertOrThrow("SALE_TAX", null, values);
            } else {
                db.update("SALE_TAX", values, "ID=?", new String[]{String.valueOf(saleTax.getId())});
            }
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. updateSaleTax: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * A tax with id -1 gets the first free id from the current time on; the tax object is given
     * that id.
     */
    @Override
    public void insertSaleTax(SaleTax saleTax, String action) {
        if (saleTax.getId() == -1L) {
            saleTax.setId(((SettingsDaoImpl) settingsDao).checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "SALE_TAX"));
        }
        writeSaleTax(saleTax, true);
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(((SettingsDaoImpl) settingsDao).cloudOperationService,
                    Constants.TableName.SALE_TAX, saleTax.getId(), Constants.CloudOperationType.INSERT);
            new CloudDataOperationRepository().insertUpdateSaleTax(saleTax, operationId);
        }
    }

    @Override
    public void updateSaleTax(SaleTax saleTax, String action) {
        writeSaleTax(saleTax, false);
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(((SettingsDaoImpl) settingsDao).cloudOperationService,
                    Constants.TableName.SALE_TAX, saleTax.getId(), Constants.CloudOperationType.UPDATE);
            new CloudDataOperationRepository().insertUpdateSaleTax(saleTax, operationId);
        }
    }

    /**
     * Stores a tax received from the cloud, replacing the local row with the same id.
     */
    @Override
    public void createSaleTax(SaleTax saleTax) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            db.delete("SALE_TAX", "ID=?", new String[]{String.valueOf(saleTax.getId())});
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. createSaleTax: ", Util.getErrorMsg(e), e);
            throw e;
        }
        writeSaleTax(saleTax, true);
    }

    @Override
    public void deleteSaleTax(long id, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            db.delete("SALE_TAX", "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            SettingsDaoImpl.logger.recordException("db error. deleteSaleTax: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(((SettingsDaoImpl) settingsDao).cloudOperationService,
                    Constants.TableName.SALE_TAX, id, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.SALE_TAX.getDescription(), id, operationId);
        }
    }
}
