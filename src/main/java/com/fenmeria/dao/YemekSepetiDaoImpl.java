/*
 * Keeps order, product, option, promotion, comment, restaurant and payment-method records in local
 * SQLite tables, and rebuilds them as model objects for callers. Write methods follow one pattern:
 * check whether a matching row exists with the static lookup helpers, then insert or update inside
 * a transaction that rolls back on any exception. Read methods walk cursors and copy each column
 * by name into fresh model objects; orders are rebuilt by nested queries for products, then
 * options and promotions per product. Saving a newly seen order can also copy the customer into
 * the customer store through the injected CustomerService, call every registered
 * CashRefreshYSObserver, and post a system notification when AppData.isActivityActive is false.
 * Every method takes its database from the shared static AppData.dbHelper, so that helper must be
 * set up before any call.
 */
package com.fenmeria.dao;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.fenmeria.util.ExtensionsKt;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.services.CustomerService;
import com.fenmeria.util.Util;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_RestaurantPointAndCommentsResult;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.TimeZone;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no database handle of its own; each method asks AppData.dbHelper for the writable database
 * on every call. Each write method opens and ends its own transaction, so two calls are never
 * grouped into one unit of work.
 */
public class YemekSepetiDaoImpl implements YemekSepetiDao {

    /**
     * Most catch blocks below log through this logger and then rethrow the same exception. The
     * comment readers log a date parse failure and carry on without rethrowing.
     */
    public static final Logger log = LoggerFactory.getLogger(YemekSepetiDaoImpl.class);
    // Source of notification ids, seeded from the clock so that ids differ across process restarts.
    private static final AtomicInteger notificationIds = new AtomicInteger((int) System.currentTimeMillis());


    /**
     * Although marked for injection, the constructor assigns this field directly from the
     * application component. An instance made with plain new therefore still has a
     * CustomerService, which insertOrUpdateOrder needs when customers are being saved.
     */
    @Inject
    public CustomerService customerService;

    /**
     * Construction depends on AppData.mainApplication having been set already; a null
     * mainApplication fails here with a NullPointerException before the component is read.
     */
    public YemekSepetiDaoImpl() {
        AppComponent component = AppData.mainApplication.component;
        // Fails fast with NullPointerException if the component is not yet built. Without this
        // check, construction would succeed and the failure would only appear later, when
        // customerService is used.
        Objects.requireNonNull(component);
        customerService = component.getCustomerService();
    }

