// Stand-in for the Yemeksepeti messaging web service (integration.asmx, SOAP): a small in-memory server on 127.0.0.1 for tests; point() sets "yemeksepeti.url".
package com.fenmeria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the SOAP calls that the app sends to the messaging service: GetRestaurantList,
 * GetRestaurantStatus, UpdateRestaurantState, SetRestaurantServiceTime, UpdateOrder,
 * MessageSuccessful, and GetAllMessages, which hands out the orders not yet acknowledged in the
 * "messages" form that YS_Message reads. Every call must carry the AuthHeader with the user name
 * and password given here; a wrong one gets a SOAP fault. State lives in memory.
 */
public class YemeksepetiServer {

    public static final String PATH = "/messagingwebservice/integration.asmx";
    private static final String TEMPURI = "http://tempuri.org/";

    private final String userName;
    private final String password;
    private HttpServer server;

    /** A restaurant of the account: catalog and category name identify it. */
    public static class Restaurant {
        public String catalogName;
        public String categoryName;
        public String displayName;
        public String state = "Open";
        public int serviceTime = 30;
        /**
         * Ratings are fixed here: no call changes them, so GetRestaurantList reports the same
         * three numbers for every restaurant unless a test sets the fields.
         */
        public double speed = 9.1;
        public double serving = 9.2;
        public double flavour = 9.3;
    }

    /** One order with its message id, state and product lines. */
    public static class Order {
        public String id;
        public String messageId;
        public String state = "New";
        public String reason;
        public boolean acknowledged;
        public String customerName = "Test Customer";
        public String customerPhone = "05550000000";
        public String address = "Test Sokak 1";
        public String paymentMethodId = "1";
        public String note = "";
        public double total;
        public final List<String[]> products = new ArrayList<>();
        public Restaurant restaurant;
    }

    public final List<Restaurant> restaurants = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** The SOAP method of every call, in order. */
    public final List<String> calls = new ArrayList<>();

