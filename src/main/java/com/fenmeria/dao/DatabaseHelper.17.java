package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    public final void update(final SQLiteDatabase db, final Order order) {
        final ContentValues cv = new ContentValues();
        // A boxed Integer, so the same zero value can be put into both discount columns.
        final Integer iZero = 0;
        // All timestamps are written as text in this pattern, in the device's default time zone,
        // so they carry no zone offset.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        db.beginTransaction();

        try {
            cv.put("USER_HISTORY_ID", order.getUserHistoryId());
            cv.put("IP_ADDRESS",order.getLocalIPAddress());
            cv.put("USER_NOTE",order.getOrderNote());
            // A state of -1 is stored as 1.
            cv.put("ORDER_STATE",order.getOrderState() == -1 ? 1 : order.getOrderState());
            // Rounded to a whole number before storing, e.g. 12.5 is stored as 13 and 12.4 as 12.
            cv.put("TOTAL_AMOUNT",Math.round(order.getTotalAmount()));
            // With no discount, the discount columns get zeros and an empty reference. With no
            // tax, the tax columns below get SQL NULL instead.
            if (order.getDiscount() == null) {
                cv.put("DISCOUNT_PERCENTAGE", iZero);
                cv.put("DISCOUNT_AMOUNT", iZero);
                cv.put("DISCOUNT_REFERENCE", "");
            } else {
                cv.put("DISCOUNT_PERCENTAGE", order.getDiscount().getPercentage());
                cv.put("DISCOUNT_AMOUNT", order.getDiscount().getAmount());
                cv.put("DISCOUNT_REFERENCE", order.getDiscount().getReference());
            }

            if (order.getTax() != null) {
                cv.put("TAX_PERCENTAGE", order.getTax().getPercentage());
                cv.put("TAX_AMOUNT", Math.round(order.getTax().getAmount()));
                cv.put("TAX_NAME", order.getTax().getTaxName());
            } else {
                cv.putNull("TAX_PERCENTAGE");
                cv.putNull("TAX_AMOUNT");
                cv.putNull("TAX_NAME");
            }
            cv.put("ORDER_TYPE", order.getOrderType());
            // A null date is stored as SQL NULL rather than as formatted text.
            cv.put("COMPLETED",order.getCompleted() != null ? dateFormat.format(order.getCompleted()) : null);
            cv.put("CREATED", order.getCreated() != null ? dateFormat.format(order.getCreated()) : null);
            cv.put("TABLE_HISTORY_ID",order.getTableHistoryId());
            cv.put("PERSON_COUNT",order.getPersonCount());
            cv.put("PROFIT",order.getPersonCount());
            cv.put("DELIVERY_TIME", order.getDeliveryTime() != null ? dateFormat.format(order.getDeliveryTime()) : null);
            // If no ORDERS row matches the id, nothing is updated here, yet the child rows below
            // are still deleted and rewritten.
            db.update("ORDERS", cv, "ID='" + order.getId() + "'", null);

            // Child rows are rewritten from the order's current lists.
            db.execSQL("DELETE FROM ORDER_ITEM WHERE ORDER_ID = " + order.getId());
            db.execSQL("DELETE FROM ORDER_ITEM_OPTION WHERE ORDER_ID = " + order.getId());
            db.execSQL("DELETE FROM ORDER_ITEM_PRODUCT WHERE ORDER_ID = " + order.getId());
            db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + order.getId());
            for (final Order.OrderItem orderItem : order.getOrderItemList()) {
                // An id of -1 marks a row that has no id yet.
                long orderItemId = orderItem.getOrderItemId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM") : orderItem.getOrderItemId();

                // The same ContentValues is reused for every row, so it is cleared to keep one
                // table's columns out of the next insert.
                cv.clear();
                cv.put("ID", orderItemId);
                cv.put("ORDER_ID", order.getId());
                cv.put("ITEM_ID", orderItem.getItemId());
                cv.put("QUANTITY", orderItem.getQuantity());
                cv.put("ORDER_COMPLETED", orderItem.getCompleted() != null ? dateFormat.format(orderItem.getCompleted()) : null);
                cv.put("PRINTABLE", orderItem.getPrintable());
                cv.put("PRODUCT_ORIGIN", orderItem.getProductOrigin());
                cv.put("IKRAM", orderItem.getIkram());
                cv.put("ZAYI", orderItem.getZayi());
                cv.put("POSITION", orderItem.getPosition());
                cv.put("PROFIT", orderItem.getProfit());
                cv.put("PAID_QUANTITY", orderItem.getPaidQuantity());
                cv.put("READY_QUANTITY", orderItem.getReadyQuantity());
                cv.put("TYPE", orderItem.getType());
                cv.put("ITEM_HISTORY_ID", orderItem.getItemHistoryId());
                // insertOrThrow throws instead of returning -1, so a failed insert aborts and
                // rolls back the whole update.
                db.insertOrThrow("ORDER_ITEM", null, cv);

                for (final Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                    long itemOptionId = orderItemOption.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM_OPTION") : orderItemOption.getId();
                    cv.clear();
                    cv.put("ID", itemOptionId);
                    cv.put("ORDER_ID", order.getId());
                    cv.put("ORDER_ITEM_ID", orderItemId);
                    cv.put("PROP_NAME", orderItemOption.getPropName());
                    cv.put("PROP_QUANTITIY", orderItemOption.getPropQuantity());
                    cv.put("PROP_PRICEABLE", orderItemOption.getPriceable());
                    cv.put("PROP_PRICE", orderItemOption.getPropPrice());
                    cv.put("POSITION", orderItemOption.getPosition());
                    cv.put("TYPE", orderItemOption.getPropType());
                    cv.put("PROP_ITEM_ID", orderItemOption.getPropItemId());
                    cv.put("PROP_ITEM_NAME", orderItemOption.getPropItemName());
                    db.insertOrThrow("ORDER_ITEM_OPTION", null, cv);
                }

                for (final Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
                    long itemProductId = orderItemProduct.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM_PRODUCT") : orderItemProduct.getId();
                    cv.clear();
                    cv.put("ID", itemProductId);
                    cv.put("ORDER_ID", order.getId());
                    cv.put("ORDER_ITEM_ID", orderItemId);
                    cv.put("MEAL_ID", orderItemProduct.getMealId());
                    cv.put("POSITION", orderItemProduct.getPosition());
                    cv.put("TYPE", orderItemProduct.getPropType());
                    cv.put("PROP_ITEM_ID", orderItemProduct.getPropItemId());
                    cv.put("EXTRA_PRICE", orderItemProduct.getExtraPrice());
                    cv.put("MEAL_HISTORY_ID", orderItemProduct.getMealHistoryId());
                    cv.put("PROP_ITEM_NAME", orderItemProduct.getPropItemName());
                    db.insertOrThrow("ORDER_ITEM_PRODUCT", null, cv);
                }
            }

            // A null payment list leaves the stored payments untouched, while an empty list
            // deletes them all and inserts none.
            if(order.getPaymentList() != null){
                db.execSQL("DELETE FROM ORDER_PAYMENT WHERE ORDER_ID = " + order.getId());
                for(Order.Payment payment : order.getPaymentList()){
                    long paymentId = payment.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_PAYMENT") : payment.getId();
                    cv.clear();
                    cv.put("ID", paymentId);
                    cv.put("ORDER_ID", order.getId());
                    cv.put("PAYMENT_TYPE", payment.getPaymentTypeCode());
                    cv.put("PAYMENT_AMOUNT", payment.getAmount());
                    // The user name comes from the order's user history id, so every payment row
                    // of one order gets the same name.
                    cv.put("USER_NAME",getUserHistoryWithHID(order.getUserHistoryId(),db).getUserName());
                    db.insertOrThrow("ORDER_PAYMENT", null, cv);
                }
            }

            // Edit history was deleted above for every action, but rows are rewritten only for
            // UPDATE, LINKED and MERGE, so any other action leaves the order with no edit history
            // rows.
            if (order.getAction().getCode() == Constants.Action.UPDATE.getCode()){
                if (order.getEditHistoryList() != null) {
                    for (final Order.EditHistory editHis : order.getEditHistoryList()) {
                        long editHisId;
                        if (editHis.getId() == -1) {
                            editHisId = checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY");
                        } else {
                            editHisId = editHis.getId();
                        }

                        cv.clear();
                        cv.put("ID", editHisId);
                        cv.put("ORDER_ID", order.getId());
                        cv.put("USER_HISTORY_ID", editHis.getUserHistoryId());
                        cv.put("ACTION_ID", editHis.getActionId());
                        cv.put("DETAIL", editHis.getDetailCode());
                        cv.put("COMPLETED", editHis.getCompleted() != null ? dateFormat.format(editHis.getCompleted()) : null);

                        db.insertOrThrow("ORDER_EDIT_HISTORY", null, cv);
                    }
                }
            }else if (order.getAction().getCode() == Constants.Action.LINKED.getCode()){
                if(order.getEditHistoryList() != null){
                    for(final Order.EditHistory editHis : order.getEditHistoryList()){
                        long editHisId = editHis.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY") : editHis.getId();
                        cv.clear();
                        cv.put("ID", editHisId);
                        cv.put("ORDER_ID", order.getId());
                        cv.put("USER_HISTORY_ID", editHis.getUserHistoryId());
                        cv.put("ACTION_ID", editHis.getActionId());
                        cv.put("DETAIL", editHis.getDetailCode());
                        cv.put("COMPLETED", editHis.getCompleted() != null ? dateFormat.format(editHis.getCompleted()) : null);
                        db.insertOrThrow("ORDER_EDIT_HISTORY", null, cv);
                    }
                }
            }
            else if (order.getAction().getCode() == Constants.Action.MERGE.getCode()){
                if(order.getEditHistoryList() != null){
                    for(final Order.EditHistory editHis : order.getEditHistoryList()){
                        long editHisId = editHis.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY") : editHis.getId();
                        cv.clear();
                        cv.put("ID", editHisId);
                        cv.put("ORDER_ID", order.getId());
                        cv.put("USER_HISTORY_ID", editHis.getUserHistoryId());
                        cv.put("ACTION_ID", editHis.getActionId());
                        cv.put("DETAIL", editHis.getDetailCode());
                        cv.put("COMPLETED", editHis.getCompleted() != null ? dateFormat.format(editHis.getCompleted()) : null);

                        db.insertOrThrow("ORDER_EDIT_HISTORY", null, cv);
                    }
                }
            }


            // Only reached if every step above succeeded; without it endTransaction rolls back the
            // whole update.
            db.setTransactionSuccessful();
        } catch (Throwable th){
            logger.recordException("update db error.", Util.getErrorMsg(th), th);
            // Rethrown after logging so the caller sees the failure; the finally block rolls back
            // first.
            throw th;
        } finally {
            // Commits if marked successful, otherwise discards every change made since
            // beginTransaction.
            db.endTransaction();

        }

    }

}
