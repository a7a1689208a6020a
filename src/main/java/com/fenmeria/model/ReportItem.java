/*
 * Groups the row types a report is built from as static nested classes of an otherwise empty
 * ReportItem. OrderPaymentItem, OrderProductItem and OrderDetailReportItem are immutable snapshots
 * filled once through their constructors, while PropInfo is a small mutable name/price/quantity
 * triple. SimpleReportItem is a named summary row carrying up to four value/unit pairs, with a
 * counter saying how many were supplied. It also has optional lists of payment, product and
 * PropInfo entries, which are attached through setters after construction.
 */
package com.fenmeria.model;

import java.util.Date;
import java.util.List;

public class ReportItem {
    /**
     * One payment line of an order. Every field is final and set only by the constructor, so the
     * item itself never changes after creation; only the Date it holds can still be altered.
     */
    public static class OrderPaymentItem {
        private final Long id;
        private final String paymentType;
        private final Double totalAmount;
        private final Double paymentAmount;
        private final String userName;
        /**
         * The Date passed in is stored as the same reference and getCompleted hands that reference
         * out, so a caller calling setTime on it changes this item too.
         */
        private final Date completed;
        private final String orderType;

        /**
         * The parameter order differs from the field order: paymentAmount comes third and
         * totalAmount fourth. A call such as new OrderPaymentItem(7L, type, 40.0, 100.0, user,
         * date, kind) gives getPaymentAmount 40.0 and getTotalAmount 100.0; swapping the two
         * doubles still compiles and swaps the report figures.
         */
        public OrderPaymentItem(Long id, String paymentType, Double paymentAmount, Double totalAmount, String userName, Date completed, String orderType) {
            this.id = id;
            this.paymentType = paymentType;
            this.totalAmount = totalAmount;
            this.paymentAmount = paymentAmount;
            this.userName = userName;
            this.completed = completed;
            this.orderType = orderType;
        }

        public Date getCompleted() {
            return completed;
        }

        public Long getId() {
            return id;
        }

        public String getOrderType() {
            return orderType;
        }

