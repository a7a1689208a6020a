/*
 * Wraps the order messaging service's SOAP operations in static methods. Each method builds a SOAP
 * 1.1 envelope in .NET mode, attaches the credentials header from buildAuthHeader, posts it to
 * getServiceURL and reads the reply into a model object. Exceptions from the call or from reading
 * the reply are caught and logged, so the caller gets an empty list, a result with unset fields,
 * or nothing stored. GetAllMessages passes the parsed orders to the DAO on the main thread; the
 * other methods return their result to the caller. The only state the calls share is the AppData
 * credentials, which are read anew for every header.
 */
package com.fenmeria.yemeksepeti;

import android.os.Handler;
import android.os.Looper;

import com.fenmeria.dao.YemekSepetiDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_RestaurantStatus;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrder;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrderResult;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantState;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantStateResult;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YemekSepetiUtil {

    public static final Logger log = LoggerFactory.getLogger(YemekSepetiUtil.class);

    /**
     * Address of the Yemeksepeti messaging service that every SOAP call goes to. The system
     * property "yemeksepeti.url", when set, takes its place (for a stand-in server).
     */
    public static String getServiceURL() {
        return System.getProperty("yemeksepeti.url", "https://messaging.yemeksepeti.com/messagingwebservice/integration.asmx");
    }

    /**
     * Returns a list holding one status when the reply carries GetRestaurantStatusResult, and an
     * empty list otherwise; fields missing from the reply keep the model's defaults.
     */
    public static List<YS_RestaurantStatus> GetRestaurantStatus(String catalogName, String categoryName) {
        List<YS_RestaurantStatus> result = new ArrayList<>();
        var envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.xsd = "http://www.w3.org/2001/XMLSchema";
        envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
        envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";
        // .NET mode makes ksoap2 encode the request the way an ASP.NET web service reads it; the
        // three schema namespaces above are the standard XML Schema, SOAP encoding and
        // schema-instance URIs.
        envelope.dotNet = true;
        final var httpTransport = new HttpTransportSE(getServiceURL());
        var Request = new SoapObject("http://tempuri.org/", "GetRestaurantStatus");
        // The header is rebuilt on every call, so a change to the AppData credentials takes effect
        // on the next request.
        envelope.headerOut = new Element[1];
        var authHeader = buildAuthHeader();
        envelope.headerOut[0] = authHeader;
        Request.addProperty("catalogName", catalogName);
        Request.addProperty("categoryName", categoryName);
        envelope.setOutputSoapObject(Request);
        try {
            // The SOAPAction is the namespace followed by the operation name, and it has to match
            // the SoapObject built above.
            httpTransport.call("http://tempuri.org/GetRestaurantStatus", envelope);

            // Any other kind of body, such as a fault, leaves the list empty.
            if (envelope.bodyIn instanceof SoapObject) {
                SoapObject root = (SoapObject) envelope.bodyIn;
                if (root.hasProperty("GetRestaurantStatusResult")) {
                    SoapObject pii2 = (SoapObject) root.getProperty("GetRestaurantStatusResult");
                    YS_RestaurantStatus restaurantStatus = new YS_RestaurantStatus();
                    if (pii2.hasProperty("RestaurantName")) {
                        var param = "";
                        param = pii2.getPropertyAsString("RestaurantName");
                        restaurantStatus.RestaurantName = param;
                    }
                    if (pii2.hasProperty("StatusName")) {
                        var param = "";
                        param = pii2.getPropertyAsString("StatusName");
                        restaurantStatus.StatusName = param;
                    }
                    if (pii2.hasProperty("StatusDescription")) {
                        var param = "";
                        param = pii2.getPropertyAsString("StatusDescription");
                        restaurantStatus.StatusDescription = param;
                    }
                    if (pii2.hasProperty("CanBeOpenedByRestaurant")) {
                        var param = false;
                        // parseBoolean is true only for the text "true" in any letter case; any
                        // other text, for example "1", gives false.
                        param = Boolean.parseBoolean(pii2.getPropertyAsString("CanBeOpenedByRestaurant"));
                        restaurantStatus.CanBeOpenedByRestaurant = param;
                    }
                    if (pii2.hasProperty("ServiceTime")) {
                        // A ServiceTime that is not a plain integer throws NumberFormatException.
                        // The catch below handles it, and the method returns an empty list even
                        // though the text fields were already read, because the status is added
                        // only afterwards.
                        restaurantStatus.ServiceTime = Integer.parseInt(pii2.getPropertyAsString("ServiceTime"));
                    }
                    result.add(restaurantStatus);
                }

            }
            log.info(result.toString());
        } catch (Exception exception) {
            log.info(exception.toString());
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the order id, the new state and the reason, and returns the reply text in
     * updateOrderResult. That field stays unset when the call fails or the reply lacks it. request
     * must not be null, because its fields are read before the try block.
     */
    public static YS_UpdateOrderResult UpdateOrder(YS_UpdateOrder request) {
        YS_UpdateOrderResult result = new YS_UpdateOrderResult();
        var envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.xsd = "http://www.w3.org/2001/XMLSchema";
        envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
        envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";
        envelope.dotNet = true;
        final var httpTransport = new HttpTransportSE(getServiceURL());
        var Request = new SoapObject("http://tempuri.org/", "UpdateOrder");
        envelope.headerOut = new Element[1];
        var authHeader = buildAuthHeader();
        envelope.headerOut[0] = authHeader;
        Request.addProperty("orderId", request.orderId);
        Request.addProperty("orderState", request.orderState);
        Request.addProperty("reason", request.reason);
        envelope.setOutputSoapObject(Request);
        try {
            httpTransport.call("http://tempuri.org/UpdateOrder", envelope);

            if (envelope.bodyIn instanceof SoapObject) {
                SoapObject root = (SoapObject) envelope.bodyIn;
                if (root.hasProperty("UpdateOrderResult")) {
                    // The cast expects a simple value; a structured reply throws
                    // ClassCastException, which the catch below logs.
                    SoapPrimitive pii2 = (SoapPrimitive) root.getProperty("UpdateOrderResult");
                    var param = "";
                    param = pii2.toString();
                    result.updateOrderResult = param;
                }
            }
        } catch (Exception exception) {
            log.info(exception.toString());
            exception.printStackTrace();
        }
        // Logged whether the call succeeded or not, so a failed call shows up as a result with no
        // value.
        log.info("YS_UpdateOrderResult -> " + result.toString());
        return result;
    }

    /**
     * Follows the same steps as UpdateOrder for the restaurant's open state and returns the reply
     * text in updateRestaurantStateResult, which stays unset on failure; request must not be null.
     */
    public static YS_UpdateRestaurantStateResult UpdateRestaurantState(YS_UpdateRestaurantState request) {
        YS_UpdateRestaurantStateResult result = new YS_UpdateRestaurantStateResult();
        var envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.xsd = "http://www.w3.org/2001/XMLSchema";
        envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
        envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";
        envelope.dotNet = true;
        final var httpTransport = new HttpTransportSE(getServiceURL());
        var Request = new SoapObject("http://tempuri.org/", "UpdateRestaurantState");
        envelope.headerOut = new Element[1];
        var authHeader = buildAuthHeader();
        envelope.headerOut[0] = authHeader;
        Request.addProperty("catalogName", request.catalogName);
        Request.addProperty("categoryName", request.categoryName);
        Request.addProperty("restaurantState", request.restaurantState);
        envelope.setOutputSoapObject(Request);
        try {
            httpTransport.call("http://tempuri.org/UpdateRestaurantState", envelope);

            if (envelope.bodyIn instanceof SoapObject) {
                SoapObject root = (SoapObject) envelope.bodyIn;
                if (root.hasProperty("UpdateRestaurantStateResult")) {
                    SoapPrimitive pii2 = (SoapPrimitive) root.getProperty("UpdateRestaurantStateResult");
                    var param = "";
                    param = pii2.toString();
                    result.updateRestaurantStateResult = param;
                }
            }
        } catch (Exception exception) {
            log.info(exception.toString());
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Asks the messaging service for the orders not yet acknowledged and stores them (on the main
     * thread, where the screens hear of new ones); they stay unacknowledged until accepted.
     */
    public static void GetAllMessages() {
        // The network call runs on the caller's thread, which on Android must not be the main
        // thread.
        var envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.headerOut = new Element[]{buildAuthHeader()};
        envelope.setOutputSoapObject(new SoapObject("http://tempuri.org/", "GetAllMessages"));
        try {
            new HttpTransportSE(getServiceURL()).call("http://tempuri.org/GetAllMessages", envelope);
            // The result is a string of XML that Simple XML parses into YS_Message. Non-strict
            // mode lets elements the model lacks be skipped rather than failing the read. A reply
            // without GetAllMessagesResult throws, and the catch below logs it.
            var message = new Persister().read(YS_Message.class, ((SoapObject) envelope.bodyIn).getPropertyAsString("GetAllMessagesResult"), false);
            // A reply with no orders stores nothing. Storing is posted to the main looper so the
            // DAO, and the screens it notifies, run on the UI thread.
            if (message.ordersArrayList != null)
                new Handler(Looper.getMainLooper()).post(() -> new YemekSepetiDaoImpl().insertOrUpdateOrder(message));
        } catch (Exception exception) {
            log.info("GetAllMessages -> " + exception);
        }
    }

    /**
     * Builds an AuthHeader element with UserName and Password children in the tempuri namespace,
     * taking the values from AppData at the moment of the call.
     */
    public static Element buildAuthHeader() {
        Element h;
        // createElement returns a new Element; the instance it is called on serves only as a
        // factory.
        h = new Element().createElement("http://tempuri.org/", "AuthHeader");
        Node username = new Element().createElement("http://tempuri.org/", "UserName");
        username.addChild(Node.TEXT, AppData.YSUserName);
        h.addChild(Node.ELEMENT, username);
        Node password = new Element().createElement("http://tempuri.org/", "Password");
        password.addChild(Node.TEXT, AppData.YSPassword);
        h.addChild(Node.ELEMENT, password);
        return h;
    }

}
