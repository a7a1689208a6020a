/*
 * Declares the settings operations offered to the rest of the app. Named values are read by key,
 * and getOneByKey and findOne return a SettingsVO and an Object for the same kind of name lookup.
 * There are order counters and a contract flag, and payment types can be listed under several
 * filters. Sale taxes can be edited and one of them is treated as the default.
 */
package com.fenmeria.services;

import com.fenmeria.model.PaymentType;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;
import com.fenmeria.model.Settings;
import com.fenmeria.model.SettingsVO;

import java.util.ArrayList;

/**
 * The NAME/VALUE settings, the payment types and the sale taxes of the local database.
 */
public interface SettingsService {

    String getValue(String name);

    void insertOrUpdate(String name, String value);

    SettingsVO getOneByKey(String name);

    Object findOne(String name);

    int updateSettings(SettingsVO settingsVO);

    void createSettings(Settings settings);

    long getOrderCount();

    long getWaiterOrderCount();

    long getKitchenOrderCount();

    boolean getWaiterSubscriptionContractSigned();

    ArrayList<Payment_Type> getPaymentTypeList();

    ArrayList<Payment_Type> getPaymentTypeListAll();

    ArrayList<Payment_Type> getPaymentTypeListSelectable();

    ArrayList<Payment_Type> getPaymentTypeListEditable();

    ArrayList<Payment_Type> getPaymentTypeOnlineEnabled();

    long getPaymentTypeCode(String name);

    Payment_Type getPaymentTypeWithId(long id);

    /**
     * As in the other services' writes, update and delete take an action string, while the create
     * methods take none.
     */
    void updatePaymentType(Payment_Type paymentType, String action);

    void createPaymentType(PaymentType paymentType);

    void deletePaymentType(long id, String action);

    ArrayList<SaleTax> getSaleTaxList();

    SaleTax getDefaultSaletax();

    SaleTax getSaleTaxWithName(String name);

    SaleTax setDefaultSaleTax(long id);

    void insertSaleTax(SaleTax saleTax, String action);

    void updateSaleTax(SaleTax saleTax, String action);

    void createSaleTax(SaleTax saleTax);

    void deleteSaleTax(long id, String action);
}