    // Returns true if the table has a row with field1 = value1 (and field2 = value2 when value2 is given)
    public static boolean CheckIsDataAlreadyInDBorNot(String tableName, String value1, String field1, Object value2, String field2) {
        // Only the values are bound as parameters. The table and column names are joined straight
        // into the SQL text, so callers must pass fixed identifiers such as "YS_ORDERS" and "ID",
        // never outside input.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor;
        if (value2 == null) {
            // With value2 null the second condition is dropped and field2 is ignored;
            // insertOrUpdateOrder uses this form to find an order by ID alone.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " + field1 + "=?", new String[]{value1});
        } else {
            // value2 is bound through String.valueOf. For example, insertOrUpdateOrder passes the
            // Integer 2 for ORDERINDEX, and it is bound as the text "2".
            cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " + field1 + "=? AND " + field2 + "=?",
                    new String[]{value1, String.valueOf(value2)});
        }
        // Only the row count matters and no column is read. Zero rows gives false, one or more
        // gives true, and the cursor is closed on both paths.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    // Same as CheckIsDataAlreadyInDBorNot with a third field; only field1 is checked when value2 is null
    public static boolean CheckIsDataAlreadyInDBorNot3(String tableName, String value1, String field1, Object value2, String field2, Object value3, String field3) {
        // When value2 is null the query checks only field1, even if value3 is given; the
        // three-field form is used only when value2 is present.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor;
        if (value2 == null) {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " + field1 + "=?", new String[]{value1});
        } else {
            // Both extra values go through String.valueOf, so a null value3 with a non-null value2
            // is bound as the four-letter text "null" rather than as SQL NULL.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " + field1 + "=? AND " + field2 + "=? AND " + field3 + "=?",
                    new String[]{value1, String.valueOf(value2), String.valueOf(value3)});
        }
        // As in the two-field helper, any matching row makes the result true; duplicates are
        // neither counted nor reported.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Returns a YS_Message whose ordersArrayList holds every YS_ORDERS row in the given state.
     * Each order carries its products, and each product carries its options and promotions. This
     * takes one query for the orders, one per order for products, and two per product. When no row
     * matches, the list is empty rather than null.
     */
    @Override
    public YS_Message getOrdersWithState(String state) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        List<YS_Message.Orders> ordersList = new ArrayList<>();
        YS_Message ysMessage = new YS_Message();
        // Columns are read back by name through getColumnIndex, so the order in this select list
        // does not matter. A column that is left out would make getColumnIndex return -1 and the
        // read fail.
        String rawQuery = "SELECT ID, MESSAGEID, STATE ,RESTAURANTNAME, RESTAURANTCATALOG, RESTAURANTCATEGORY, CUSTOMERNAME, CUSTOMERID, CUSTOMERTYPE, PAYMENTNOTE, ORDERTOTAL, CUSTOMERPHONE, CUSTOMERPHONE2, PROMOCODE, CITY, REGION, ORGANIZATION, ADDRESS, ADDRESSDESCRIPTION, PAYMENTMETHODID, DELIVERYTIME, CHANGEINTOTAL, CURRENCY, ORDERNOTE FROM YS_ORDERS WHERE STATE=?";
        // try-with-resources closes the outer cursor even when a nested query throws. The catch
        // only logs and rethrows, so callers see the original exception.
        try (Cursor cursor = db.rawQuery(rawQuery, new String[]{state})) {

            String Id;
            String MessageId;
            String ordersstate;
            String RestaurantName;
            String RestaurantCatalog;
            String RestaurantCategory;
            String CustomerName;
            String CustomerId;
            String CustomerType;
            String PaymentNote;
            double OrderTotal;
            String CustomerPhone;
            String CustomerPhone2;
            String PromoCode;
            String City;
            String Region;
            String Organization;
            String Address;
            String AddressDescription;
            int PaymentMethodId;
            String DeliveryTime;
            String ChangeInTotal;
            String Currency;
            String OrderNote;

            while (cursor.moveToNext()) {
                Id = cursor.getString(cursor.getColumnIndex("ID"));
                MessageId = cursor.getString(cursor.getColumnIndex("MESSAGEID"));
                ordersstate = cursor.getString(cursor.getColumnIndex("STATE"));
                RestaurantName = cursor.getString(cursor.getColumnIndex("RESTAURANTNAME"));
                RestaurantCatalog = cursor.getString(cursor.getColumnIndex("RESTAURANTCATALOG"));
                RestaurantCategory = cursor.getString(cursor.getColumnIndex("RESTAURANTCATEGORY"));
                CustomerName = cursor.getString(cursor.getColumnIndex("CUSTOMERNAME"));
                CustomerId = cursor.getString(cursor.getColumnIndex("CUSTOMERID"));
                CustomerType = cursor.getString(cursor.getColumnIndex("CUSTOMERTYPE"));
                PaymentNote = cursor.getString(cursor.getColumnIndex("PAYMENTNOTE"));
                OrderTotal = cursor.getDouble(cursor.getColumnIndex("ORDERTOTAL"));
                CustomerPhone = cursor.getString(cursor.getColumnIndex("CUSTOMERPHONE"));
                CustomerPhone2 = cursor.getString(cursor.getColumnIndex("CUSTOMERPHONE2"));
                PromoCode = cursor.getString(cursor.getColumnIndex("PROMOCODE"));
                City = cursor.getString(cursor.getColumnIndex("CITY"));
                Region = cursor.getString(cursor.getColumnIndex("REGION"));
                Organization = cursor.getString(cursor.getColumnIndex("ORGANIZATION"));
                Address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                AddressDescription = cursor.getString(cursor.getColumnIndex("ADDRESSDESCRIPTION"));
                // PAYMENTMETHODID is stored as an integer and handed back as a string. For
                // example, "5" saved by insertOrUpdateOrder comes back as "5", but "05" would come
                // back as "5".
                PaymentMethodId = cursor.getInt(cursor.getColumnIndex("PAYMENTMETHODID"));
                DeliveryTime = cursor.getString(cursor.getColumnIndex("DELIVERYTIME"));
                ChangeInTotal = cursor.getString(cursor.getColumnIndex("CHANGEINTOTAL"));
                Currency = cursor.getString(cursor.getColumnIndex("CURRENCY"));
                OrderNote = cursor.getString(cursor.getColumnIndex("ORDERNOTE"));

                // A new Orders object is created for every row, so the returned orders share no
                // mutable state with each other.
                YS_Message.Orders ysOrders = new YS_Message.Orders();

                ysOrders.Id = Id;
                ysOrders.MessageId = MessageId;
                ysOrders.state = ordersstate;
                ysOrders.RestaurantName = RestaurantName;
                ysOrders.RestaurantCatalog = RestaurantCatalog;
                ysOrders.RestaurantCategory = RestaurantCategory;
                ysOrders.CustomerName = CustomerName;
                ysOrders.CustomerId = CustomerId;
                ysOrders.CustomerType = CustomerType;
                ysOrders.PaymentNote = PaymentNote;
                ysOrders.OrderTotal = OrderTotal;
                ysOrders.CustomerPhone = CustomerPhone;
                ysOrders.CustomerPhone2 = CustomerPhone2;
                ysOrders.PromoCode = PromoCode;
                ysOrders.City = City;
                ysOrders.Region = Region;
                ysOrders.Organization = Organization;
                ysOrders.Address = Address;
                ysOrders.AddressDescription = AddressDescription;
                ysOrders.PaymentMethodId = String.valueOf(PaymentMethodId);
                ysOrders.DeliveryTime = DeliveryTime;
                ysOrders.ChangeInTotal = ChangeInTotal;
                ysOrders.Currency = Currency;
                ysOrders.OrderNote = OrderNote;

                String Products_Id;
                String Products_Name;
                String Products_Price;
                String Products_ListPrice;
                String Products_Quantity;
                String Products_Options;
                String Products_OptionIds;
                String Products_OrderIndex;
                String Products_ParentIndex;
                String Products_PromoParentIndex;
                String Products_ProductOptionId;
                String Products_OrderId;

                List<YS_Message.Orders.Products> productsList = new ArrayList<>();
                // Products are fetched by ORDERID equal to the order's ID column, which is the
                // same key insertOrUpdateOrder writes into every product row.
                String rawQueryProducts = "SELECT ID, ORDERID , NAME, PRICE, LISTPRICE, QUANTITY, OPTIONS, OPTIONIDS, ORDERINDEX, PARENTINDEX, PROMOPARENTINDEX, PRODUCTOPTIONID FROM YS_ORDER_PRODUCT WHERE ORDERID=?";

                try (Cursor cursorProducts = db.rawQuery(rawQueryProducts, new String[]{Id})) {
                    while (cursorProducts.moveToNext()) {
                        Products_Id = cursorProducts.getString(cursorProducts.getColumnIndex("ID"));
                        Products_Name = cursorProducts.getString(cursorProducts.getColumnIndex("NAME"));
                        Products_ListPrice = cursorProducts.getString(cursorProducts.getColumnIndex("LISTPRICE"));
                        // Numeric columns are turned back into strings here. A price sent as "12"
                        // is stored by insertOrUpdateOrder as the double 12.0, so it reads back as
                        // "12.0".
                        Products_Price = String.valueOf(cursorProducts.getDouble(cursorProducts.getColumnIndex("PRICE")));
                        Products_Quantity = String.valueOf(cursorProducts.getInt(cursorProducts.getColumnIndex("QUANTITY")));
                        Products_Options = cursorProducts.getString(cursorProducts.getColumnIndex("OPTIONS"));
                        Products_OptionIds = cursorProducts.getString(cursorProducts.getColumnIndex("OPTIONIDS"));
                        // ORDERINDEX read back as text, for example "2", is reused below as the
                        // PRODUCTORDERID key for this product's options and promotions.
                        Products_OrderIndex = String.valueOf(cursorProducts.getInt(cursorProducts.getColumnIndex("ORDERINDEX")));
                        Products_ParentIndex = String.valueOf(cursorProducts.getInt(cursorProducts.getColumnIndex("PARENTINDEX")));
                        Products_PromoParentIndex = String.valueOf(cursorProducts.getInt(cursorProducts.getColumnIndex("PROMOPARENTINDEX")));
                        Products_ProductOptionId = cursorProducts.getString(cursorProducts.getColumnIndex("PRODUCTOPTIONID"));
                        Products_OrderId = cursorProducts.getString(cursorProducts.getColumnIndex("ORDERID"));

                        YS_Message.Orders.Products ysProducts = new YS_Message.Orders.Products();
                        ysProducts.Id = Products_Id;
                        ysProducts.Name = Products_Name;
                        ysProducts.Price = Products_Price;
                        ysProducts.Quantity = Products_Quantity;
                        ysProducts.Options = Products_Options;
                        ysProducts.OptionIds = Products_OptionIds;
                        ysProducts.OrderIndex = Products_OrderIndex;
                        ysProducts.ParentIndex = Products_ParentIndex;
                        ysProducts.PromoParentIndex = Products_PromoParentIndex;
                        ysProducts.ProductOptionId = Products_ProductOptionId;
                        ysProducts.ListPrice = Products_ListPrice;

                        List<YS_Message.Orders.Products.Options> optionsList = new ArrayList<>();
                        // Options belong to a product through the pair ORDERID and PRODUCTORDERID,
                        // where PRODUCTORDERID must equal the product's ORDERINDEX. For example,
                        // the product at index 2 of order "A" reads option rows with ORDERID "A"
                        // and PRODUCTORDERID "2".
                        String rawQueryOptions = "SELECT ID, NAME, PRODUCTORDERID , ORDERID FROM YS_ORDER_OPTION  WHERE ORDERID=? AND PRODUCTORDERID=?";

                        String Options_Id;
                        String Options_Name;
                        String Options_ProductOrderId;
                        String Options_OrderId;
                        // Each product opens its own option cursor, nested inside the open product
                        // and order cursors. All three cursors are closed by their own
                        // try-with-resources blocks.
                        try (Cursor cursorOptions = db.rawQuery(rawQueryOptions, new String[]{Id, Products_OrderIndex})) {
                            while (cursorOptions.moveToNext()) {
                                Options_Id = cursorOptions.getString(cursorOptions.getColumnIndex("ID"));
                                Options_Name = cursorOptions.getString(cursorOptions.getColumnIndex("NAME"));
                                Options_ProductOrderId = cursorOptions.getString(cursorOptions.getColumnIndex("PRODUCTORDERID"));
                                Options_OrderId = cursorOptions.getString(cursorOptions.getColumnIndex("ORDERID"));

                                YS_Message.Orders.Products.Options ysOptions = new YS_Message.Orders.Products.Options();
                                ysOptions.Id = Options_Id;
                                ysOptions.Name = Options_Name;
                                ysOptions.ProductOrderId = Options_ProductOrderId;
                                optionsList.add(ysOptions);
                            }
                        } catch (Throwable e) {
                            log.error("db error. getOrders -> Options: " + Util.getErrorMsg(e));
                            throw e;
                        }

                        List<YS_Message.Orders.Products.Promotions> promotionsList = new ArrayList<>();
                        // Promotions use the same order-plus-ORDERINDEX link as options, so both
                        // lists for a product come from the same key pair.
                        String rawQueryPromotions = "SELECT ID, DEFINITIONNAME, PRODUCTORDERID ,ORDERID FROM YS_ORDER_PROMOTION WHERE ORDERID=? AND PRODUCTORDERID=?";
                        String Promotions_Id;
                        String Promotions_DefinitionName;
                        String Promotions_ProductOrderId;
                        String Promotions_OrderId;

                        try (Cursor cursorPromotions = db.rawQuery(rawQueryPromotions, new String[]{Id, Products_OrderIndex})) {
                            while (cursorPromotions.moveToNext()) {
                                Promotions_Id = cursorPromotions.getString(cursorPromotions.getColumnIndex("ID"));
                                Promotions_DefinitionName = cursorPromotions.getString(cursorPromotions.getColumnIndex("DEFINITIONNAME"));
                                Promotions_ProductOrderId = cursorPromotions.getString(cursorPromotions.getColumnIndex("PRODUCTORDERID"));
                                Promotions_OrderId = cursorPromotions.getString(cursorPromotions.getColumnIndex("ORDERID"));

                                YS_Message.Orders.Products.Promotions ysPromotions = new YS_Message.Orders.Products.Promotions();
                                ysPromotions.Id = Promotions_Id;
                                ysPromotions.DefinitionName = Promotions_DefinitionName;
                                ysPromotions.ProductOrderId = Promotions_ProductOrderId;
                                promotionsList.add(ysPromotions);
                            }
                        } catch (Throwable e) {
                            log.error("db error. getOrders -> Promotions: " + Util.getErrorMsg(e));
                            throw e;
                        }

                        // The option and promotion lists are always attached, even when empty, so
                        // readers can iterate them without a null check.
                        ysProducts.optionsArrayList = optionsList;

                        ysProducts.promotionsArrayList = promotionsList;
                        productsList.add(ysProducts);
                    }
                } catch (Throwable e) {
                    log.error("db error. getOrders -> Products: " + Util.getErrorMsg(e));
                    throw e;
                }
                // The product list is attached only after all nested queries for this order have
                // finished. If any of them throws, no partly built order reaches ordersList.
                ysOrders.productsArrayList = productsList;
                ordersList.add(ysOrders);
            }
        } catch (Throwable e) {
            log.error("db error. getOrders: " + Util.getErrorMsg(e));
            throw e;
        }
        ysMessage.ordersArrayList = ordersList;
        return ysMessage;
    }


    @Override
    public long getNewYSOrdersCount() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        long rowCount = 0;
        String countQuery = "SELECT COUNT(ID) FROM YS_ORDERS WHERE STATE!=?";

        try {
            // longForQuery returns the value of the first column of the first row, which here is
            // the single COUNT result.
            rowCount = DatabaseUtils.longForQuery(db, countQuery, new String[]{"New"});

        } catch (Throwable e) {
            log.error("db error. getNewYSOrdersCount: " + Util.getErrorMsg(e));
            throw e;
        }
        return (int) rowCount;
    }

    @Override
    public void insertOrUpdateOrder(YS_Message order) {


        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // One ContentValues object is reused for every table, and it is cleared before each row.
        // Without the clear, columns from an order would leak into the product insert that
        // follows.
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {

            if (order != null) {
                if (order.ordersArrayList != null) {
                    // Tells which branch the current order took. It is true only when the order's
                    // ID was not yet stored, and only that case announces the order to observers
                    // and may post a notification.
                    boolean isInsertSuccess = false;
                    List ordersList = order.ordersArrayList;
                    Iterator iteratorOrders = ordersList.iterator();
                    while (iteratorOrders.hasNext()) {
                        YS_Message.Orders orders = (YS_Message.Orders) iteratorOrders.next();
                        values.clear();
                        values.put("ID", orders.Id);
                        values.put("MESSAGEID", orders.MessageId);
                        // A missing state is stored as the New description. The same rule applies
                        // when an existing order is updated, so resending it without a state
                        // resets its STATE.
                        if (orders.state != null)
                            values.put("STATE", orders.state);
                        else
                            values.put("STATE", YS_Constants.OrderState.New.getDescription());
                        values.put("RESTAURANTNAME", orders.RestaurantName);
                        values.put("RESTAURANTCATALOG", orders.RestaurantCatalog);
                        values.put("RESTAURANTCATEGORY", orders.RestaurantCategory);
                        values.put("CUSTOMERNAME", orders.CustomerName);
                        values.put("CUSTOMERID", orders.CustomerId);
                        values.put("CUSTOMERTYPE", orders.CustomerType);
                        values.put("PAYMENTNOTE", orders.PaymentNote);
                        values.put("ORDERTOTAL", orders.OrderTotal);
                        values.put("CUSTOMERPHONE", orders.CustomerPhone);
                        values.put("CUSTOMERPHONE2", orders.CustomerPhone2);
                        values.put("PROMOCODE", orders.PromoCode);
                        values.put("CITY", orders.City);
                        values.put("REGION", orders.Region);
                        values.put("ORGANIZATION", orders.Organization);
                        values.put("ADDRESS", orders.Address);
                        values.put("ADDRESSDESCRIPTION", orders.AddressDescription);
                        // Integer.parseInt throws on a null or non-numeric PaymentMethodId, which
                        // aborts the transaction for the whole message, not just this order.
                        values.put("PAYMENTMETHODID", Integer.parseInt(orders.PaymentMethodId));
                        values.put("DELIVERYTIME", orders.DeliveryTime);
                        values.put("CHANGEINTOTAL", orders.ChangeInTotal);
                        values.put("CURRENCY", orders.Currency);
                        values.put("ORDERNOTE", orders.OrderNote);

                        // The existence check reads through the same helper on the same thread
                        // while the transaction is open, so it also sees rows inserted earlier in
                        // this call. An order repeated within one message is therefore updated the
                        // second time.
                        if (! CheckIsDataAlreadyInDBorNot("YS_ORDERS", orders.Id, "ID", null, null))
                        {
                            //Yeni Order
                            db.insert("YS_ORDERS", null, values);
                            isInsertSuccess = true;
                        } else {
                            // An existing order is updated in full, every column from this
                            // message, keyed by ID alone; nothing from the old row is merged.
                            db.update("YS_ORDERS", values, "ID=?", new String[]{orders.Id});
                            isInsertSuccess = false;
                        }

                        // The setting is compared as text, so only the exact string "true" turns
                        // on customer saving. AppData.isSaveYSCustomer must not be null.
                        if (AppData.isSaveYSCustomer.equals("true")) {
                            // The whole customer list is loaded again for every order and searched
                            // in order; the first customer whose stored phone equals the order
                            // phone without spaces wins.
                            List<Customer> customerList = customerService.getCustomerListInfo();
                            boolean isCustomerExist = false;
                            long customerId = -1;
                            for (Customer customer : customerList) {

                                // Spaces are removed before comparing. For example, "555 12 34"
                                // matches a stored "5551234". A null CustomerPhone throws here and
                                // rolls back the whole message.
                                if (orders.CustomerPhone.replace(" ", "").equals(customer.getPhone())) {
                                    isCustomerExist = true;
                                    customerId = customer.getId();
                                    break;
                                }
                            }

                            // The customer is built from the order name and the spaceless phone,
                            // and the country code is always set to "90" whatever the order says.
                            Customer customer = new Customer();
                            customer.setName(orders.CustomerName);
                            customer.setPhone(orders.CustomerPhone.replace(" ", ""));
                            customer.setCountryCode("90");

                            if (!isCustomerExist) {

                                List<Customer.CustomerAddress> addressList = new ArrayList<>();
                                // A new customer gets one address with both ids -1. Its label
                                // comes from the home_address string resource, and its text is
                                // Address, a space, then Region/City. For example, "Main St 5",
                                // "North", "Springfield" gives "Main St 5 North/Springfield".
                                Customer.CustomerAddress customerAddress = new Customer.CustomerAddress(-1, -1, orders.CustomerPhone.replace(" ", ""), 0, LoginActivity.getStringResources().getString(R.string.home_address), orders.Address + " " + orders.Region + "/" + orders.City, "", "90");
                                addressList.add(customerAddress);
                                customer.setCustomerAddressList(addressList);
                                // This branch runs when no phone matched, so a second order from
                                // the same phone later takes the update branch instead.
                                customerService.insertCustomer(customer, Constants.DataOperationAction.LOCALDB.getAction());

                            } else {

                                // The matched id goes on both the customer and the new address, so
                                // the update refers to the existing record. The name and phone are
                                // overwritten with this order's values.
                                customer.setId(customerId);
                                List<Customer.CustomerAddress> addressList = new ArrayList<>();
                                Customer.CustomerAddress customerAddress = new Customer.CustomerAddress(-1, customerId, orders.CustomerPhone.replace(" ", ""), 0, LoginActivity.getStringResources().getString(R.string.home_address), orders.Address + " " + orders.Region + "/" + orders.City, "", "90");
                                addressList.add(customerAddress);
                                customer.setCustomerAddressList(addressList);
                                customerService.updateCustomer(customer, Constants.DataOperationAction.LOCALDB.getAction());
                            }
                        }


                        // With no product list, the order row is still written and the new-order
                        // handling below still runs.
                        if (orders.productsArrayList != null) {

                            List productsList = orders.productsArrayList;
                            Iterator iteratorProducts = productsList.iterator();
                            while (iteratorProducts.hasNext()) {
                                YS_Message.Orders.Products products = (YS_Message.Orders.Products) iteratorProducts.next();

                                values.clear();

                                values.put("ID", products.Id);
                                values.put("NAME", products.Name);
                                // Double.parseDouble throws on a null or malformed Price or
                                // ListPrice, and Integer.parseInt does the same for the index
                                // fields; each case rolls back the whole message.
                                values.put("PRICE", Double.parseDouble(products.Price));
                                values.put("LISTPRICE", Double.parseDouble(products.ListPrice));
                                values.put("QUANTITY", Integer.parseInt(products.Quantity));
                                values.put("OPTIONS", products.Options);
                                values.put("OPTIONIDS", products.OptionIds);
                                values.put("ORDERINDEX", Integer.parseInt(products.OrderIndex));
                                values.put("PARENTINDEX", Integer.parseInt(products.ParentIndex));
                                values.put("PROMOPARENTINDEX", Integer.parseInt(products.PromoParentIndex));
                                values.put("PRODUCTOPTIONID", products.ProductOptionId);

                                // The product row takes the order's ID as ORDERID, which is the
                                // key getOrdersWithState uses to find products.
                                values.put("ORDERID", orders.Id);

                                // A product row is identified by its order ID and ORDERINDEX, not
                                // by the product ID. Resending an order updates products in place,
                                // while the same product ID at two indexes gives two rows.
                                if (! CheckIsDataAlreadyInDBorNot("YS_ORDER_PRODUCT",  orders.Id, "ORDERID", Integer.parseInt(products.OrderIndex), "ORDERINDEX"))
                                {
                                    // Product rows that are no longer in a resent order are not
                                    // removed; only rows present in the message are inserted or
                                    // updated.
                                    db.insert("YS_ORDER_PRODUCT", null, values);
                                } else {
                                    db.update("YS_ORDER_PRODUCT", values, "ORDERID=? AND ORDERINDEX=?", new String[]{orders.Id, products.OrderIndex});
                                }


                                if (products.optionsArrayList != null) {

                                    List optionsList = products.optionsArrayList;
                                    Iterator iteratorOptions = optionsList.iterator();

                                    while (iteratorOptions.hasNext()) {
                                        YS_Message.Orders.Products.Options options = (YS_Message.Orders.Products.Options) iteratorOptions.next();

                                        values.clear();
                                        values.put("ID", options.Id);
                                        values.put("NAME", options.Name);
                                        values.put("PRODUCTORDERID", options.ProductOrderId);
                                        values.put("ORDERID", orders.Id);

                                        // An option row is identified by order ID, the option's
                                        // own ProductOrderId and the option ID. getOrdersWithState
                                        // reads options back using the product's ORDERINDEX, so
                                        // ProductOrderId must carry that same index for the option
                                        // to be found.
                                        if (! CheckIsDataAlreadyInDBorNot3("YS_ORDER_OPTION", orders.Id, "ORDERID", options.ProductOrderId, "PRODUCTORDERID", options.Id, "ID"))
                                        {
                                            db.insert("YS_ORDER_OPTION", null, values);
                                        } else {
                                            // The update uses the same three-column key as the
                                            // check above, so it changes exactly the rows the
                                            // check found.
                                            db.update("YS_ORDER_OPTION", values, "ORDERID=? AND PRODUCTORDERID=? AND ID=?", new String[]{orders.Id, options.ProductOrderId, options.Id});
                                        }
                                    }
                                }

                                // Promotions follow the option rules: the key is order ID,
                                // ProductOrderId and promotion ID, and ProductOrderId must match
                                // the product's ORDERINDEX to be read back.
                                if (products.promotionsArrayList != null) {

                                    List promotionsList = products.promotionsArrayList;
                                    Iterator iteratorPromotions = promotionsList.iterator();

                                    while (iteratorPromotions.hasNext()) {
                                        YS_Message.Orders.Products.Promotions promotions = (YS_Message.Orders.Products.Promotions) iteratorPromotions.next();

                                        values.clear();
                                        values.put("ID", promotions.Id);
                                        values.put("DEFINITIONNAME", promotions.DefinitionName);
                                        values.put("PRODUCTORDERID", promotions.ProductOrderId);
                                        values.put("ORDERID", orders.Id);

                                        if (!CheckIsDataAlreadyInDBorNot3("YS_ORDER_PROMOTION", orders.Id, "ORDERID", promotions.ProductOrderId, "PRODUCTORDERID", promotions.Id, "ID"))
                                        {
                                            db.insert("YS_ORDER_PROMOTION", null, values);
                                        } else {
                                            db.update("YS_ORDER_PROMOTION", values, "ORDERID=? AND PRODUCTORDERID=? AND ID=?", new String[]{orders.Id, promotions.ProductOrderId, promotions.Id});
                                        }
                                    }
                                }
                            }

                        }

                        // Observers are called for a newly inserted order after its child rows are
                        // written, but before the transaction commits. If a later order in the
                        // same message throws, the rollback removes an order that observers have
                        // already been told about.
                        if (isInsertSuccess) {
                            for (CashRefreshYSObserver observer : AppData.mCashRefreshYSObservers) {
                                observer.onDataChangedFromServiceYS("newYSOrder");
                            }
                            // The notification is posted only while AppData.isActivityActive is
                            // false; otherwise the observer call above is the only signal.
                            if (!AppData.isActivityActive) {
                                CreateNotification();
                            }
                        }

                    }
                }
            }
            // Marked successful only after every order has been handled. endTransaction in the
            // finally block then commits, or rolls back if this line was never reached.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdateOrder: " + Util.getErrorMsg(e));
            // Throwable is caught so that even runtime errors such as NumberFormatException are
            // logged before being rethrown unchanged.
            throw e;
        } finally {
            db.endTransaction();
            // Runs on both success and failure, after the transaction has ended.
            log.debug(" Yemeksepeti.insertOrUpdateOrder   End. Time = " );
        }


    }

    /**
     * Posts one notification for a new order. It builds a tap intent that opens LoginActivity with
     * the extra Message set to "Notification_YSOrder", makes sure the channel exists on API 26 and
     * later, and shows the notification under a fresh id. It uses the static
     * MainApplication.appContext, so that context must already be set.
     */
    public final void CreateNotification() {

        String ChannelId = "202";

        Intent orderIntent = new Intent(MainApplication.appContext, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity that is already on top, delivering the
        // intent to it instead of stacking a new instance, and clears any activities above an
        // existing one.
        orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The receiving activity can check this extra to tell that it was opened from the order
        // notification.
        orderIntent.putExtra("Message", "Notification_YSOrder");
        PendingIntent resultPendingIntent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, hence the version check. Request code 0 with
            // the same intent gives every notification the same PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras each time.
            resultPendingIntent = PendingIntent.getActivity(MainApplication.appContext, 0, orderIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = PendingIntent.getActivity(MainApplication.appContext, 0, orderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager mNotifyMgr = (NotificationManager) MainApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not change its importance, sound or vibration, so the settings below take effect
        // only the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            NotificationChannel mChannel = new NotificationChannel(ChannelId, "Repos Notification", NotificationManager.IMPORTANCE_MAX);
            mChannel.setDescription("Repos Notifications");
            mChannel.enableLights(true);
            // The pattern alternates waits and vibrations, starting with a wait: no wait, 1000 ms
            // of vibration, then two zero-length steps.
            mChannel.setVibrationPattern(new long[]{0, 1000, 0, 0});
            mChannel.enableVibration(true);
            mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);

            mNotifyMgr.createNotificationChannel(mChannel);
        }
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On API 26 and later the channel's sound, vibration and importance take the place of the
        // builder's defaults and sound; those builder settings apply on older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.appContext, ChannelId)
                .setDefaults(NotificationCompat.DEFAULT_ALL)

                .setSmallIcon(R.drawable.console_circle)
                .setContentTitle(MainApplication.appContext.getString(R.string.YsOrder))
                .setLargeIcon(ExtensionsKt.getLargeIconForNotification())
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                .setContentText(MainApplication.appContext.getString(R.string.newysorder))
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis());

        // The id comes from a counter, so each order keeps its own notification.
        int notificationId = notificationIds.incrementAndGet();
        // Each call gets a new id from the shared counter, so a new notification never replaces an
        // earlier one that is still showing.
        mNotifyMgr.notify(notificationId, builder.build());
    }


    @Override
    public void updateOrderState(YS_Message.Orders orders) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {

            if (true) {

                    values.clear();
                    values.put("ID", orders.Id);
                    values.put("MESSAGEID", orders.MessageId);
                    // As in insertOrUpdateOrder, a null state is written as the New description,
                    // so passing an order without a state resets it.
                    if (orders.state != null)
                        values.put("STATE", orders.state);
                    else
                        values.put("STATE", YS_Constants.OrderState.New.getDescription());
                    values.put("RESTAURANTNAME", orders.RestaurantName);
                    values.put("RESTAURANTCATALOG", orders.RestaurantCatalog);
                    values.put("RESTAURANTCATEGORY", orders.RestaurantCategory);
                    values.put("CUSTOMERNAME", orders.CustomerName);
                    values.put("CUSTOMERID", orders.CustomerId);
                    values.put("CUSTOMERTYPE", orders.CustomerType);
                    values.put("PAYMENTNOTE", orders.PaymentNote);
                    values.put("ORDERTOTAL", orders.OrderTotal);
                    values.put("CUSTOMERPHONE", orders.CustomerPhone);
                    values.put("CUSTOMERPHONE2", orders.CustomerPhone2);
                    values.put("PROMOCODE", orders.PromoCode);
                    values.put("CITY", orders.City);
                    values.put("REGION", orders.Region);
                    values.put("ORGANIZATION", orders.Organization);
                    values.put("ADDRESS", orders.Address);
                    values.put("ADDRESSDESCRIPTION", orders.AddressDescription);
                    // A null or non-numeric PaymentMethodId throws here, so the update is rolled
                    // back and the exception reaches the caller.
                    values.put("PAYMENTMETHODID", Integer.parseInt(orders.PaymentMethodId));
                    values.put("DELIVERYTIME", orders.DeliveryTime);
                    values.put("CHANGEINTOTAL", orders.ChangeInTotal);
                    values.put("CURRENCY", orders.Currency);
                    values.put("ORDERNOTE", orders.OrderNote);

                        db.update("YS_ORDERS", values, "ID=?", new String[]{orders.Id});

            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdateOrder: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdateComments(YS_RestaurantPointAndCommentsResult ysCommentsObj) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Writing and reading both use the device's default time zone, so stored times are local
        // clock times and are read back in whatever zone the device has at that moment.
        sdf.setTimeZone(TimeZone.getDefault());
        db.beginTransaction();
        try {
            values.clear();
            values.put("POINT_ID", ysCommentsObj.PointId);
            values.put("TRACKING_NUMBER", ysCommentsObj.TrackingNumber);
            // A null Date makes format throw, and the transaction for this comment is rolled back.
            values.put("DATE", sdf.format(ysCommentsObj.Date));
            values.put("SPEED", ysCommentsObj.Speed);
            values.put("SERVING", ysCommentsObj.Serving);
            values.put("FLAVOUR", ysCommentsObj.Flavour);
            values.put("CUSTOMER_ID", ysCommentsObj.CustomerId);
            values.put("USER_NAME", ysCommentsObj.UserName);
            values.put("USER_PHONE_NUMBER", ysCommentsObj.UserPhoneNumber);
            values.put("COMMENT_ID", ysCommentsObj.CommentId);
            values.put("COMMENT_TEXT", ysCommentsObj.CommentText);
            values.put("COMMENT_TYPE", ysCommentsObj.CommentType);
            values.put("COMMENT_TYPE_NAME", ysCommentsObj.CommentTypeName);
            values.put("COMMENT_STATUS", ysCommentsObj.CommentStatus);

            // Existence is decided by POINT_ID alone, so two comments with the same POINT_ID share
            // a single row and the later one wins.
            if (!CheckIsDataAlreadyInDBorNot("YS_COMMENTS", ysCommentsObj.PointId, "POINT_ID", null, null)) {
                db.insert("YS_COMMENTS", null, values);
            } else {
                db.update("YS_COMMENTS", values, "POINT_ID=?", new String[]{ysCommentsObj.PointId});
            }

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdateComments: " + Util.getErrorMsg(e));
            throw e;

        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdateRestaurant(YS_Restaurants ysRestaurant) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.clear();
            values.put("CATALOGNAME", ysRestaurant.CatalogName);
            values.put("CATEGORYNAME", ysRestaurant.CategoryName);
            values.put("DISPLAYNAME", ysRestaurant.DisplayName);
            values.put("SERVICETIME", ysRestaurant.ServiceTime);
            values.put("SPEED", ysRestaurant.Speed);
            values.put("SERVING", ysRestaurant.Serving);
            values.put("FLAVOUR", ysRestaurant.Flavour);

            if (!CheckIsDataAlreadyInDBorNot("YS_RESTAURANTS", ysRestaurant.CategoryName, "CATEGORYNAME", null, null))
            {
                db.insert("YS_RESTAURANTS", null, values);
            } else {
                db.update("YS_RESTAURANTS", values, "CATEGORYNAME=?", new String[]{ysRestaurant.CategoryName});
            }

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdateRestaurant: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
            log.debug(" Yemeksepeti.insertOrUpdateRestaurant   End. Time = " );
        }
    }

    @Override
    public void insertOrUpdatePaymentMethod(YS_PaymentType ysPaymentType) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.clear();
            values.put("ID", ysPaymentType.Id);
            values.put("NAME", ysPaymentType.Name);
            values.put("COMMERCENAME", ysPaymentType.CommerceName);
            values.put("DESCRIPTION", ysPaymentType.Description);

            if (!CheckIsDataAlreadyInDBorNot("YS_PAYMENT_METHODS", ysPaymentType.Id, "ID", null, null))
            {
                db.insert("YS_PAYMENT_METHODS", null, values);
            } else {
                db.update("YS_PAYMENT_METHODS", values, "ID=?", new String[]{ysPaymentType.Id});
            }

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdatePaymentMethod: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public YS_PaymentType getPaymentMethod(String id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        YS_PaymentType ysPaymentType = new YS_PaymentType();
        String rawQuery = "SELECT ID, NAME ,COMMERCENAME, DESCRIPTION FROM YS_PAYMENT_METHODS WHERE ID=?";
        try (Cursor cursor = db.rawQuery(rawQuery, new String[]{id})) {

            String Id;
            String Name;
            String CommerceName;
            String Description;

            while (cursor.moveToNext()) {
                Id = cursor.getString(cursor.getColumnIndex("ID"));
                Name = cursor.getString(cursor.getColumnIndex("NAME"));
                CommerceName = cursor.getString(cursor.getColumnIndex("COMMERCENAME"));
                Description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));

                ysPaymentType.Id = Id;
                ysPaymentType.Name = Name;
                ysPaymentType.CommerceName = CommerceName;
                ysPaymentType.Description = Description;
            }
        } catch (Throwable e) {
            log.error("db error.  getPaymentMethod(String id): " + Util.getErrorMsg(e));
            throw e;
        }
        return ysPaymentType;
    }

    @Override
    public List<YS_Restaurants> getRestaurants() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        List<YS_Restaurants> restaurantsList = new ArrayList<>();
        String rawQuery = "SELECT CATALOGNAME, CATEGORYNAME ,DISPLAYNAME, SERVICETIME , SPEED ,SERVING , FLAVOUR FROM YS_RESTAURANTS";
        try (Cursor cursor = db.rawQuery(rawQuery, null)) {

            String CatalogName;
            String CategoryName;
            String DisplayName;
            int ServiceTime;
            double Speed;
            double Serving;
            double Flavour;

            while (cursor.moveToNext()) {
                CatalogName = cursor.getString(cursor.getColumnIndex("CATALOGNAME"));
                CategoryName = cursor.getString(cursor.getColumnIndex("CATEGORYNAME"));
                DisplayName = cursor.getString(cursor.getColumnIndex("DISPLAYNAME"));
                ServiceTime = cursor.getInt(cursor.getColumnIndex("SERVICETIME"));
                Speed = cursor.getDouble(cursor.getColumnIndex("SPEED"));
                Serving = cursor.getDouble(cursor.getColumnIndex("SERVING"));
                Flavour = cursor.getDouble(cursor.getColumnIndex("FLAVOUR"));

                YS_Restaurants ysRestaurants = new YS_Restaurants();
                ysRestaurants.CatalogName = CatalogName;
                ysRestaurants.CategoryName = CategoryName;
                ysRestaurants.DisplayName = DisplayName;
                ysRestaurants.ServiceTime = ServiceTime;
                ysRestaurants.Speed = Speed;
                ysRestaurants.Serving = Serving;
                ysRestaurants.Flavour = Flavour;

                restaurantsList.add(ysRestaurants);
            }
        } catch (Throwable e) {
            log.error("db error. getRestaurants: " + Util.getErrorMsg(e));
            throw e;
        }
        return restaurantsList;
    }

    @Override
    public List<YS_RestaurantPointAndCommentsResult> getCommentListTimeBased(Date startDate, Date endDate) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        List<YS_RestaurantPointAndCommentsResult> listComments = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        String selectQuery = "SELECT POINT_ID, TRACKING_NUMBER ,DATE, SPEED  ,SERVING ,  FLAVOUR , CUSTOMER_ID ,USER_NAME ,USER_PHONE_NUMBER ,COMMENT_ID ,COMMENT_TEXT ,COMMENT_TYPE ,COMMENT_TYPE_NAME , COMMENT_STATUS FROM YS_COMMENTS WHERE DATE >=? AND DATE <=? ORDER BY DATE DESC";
        // Both bounds go through Util.toString, and SQLite compares them with DATE character by
        // character.
        try (Cursor cursor = db.rawQuery(selectQuery, new String[]{Util.toString(startDate), Util.toString(endDate)})) {
            String Point_Id;

            String TrackingNumber;
            String Date;
            double Speed;
            double Serving;
            double Flavour;
            String Customer_Id;
            String Comment_Text;
            String User_Name;
            String User_PhoneNumber;
            String Comment_Id;
            int Comment_Type;
            String Comment_Type_Name;
            String Comment_Status;

            while (cursor.moveToNext()) {
                Point_Id = cursor.getString(cursor.getColumnIndex("POINT_ID"));
                TrackingNumber = cursor.getString(cursor.getColumnIndex("TRACKING_NUMBER"));
                Date = cursor.getString(cursor.getColumnIndex("DATE"));
                Speed = cursor.getDouble(cursor.getColumnIndex("SPEED"));
                Serving = cursor.getDouble(cursor.getColumnIndex("SERVING"));
                Flavour = cursor.getDouble(cursor.getColumnIndex("FLAVOUR"));
                Customer_Id = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                User_Name = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                User_PhoneNumber = cursor.getString(cursor.getColumnIndex("USER_PHONE_NUMBER"));
                Comment_Id = cursor.getString(cursor.getColumnIndex("COMMENT_ID"));
                Comment_Text = cursor.getString(cursor.getColumnIndex("COMMENT_TEXT"));
                Comment_Type = cursor.getInt(cursor.getColumnIndex("COMMENT_TYPE"));
                Comment_Type_Name = cursor.getString(cursor.getColumnIndex("COMMENT_TYPE_NAME"));
                Comment_Status = cursor.getString(cursor.getColumnIndex("COMMENT_STATUS"));

                YS_RestaurantPointAndCommentsResult ysComment = new YS_RestaurantPointAndCommentsResult();
                ysComment.PointId = Point_Id;
                ysComment.TrackingNumber = TrackingNumber;
                // Turns the stored text back into a Date. A row that fails to parse ends the loop,
                // and the comments read before it are still returned.
                ysComment.Date = sdf.parse(Date);
                ysComment.Speed = Speed;
                ysComment.Serving = Serving;
                ysComment.Flavour = Flavour;
                ysComment.CustomerId = Customer_Id;
                ysComment.CommentId = Comment_Id;
                ysComment.UserPhoneNumber = User_PhoneNumber;
                ysComment.UserName = User_Name;
                ysComment.CommentId = Comment_Id;
                ysComment.CommentText = Comment_Text;
                ysComment.CommentType = Comment_Type;
                ysComment.CommentTypeName = Comment_Type_Name;
                ysComment.CommentStatus = Comment_Status;
                listComments.add(ysComment);
            }
        } catch (ParseException e) {
            log.error("db error.  getCommentListTimeBased(): " + Util.getErrorMsg(e));
            e.printStackTrace();
        } catch (Throwable e) {
            log.error("db error.  getCommentListTimeBased(): " + Util.getErrorMsg(e));
            throw e;
        }
        return listComments;
    }

    @Override
    public List<YS_RestaurantPointAndCommentsResult> getArchieveCommentListTimeBased(Date startDate, Date endDate) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        List<YS_RestaurantPointAndCommentsResult> listComments = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        String selectQuery = "SELECT POINT_ID, TRACKING_NUMBER ,DATE, SPEED  ,SERVING ,  FLAVOUR , CUSTOMER_ID ,USER_NAME ,USER_PHONE_NUMBER ,COMMENT_ID ,COMMENT_TEXT ,COMMENT_TYPE ,COMMENT_TYPE_NAME , COMMENT_STATUS FROM ARCHIVE_YS_COMMENTS WHERE DATE >=? AND DATE <=? ORDER BY DATE DESC";
        try (Cursor cursor = db.rawQuery(selectQuery, new String[]{Util.toString(startDate), Util.toString(endDate)})) {
            String Point_Id;

            String TrackingNumber;
            String Date;
            double Speed;
            double Serving;
            double Flavour;
            String Customer_Id;
            String Comment_Text;
            String User_Name;
            String User_PhoneNumber;
            String Comment_Id;
            int Comment_Type;
            String Comment_Type_Name;
            String Comment_Status;

            while (cursor.moveToNext()) {
                Point_Id = cursor.getString(cursor.getColumnIndex("POINT_ID"));
                TrackingNumber = cursor.getString(cursor.getColumnIndex("TRACKING_NUMBER"));
                Date = cursor.getString(cursor.getColumnIndex("DATE"));
                Speed = cursor.getDouble(cursor.getColumnIndex("SPEED"));
                Serving = cursor.getDouble(cursor.getColumnIndex("SERVING"));
                Flavour = cursor.getDouble(cursor.getColumnIndex("FLAVOUR"));
                Customer_Id = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                User_Name = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                User_PhoneNumber = cursor.getString(cursor.getColumnIndex("USER_PHONE_NUMBER"));
                Comment_Id = cursor.getString(cursor.getColumnIndex("COMMENT_ID"));
                Comment_Text = cursor.getString(cursor.getColumnIndex("COMMENT_TEXT"));
                Comment_Type = cursor.getInt(cursor.getColumnIndex("COMMENT_TYPE"));
                Comment_Type_Name = cursor.getString(cursor.getColumnIndex("COMMENT_TYPE_NAME"));
                Comment_Status = cursor.getString(cursor.getColumnIndex("COMMENT_STATUS"));

                YS_RestaurantPointAndCommentsResult ysComment = new YS_RestaurantPointAndCommentsResult();
                ysComment.PointId = Point_Id;
                ysComment.TrackingNumber = TrackingNumber;
                // As in the non-archive reader, a bad DATE ends the loop and the rows gathered so
                // far are returned.
                ysComment.Date = sdf.parse(Date);
                ysComment.Speed = Speed;
                ysComment.Serving = Serving;
                ysComment.Flavour = Flavour;
                ysComment.CustomerId = Customer_Id;
                ysComment.CommentId = Comment_Id;
                ysComment.UserPhoneNumber = User_PhoneNumber;
                ysComment.UserName = User_Name;
                ysComment.CommentId = Comment_Id;
                ysComment.CommentText = Comment_Text;
                ysComment.CommentType = Comment_Type;
                ysComment.CommentTypeName = Comment_Type_Name;
                ysComment.CommentStatus = Comment_Status;
                listComments.add(ysComment);
            }
        } catch (ParseException e) {
            log.error("db error.  getArchieveCommentListTimeBased(): " + Util.getErrorMsg(e));
            e.printStackTrace();
        } catch (Throwable e) {
            log.error("db error.  getArchieveCommentListTimeBased(): " + Util.getErrorMsg(e));
            throw e;
        }
        return listComments;
    }


    @Override
    public Date getMaxCommentDate() {
        Date maxDate = null;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        // LIMIT 1 after a descending sort picks the largest DATE text, which is the latest time
        // because the stored layout sorts by time.
        String selectQuery = "SELECT  DATE FROM YS_COMMENTS ORDER BY DATE DESC LIMIT 1 ";
        try (Cursor mCursor = db.rawQuery(selectQuery, null)) {
            // Runs at most once because of LIMIT 1, and leaves maxDate null when there is no row.
            while (mCursor.moveToNext())
                maxDate = sdf.parse(mCursor.getString(mCursor.getColumnIndex("DATE")));

        } catch (ParseException e) {
            // Like the list readers, a parse error is logged and swallowed, and the method then
            // returns null.
            log.error("db error.  getMaxCommentDate(): " + Util.getErrorMsg(e));
            e.printStackTrace();
        } catch (Throwable e) {
            log.error("db error.  getMaxCommentDate(): " + Util.getErrorMsg(e));
            throw e;
        }

        return maxDate;
    }

}
