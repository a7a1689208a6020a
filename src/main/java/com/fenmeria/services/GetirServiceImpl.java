/*
 * Splits Getir work three ways. Reads and upserts of orders and the restaurant record pass
 * straight to the DAO, restaurant settings are written to GETIR_RESTAURANT directly, and
 * order-state changes go to a new GetirUtil on each call. updateRestaurant is the one method that
 * makes HTTP calls itself: it sends each field present in the request with send(), and writes the
 * matching column only after a 200 answer, so the local row follows what the service accepted.
 * printOrder builds a plain text slip and hands it to OnlinePlatformPrinter. The token is read
 * from AppData.GetirToken on each call.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.GetirDao;
import com.fenmeria.dao.GetirDaoImpl;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.dbmodels.GetirRestaurant;
import com.fenmeria.getir.dbmodels.GetirRestaurantUpdateReq;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelReq;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The local Getir data goes through GetirDaoImpl; order and restaurant changes are sent to the
 * Getir service with GetirUtil, whose observers hear the result.
 */
public final class GetirServiceImpl implements GetirService {

    /**
     * Created with each service instance; every read and upsert above delegates to it unchanged.
     */
    public GetirDao getirDao = new GetirDaoImpl();

    @Override
    public List<GetirOrder> getOpenOrderList() {
        return getirDao.getOpenOrderList();
    }

    @Override
    public List<GetirOrder> getCompletedOrderList() {
        return getirDao.getCompletedOrderList();
    }

    @Override
    public GetirRestaurant getRestaurantInfo() {
        return getirDao.getRestaurantInfo();
    }

    @Override
    public void insertOrUpdateOrder(GetirOrder getirOrder) {
        getirDao.insertOrUpdateOrder(getirOrder);
    }

    @Override
    public void insertOrUpdateRestInfo(GetirRestaurant getirRestaurant) {
        getirDao.insertOrUpdateRestInfo(getirRestaurant);
    }