        public Double getPaymentAmount() {
            return paymentAmount;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * One product line of an order. All amounts are primitive doubles, so none can be null and an
     * unset value reads as 0.0; quantity being a double also allows fractional amounts.
     */
    public static class OrderProductItem {
        private final String orderNumber;
        private final String name;
        private final double unitprice;
        private final double discountprice;
        private final double quantity;
        private final double ikram;
        private final double zayi;
        private final double totalprice;

        /**
         * Arguments follow field order. totalprice is stored as given and is not derived here from
         * unitprice, discountprice or quantity, so the caller keeps them consistent; for example,
         * 3 units at 12.5 need 37.5 passed explicitly if that is the intended total.
         */
        public OrderProductItem(String orderNumber, String name, double unitprice, double discountprice, double quantity, double ikram, double zayi, double totalprice) {
            this.orderNumber = orderNumber;
            this.name = name;
            this.unitprice = unitprice;
            this.discountprice = discountprice;
            this.quantity = quantity;
            this.ikram = ikram;
            this.zayi = zayi;
            this.totalprice = totalprice;
        }

        public double getDiscountprice() {
            return discountprice;
        }

        public double getIkram() {
            return ikram;
        }

        public String getName() {
            return name;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getTotalprice() {
            return totalprice;
        }

        public double getUnitprice() {
            return unitprice;
        }

        public double getZayi() {
            return zayi;
        }
    }

    /**
     * Unlike the other row types, its fields are not final and each has a setter, so a PropInfo
     * inside a SimpleReportItem's list can be changed in place after the row is built.
     */
    public static class PropInfo {
        private String propName;
        private double price;
        private double quantity;
        public PropInfo(String propName,double price,double quantity){
            this.propName = propName;
            this.price = price;
            this.quantity = quantity;
        }

        public double getPrice() {
            return price;
        }

        public String getPropName() {
            return propName;
        }

        public double getQuantity() {
            return quantity;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setPropName(String propName) {
            this.propName = propName;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * Flat, immutable view of one order for detail reports. created, completed and deliveryTime
     * are held as strings, so no date parsing or formatting happens in this class. status as a
     * string and orderState as an int are stored side by side, with no link checked between them.
     */
    public static class OrderDetailReportItem {
        private final String name;
        private final String phone;
        private final String email;
        private final String orderId;
        private final String status;
        private final String created;
        private final String completed;
        private final double totalAmount;
        private final String orderType;
        private final int personCount;
        private final String deliveryTime;
        private final String detail;
        private final String tableName;
        private final String userName;
        private final String paymentType;
        private final int orderState;

        /**
         * Sixteen positional arguments in field order, with paymentType and orderState last. Many
         * adjacent parameters share the type String, so a misplaced argument still compiles and
         * only shows up in the report text.
         */
        public OrderDetailReportItem(String name, String phone, String email, String orderId, String status, String created, String completed, double totalAmount, String orderType, int personCount, String deliveryTime, String detail, String tableName, String userName,String paymentType,int orderState) {
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.orderId = orderId;
            this.status = status;
            this.created = created;
            this.completed = completed;
            this.totalAmount = totalAmount;
            this.orderType = orderType;
            this.personCount = personCount;
            this.deliveryTime = deliveryTime;
            this.detail = detail;
            this.tableName = tableName;
            this.userName = userName;
            this.paymentType = paymentType;
            this.orderState = orderState;
        }

        public String getCompleted() {
            return completed;
        }

        public String getCreated() {
            return created;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getDetail() {
            return detail;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getOrderState() {
            return orderState;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public int getPersonCount() {
            return personCount;
        }

        public String getPhone() {
            return phone;
        }

        public String getStatus() {
            return status;
        }

        public String getTableName() {
            return tableName;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * Fields have no access modifier, so other classes in this package can read and write them
     * directly as well as through the getters and setters.
     */
    public static class SimpleReportItem {
        /**
         * No constructor sets the two order lists; they stay null until setOrderPaymentItemList or
         * setOrderProductItemList is called, so readers need a null check.
         */
        List<OrderPaymentItem> orderPaymentItemList;
        List<OrderProductItem> orderProductItemList;
        final String name;
        /**
         * Set by every constructor to the number of value/unit pairs it received: 0, 1, 2, 3 or 4.
         * Pairs above the count stay null, so a reader can go from value1 up to getValueCounter
         * instead of testing each getter for null.
         */
        final Integer valueCounter;
        Double value1;
        String value1Unit;
        Double value2;
        String value2Unit;

        Double value3;
        String value3Unit;
        Double value4;

        String value4Unit;
        List<PropInfo> propInfoList;
        public SimpleReportItem(String name,Double value1,String value1Unit,Double value2,String value2Unit,Double value3,String value3Unit,Double value4,String value4Unit,List<PropInfo> propInfoList) {
            this.name = name;
            this.value1 = value1;
            this.value1Unit = value1Unit;
            this.value2 = value2;
            this.value2Unit = value2Unit;
            this.value3 = value3;
            this.value3Unit = value3Unit;
            this.value4 = value4;
            this.value4Unit = value4Unit;
            this.valueCounter = 4;
            this.propInfoList = propInfoList;
        }
        /**
         * Three pairs plus a PropInfo list; value4 and value4Unit stay null and valueCounter is 3.
         */
        public SimpleReportItem(String name,Double value1,String value1Unit,Double value2,String value2Unit,Double value3,String value3Unit,List<PropInfo> propInfoList) {
            this.name = name;
            this.value1 = value1;
            this.value1Unit = value1Unit;
            this.value2 = value2;
            this.value2Unit = value2Unit;
            this.value3 = value3;
            this.value3Unit = value3Unit;
            this.valueCounter = 3;
            this.propInfoList = propInfoList;
        }
        /**
         * Two pairs. This constructor and the two below take no PropInfo list, so getPropInfoList
         * returns null until setPropInfoList is called.
         */
        public SimpleReportItem(String name,Double value1,String value1Unit,Double value2,String value2Unit) {
            this.name = name;
            this.value1 = value1;
            this.value1Unit = value1Unit;
            this.value2 = value2;
            this.value2Unit = value2Unit;
            this.valueCounter = 2;
        }
        /**
         * Name only: all values and units are null and valueCounter is 0.
         */
        public SimpleReportItem(String name) {
            this.name = name;
            this.valueCounter = 0;
        }
        public SimpleReportItem(String name,Double value1,String value1Unit) {
            this.name = name;
            this.value1 = value1;
            this.value1Unit = value1Unit;
            this.valueCounter = 1;
        }

        public String getName() {
            return name;
        }

        public List<OrderPaymentItem> getOrderPaymentItemList() {
            return orderPaymentItemList;
        }

        public List<OrderProductItem> getOrderProductItemList() {
            return orderProductItemList;
        }
        public List<PropInfo> getPropInfoList() {
            return propInfoList;
        }
        public Double getValue1() {
            return value1;
        }

        public String getValue1Unit() {
            return value1Unit;
        }

        public Double getValue2() {
            return value2;
        }

        public String getValue2Unit() {
            return value2Unit;
        }

        public Double getValue3() {
            return value3;
        }

        public String getValue3Unit() {
            return value3Unit;
        }

        public Double getValue4() {
            return value4;
        }

        public String getValue4Unit() {
            return value4Unit;
        }

        /**
         * Unboxes the Integer field. This cannot throw, because each constructor assigns
         * valueCounter a literal.
         */
        public int getValueCounter() {
            return valueCounter;
        }
        /**
         * Stores the caller's list reference itself, so items the caller adds later appear in this
         * row.
         */
        public void setOrderPaymentItemList(List<OrderPaymentItem> orderPaymentItemList) {
            this.orderPaymentItemList = orderPaymentItemList;
        }

        public void setOrderProductItemList(List<OrderProductItem> orderProductItemList) {
            this.orderProductItemList = orderProductItemList;
        }
        public void setPropInfoList(List<PropInfo> propInfoList) {
            this.propInfoList = propInfoList;
        }
    }
}