    public YemeksepetiServer(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Points the app at this server (YemekSepetiUtil.getServiceURL reads the property). */
    public void point() {
        System.setProperty("yemeksepeti.url", url());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("yemeksepeti.url");
    }

    public synchronized Restaurant addRestaurant(String catalogName, String categoryName, String displayName) {
        Restaurant restaurant = new Restaurant();
        restaurant.catalogName = catalogName;
        restaurant.categoryName = categoryName;
        restaurant.displayName = displayName;
        restaurants.add(restaurant);
        return restaurant;
    }

    /** Adds a new order of the first restaurant with one product line (name, quantity, unit price). */
    public synchronized Order addOrder(String id, String productName, int quantity, double price) {
        Order order = new Order();
        order.id = id;
        order.messageId = "m" + id;
        order.restaurant = restaurants.isEmpty() ? null : restaurants.get(0);
        order.products.add(new String[]{productName, String.valueOf(quantity), String.valueOf(price)});
        order.total = quantity * price;
        orders.put(id, order);
        return order;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request;
        try (InputStream in = exchange.getRequestBody()) {
            request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int code = 200;
        String body;
        try {
            Map<String, String> header = new LinkedHashMap<>();
            Map<String, String> params = new LinkedHashMap<>();
            String method = read(request, header, params);
            synchronized (this) {
                calls.add(method);
                if (!userName.equals(header.get("UserName")) || !password.equals(header.get("Password"))) {
                    code = 500;
                    body = fault("Authentication failed");
                } else {
                    String result = answer(method, params);
                    if (result == null) {
                        code = 500;
                        body = fault("Unknown method " + method);
                    } else {
                        body = "<" + method + "Response xmlns=\"" + TEMPURI + "\">" + result + "</" + method + "Response>";
                    }
                }
            }
        } catch (XmlPullParserException e) {
            code = 500;
            body = fault("Bad request: " + e.getMessage());
        }
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
        byte[] bytes = envelope.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads the AuthHeader fields and the method's parameters; returns the method name. */
    private static String read(String request, Map<String, String> header, Map<String, String> params) throws IOException, XmlPullParserException {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(request));
        String method = null;
        String section = null;
        int depth = 0;
        String field = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                depth++;
                String name = parser.getName();
                if (depth == 2) {
                    section = name;
                } else if (depth == 3 && "Body".equals(section)) {
                    method = name;
                } else if (depth == 4) {
                    field = name;
                    text.setLength(0);
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                if (depth == 4 && field != null) {
                    ("Header".equals(section) ? header : params).put(field, text.toString());
                    field = null;
                }
                depth--;
            }
        }
        if (method == null) {
            throw new XmlPullParserException("no method in the body");
        }
        return method;
    }

    private Restaurant restaurant(Map<String, String> params) {
        for (Restaurant restaurant : restaurants) {
            if (restaurant.catalogName.equals(params.get("catalogName")) && restaurant.categoryName.equals(params.get("categoryName"))) {
                return restaurant;
            }
        }
        return null;
    }

    /** The content of the response element, or null for a method this server does not know. */
    private String answer(String method, Map<String, String> params) {
        switch (method) {
            case "GetRestaurantList": {
                StringBuilder list = new StringBuilder();
                for (Restaurant r : restaurants) {
                    list.append("<Restaurants diffgr:id=\"Restaurants").append(list.length()).append("\">")
                            .append(el("CatalogName", r.catalogName)).append(el("CategoryName", r.categoryName))
                            .append(el("DisplayName", r.displayName)).append(el("ServiceTime", String.valueOf(r.serviceTime)))
                            .append(el("Speed", String.valueOf(r.speed))).append(el("Serving", String.valueOf(r.serving)))
                            .append(el("Flavour", String.valueOf(r.flavour))).append("</Restaurants>");
                }
                return "<GetRestaurantListResult><diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
                        + "<RestaurantList xmlns=\"\">" + list + "</RestaurantList></diffgr:diffgram></GetRestaurantListResult>";
            }
            case "GetRestaurantStatus": {
                Restaurant r = restaurant(params);
                if (r == null) {
                    return "<GetRestaurantStatusResult xsi:nil=\"true\"/>";
                }
                // StatusDescription only repeats the state name, and CanBeOpenedByRestaurant is
                // always true, whatever the restaurant's state.
                return "<GetRestaurantStatusResult>" + el("RestaurantName", r.displayName) + el("StatusName", r.state)
                        + el("StatusDescription", r.state) + el("CanBeOpenedByRestaurant", "true")
                        + el("ServiceTime", String.valueOf(r.serviceTime)) + "</GetRestaurantStatusResult>";
            }
            case "UpdateRestaurantState": {
                Restaurant r = restaurant(params);
                String state = params.get("restaurantState");
                if (r == null) {
                    return el("UpdateRestaurantStateResult", "RestaurantNotFound");
                }
                if (!"Open".equals(state) && !"Closed".equals(state) && !"HugeDemand".equals(state)) {
                    return el("UpdateRestaurantStateResult", "InvalidState");
                }
                r.state = state;
                return el("UpdateRestaurantStateResult", "OK");
            }
            case "SetRestaurantServiceTime": {
                Restaurant r = restaurant(params);
                if (r == null) {
                    return el("SetRestaurantServiceTimeResult", "false");
                }
                r.serviceTime = Integer.parseInt(params.get("serviceTime"));
                return el("SetRestaurantServiceTimeResult", "true");
            }
            case "UpdateOrder": {
                Order order = orders.get(params.get("orderId"));
                if (order == null) {
                    return el("UpdateOrderResult", "OrderNotFound");
                }
                order.state = params.get("orderState");
                order.reason = params.get("reason");
                return el("UpdateOrderResult", "OK");
            }
            case "MessageSuccessful": {
                boolean found = false;
                for (Order order : orders.values()) {
                    if (order.messageId.equals(params.get("messageId"))) {
                        order.acknowledged = true;
                        found = true;
                    }
                }
                return el("MessageSuccessfulResult", String.valueOf(found));
            }
            case "GetAllMessages": {
                StringBuilder messages = new StringBuilder("<messages>");
                for (Order order : orders.values()) {
                    if (!order.acknowledged) {
                        messages.append(messageXml(order));
                    }
                }
                messages.append("</messages>");
                return el("GetAllMessagesResult", messages.toString());
            }
            default:
                return null;
        }
    }

    /** One order in the form YS_Message reads: every attribute it requires, then the product lines. */
    private static String messageXml(Order order) {
        Restaurant r = order.restaurant;
        // DeliveryTime is the clock time of each GetAllMessages call, so it changes between calls
        // for the same order rather than being kept with the order.
        String deliveryTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(new Date());
        StringBuilder xml = new StringBuilder("<order");
        attr(xml, "Id", order.id);
        attr(xml, "MessageId", order.messageId);
        attr(xml, "RestaurantName", r == null ? "" : r.displayName);
        attr(xml, "RestaurantCatalog", r == null ? "" : r.catalogName);
        attr(xml, "RestaurantCategory", r == null ? "" : r.categoryName);
        attr(xml, "CustomerName", order.customerName);
        attr(xml, "CustomerId", "c" + order.id);
        attr(xml, "CustomerType", "Normal");
        attr(xml, "PaymentNote", "");
        attr(xml, "OrderTotal", String.valueOf(order.total));
        attr(xml, "CustomerPhone", order.customerPhone);
        attr(xml, "CustomerPhone2", "");
        attr(xml, "PromoCode", "");
        // Every order carries the same city and region, whatever its address holds.
        attr(xml, "City", "İstanbul");
        attr(xml, "Region", "Kadıköy");
        attr(xml, "Organization", "");
        attr(xml, "Address", order.address);
        attr(xml, "AddressDescription", "");
        attr(xml, "PaymentMethodId", order.paymentMethodId);
        attr(xml, "DeliveryTime", deliveryTime);
        attr(xml, "ChangeInTotal", "0");
        attr(xml, "Currency", "TL");
        attr(xml, "OrderNote", order.note);
        attr(xml, "state", order.state);
        xml.append(">");
        int index = 1;
        for (String[] product : order.products) {
            xml.append("<product");
            attr(xml, "id", order.id + "-" + index);
            attr(xml, "Name", product[0]);
            attr(xml, "Price", product[2]);
            attr(xml, "ListPrice", product[2]);
            attr(xml, "Quantity", product[1]);
            // Product lines never carry options: the option fields are empty and every parent and
            // option index is zero.
            attr(xml, "Options", "");
            attr(xml, "OptionIds", "");
            attr(xml, "OrderIndex", String.valueOf(index));
            attr(xml, "ParentIndex", "0");
            attr(xml, "PromoParentIndex", "0");
            attr(xml, "ProductOptionId", "0");
            xml.append("/>");
            index++;
        }
        return xml.append("</order>").toString();
    }

    private static void attr(StringBuilder xml, String name, String value) {
        xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String fault(String message) {
        return "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>";
    }
}