    /**
     * Writes one integer column with no where clause, so every row of GETIR_RESTAURANT gets the
     * value; a database error is logged under GetirDaoImpl's logger and rethrown.
     */
    private void updateRestaurantColumn(String column, int value) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            db.update("GETIR_RESTAURANT", values, null, null);
        } catch (Throwable e) {
            GetirDaoImpl.log.error("db error. updateRestaurant: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * 1 marks the restaurant open, 0 closed, stored as the Getir restaurant state code.
     */
    @Override
    public void updateRestaurantStatus(int open) {
        // Only 1 counts as open: 0, 2 or -1 all store the CLOSED code.
        updateRestaurantColumn("STATUS", open == 1 ? GetirConstants.RestaurantState.OPEN.getCode() : GetirConstants.RestaurantState.CLOSED.getCode());
    }

    @Override
    public void updateCourierAvailibility(int available) {
        // Unlike the status, the value is stored as given, with no mapping.
        updateRestaurantColumn("ISCOURIERAVAILABLE", available);
    }

    /**
     * Sends every value the request carries (status, courier availability, preparation time) and
     * stores each one the service accepted. Returns the last answer's body, or null when a request
     * failed. Runs on the calling thread, so callers use a worker thread.
     */
    @Override
    public Object updateRestaurant(GetirRestaurantUpdateReq getirRestaurantUpdateReq) {
        // Stays null when the request has no status, courier flag or preparation time, so an empty
        // request sends nothing and returns null.
        String answer = null;
        if (getirRestaurantUpdateReq.getStatus() != null) {
            // Any status other than the OPEN code goes to the close endpoint.
            boolean open = getirRestaurantUpdateReq.getStatus() == GetirConstants.RestaurantState.OPEN.getCode();
            answer = send("PUT", open ? "restaurants/status/open" : "restaurants/status/close", "{}");
            if (answer == null) {
                return null;
            }
            // The column is written only after the service answered 200; a failed send has already
            // returned and left the column as it was.
            updateRestaurantColumn("STATUS", getirRestaurantUpdateReq.getStatus());
        }
        if (getirRestaurantUpdateReq.getIscourieravailable() != null) {
            boolean available = getirRestaurantUpdateReq.getIscourieravailable() == 1;
            answer = send("POST", available ? "restaurants/courier/enable" : "restaurants/courier/disable", "{}");
            if (answer == null) {
                // Returning here keeps a status stored by the step above, so a later failure
                // leaves the row partly updated.
                return null;
            }
            updateRestaurantColumn("ISCOURIERAVAILABLE", getirRestaurantUpdateReq.getIscourieravailable());
        }
        if (getirRestaurantUpdateReq.getAveragepreparationtime() != null) {
            // With a preparation time of 20 the JSON body is {"averagePreparationTime":20}; on
            // success 20 is stored and that answer's body is returned.
            answer = send("PUT", "restaurants/average-preparation-time", "{\"averagePreparationTime\":" + getirRestaurantUpdateReq.getAveragepreparationtime() + "}");
            if (answer == null) {
                return null;
            }
            updateRestaurantColumn("AVERAGEPREPARATIONTIME", getirRestaurantUpdateReq.getAveragepreparationtime());
        }
        return answer;
    }

    /**
     * One synchronous request with the current token; the body of a 200 answer, otherwise null.
     */
    private String send(String method, String path, String json) {
        // A missing token is sent as an empty header value; the body is the JSON given, which is
        // the empty object "{}" for the status and courier calls.
        Request request = new Request.Builder()
                .addHeader("token", AppData.GetirToken == null ? "" : AppData.GetirToken)
                .method(method, RequestBody.create(GetirUtil.JSON, json))
                .url(GetirUtil.getBaseURL() + path)
                .build();
        // execute() blocks until the answer arrives or an IO failure occurs; try-with-resources
        // closes the response on each path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Any code other than 200, 201 and 204 included, counts as a failure and yields null.
            if (response.code() != 200 || response.body() == null) {
                GetirUtil.log.info("Error -> updateRestaurant() -> " + path + " -> " + response.code());
                return null;
            }
            // The body is read once here, as a string, before the response closes.
            return response.body().string();
        } catch (IOException e) {
            GetirUtil.log.info("Error -> updateRestaurant() -> " + path + " -> " + e);
            return null;
        }
    }

    @Override
    public void setOrderStatusVerified(GetirOrder getirOrder) {
        // Only the order id is passed, and no result comes back to the caller.
        new GetirUtil().setOrderStatusVerified(getirOrder.id);
    }

    @Override
    public void setScheduledOrderStatusVerified(GetirOrder getirOrder) {
        new GetirUtil().setScheduledOrderStatusVerified(getirOrder.id);
    }

    @Override
    public void setOrderStatusPrepare(GetirOrder getirOrder) {
        new GetirUtil().setOrderStatusPrepare(getirOrder.id);
    }

    @Override
    public void setOrderStatusHandovered(GetirOrder getirOrder) {
        new GetirUtil().setOrderStatusHandovered(getirOrder.id);
    }

    /**
     * Cancels with the reason and note stored on the order.
     */
    @Override
    public void setOrderStatusCanceled(GetirOrder getirOrder) {
        GetirFootOrdersCancelReq cancelReq = new GetirFootOrdersCancelReq();
        // The token is read at call time and may be null when none is stored.
        cancelReq.setToken(AppData.GetirToken);
        cancelReq.setFoodOrderId(getirOrder.id);
        // The Body constructor takes the note first and the reason second.
        cancelReq.body = new GetirFootOrdersCancelReq.Body(getirOrder.cancelNote, getirOrder.cancelReason);
        new GetirUtil().setOrderStatusCanceled(cancelReq);
    }

    /**
     * Reports that the restaurant's courier collected the payment at the door.
     */
    @Override
    public void setPaymentCollected(GetirOrder getirOrder) {
        GetirUtil util = new GetirUtil();
        // Posts an empty body with no media type under the state name; the two payment methods
        // differ only in that name and in the last string argument.
        util.postOrderState(getirOrder.id, "payment-collected", RequestBody.create(null, new byte[0]), null, "setPaymentCollected");
    }

    /**
     * Reports that the payment could not be collected at the door.
     */
    @Override
    public void setPaymentNotCollected(GetirOrder getirOrder) {
        GetirUtil util = new GetirUtil();
        util.postOrderState(getirOrder.id, "payment-not-collected", RequestBody.create(null, new byte[0]), null, "setPaymentNotCollected");
    }

    /**
     * Prints the order slip: confirmation id, client, address and note, the products and the
     * total.
     */
    @Override
    public void printOrder(String printerType, GetirOrder getirOrder) {
        StringBuilder text = new StringBuilder();
        // The slip is built line by line: a header with the confirmation id, then the checkout
        // date.
        text.append("GETIR ").append(getirOrder.confirmationId).append('\n');
        text.append(getirOrder.checkoutDate).append('\n');
        // Without a client record, the name, address and phone lines are left out.
        if (getirOrder.getirOrderClient != null) {
            text.append(getirOrder.getirOrderClient.name).append('\n');
            // Prints as address, space, apt number, slash, door number, for example "Main St
            // 5/12".
            text.append(getirOrder.getirOrderClient.address).append(' ').append(getirOrder.getirOrderClient.aptno).append('/')
                    .append(getirOrder.getirOrderClient.doorno).append('\n');
            text.append(getirOrder.getirOrderClient.clientphonenumber).append('\n');
        }
        if (getirOrder.clientNote != null) {
            text.append(getirOrder.clientNote).append('\n');
        }
        text.append("--------------------------------\n");
        if (getirOrder.getirOrderProducts != null) {
            for (GetirOrder.GetirOrderProduct product : getirOrder.getirOrderProducts) {
                text.append(product.count).append(" x ").append(product.name).append("  ")
                        .append(Util.formatPriceWithCurrencySymbol(product.totalpricewithoption)).append('\n');
                // A null or empty note adds no line; any other note is printed under its product,
                // indented by three spaces.
                if (product.note != null && !product.note.isEmpty()) {
                    text.append("   ").append(product.note).append('\n');
                }
            }
        }
        text.append("--------------------------------\n");
        // The discounted price is used only when it is above zero: a total of 120 with a
        // discounted price of 100 prints 100, and with a discounted price of 0 prints 120.
        text.append(Util.formatPriceWithCurrencySymbol(getirOrder.totalDiscountedPrice > 0 ? getirOrder.totalDiscountedPrice : getirOrder.totalPrice)).append('\n');
        text.append(getirOrder.paymentMethodText).append('\n');
        // printerType is passed through unchanged together with the finished text.
        OnlinePlatformPrinter.print(printerType, text.toString());
    }
}
