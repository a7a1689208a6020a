/*
 * Plain data tree for one order: the order holds a client, a list of products, each product a list
 * of categories, and each category a list of options. Every field is public and may be read or
 * written directly. The getters and setters cover only part of the fields, and some fields have a
 * setter but no getter. Nothing here checks, parses or derives any value. Dates stay as strings,
 * codes stay as ints, and each total is stored as given.
 */
package com.fenmeria.getir.dbmodels;

import java.util.List;

public class GetirOrder {

    /**
     * Text identifier, set through setId or directly; no uniqueness is checked here.
     */
    public String id;
    /**
     * Held as an int next to the scheduledDate string. Neither field is checked against the other,
     * and there is no getter for either.
     */
    public int isScheduled;
    public String scheduledDate;
    public String clientNote;
    public String confirmationId;
    /**
     * Numeric payment code kept apart from the display text in paymentMethodText; the two are
     * never cross-checked.
     */
    public int paymentMethod;
    public String paymentMethodText;
    public int deliveryType;
    /**
     * Flags such as this and isEcoFriendly are ints rather than booleans, so callers compare
     * numbers when reading them.
     */
    public int doNotKnock;
    public int isEcoFriendly;
    /**
     * Both totals are stored as given doubles; no code here relates the discounted total to the
     * full one.
     */
    public double totalPrice;
    public double totalDiscountedPrice;
    /**
     * Numeric order state with a setter only; no values are defined or checked in this class.
     */
    public int status;
    /**
     * The dates from here to deliverDate are kept as received strings and stay null until set.
     * Only checkoutDate has a getter.
     */
    public String checkoutDate;
    public String scheduleVerifiedDate;
    public String verifyDate;
    public String prepareDate;
    public String reachDate;
    public String handoverDate;
    public String deliverDate;
    /**
     * Preparation time chosen when the order is accepted, in milliseconds; 0 until one is chosen.
     */
    public int preparationTimeout;
    /**
     * Null until set, so callers reading client details must check it first.
     */
    public GetirOrderClient getirOrderClient;
    /**
     * The setter stores the list it receives, so later changes to that list show through this
     * order.
     */
    public List<GetirOrderProduct> getirOrderProducts;
    /**
     * The cancel fields have no accessors and are read or written only through the public fields.
     */
    public String cancelReason;
    public String cancelNote;


    public String getCheckoutDate() {
        return checkoutDate;
    }

    public String getClientNote() {
        return clientNote;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getDoNotKnock() {
        return doNotKnock;
    }

    public GetirOrderClient getGetirOrderClient() {
        return getirOrderClient;
    }

    public List<GetirOrderProduct> getGetirOrderProducts() {
        return getirOrderProducts;
    }

    public int getIsEcoFriendly() {
        return isEcoFriendly;
    }

    public String getPaymentMethodText() {
        return paymentMethodText;
    }

    public double getTotalDiscountedPrice() {
        return totalDiscountedPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public void setClientNote(String clientNote) {
        this.clientNote = clientNote;
    }

    public void setConfirmationId(String confirmationId) {
        this.confirmationId = confirmationId;
    }

    public void setDeliverDate(String deliverDate) {
        this.deliverDate = deliverDate;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDoNotKnock(int doNotKnock) {
        this.doNotKnock = doNotKnock;
    }

    public void setGetirOrderClient(GetirOrderClient getirOrderClient) {
        this.getirOrderClient = getirOrderClient;
    }

    public void setGetirOrderProducts(List<GetirOrderProduct> getirOrderProducts) {
        this.getirOrderProducts = getirOrderProducts;
    }

    public void setHandoverDate(String handoverDate) {
        this.handoverDate = handoverDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEcoFriendly(int isEcoFriendly) {
        this.isEcoFriendly = isEcoFriendly;
    }

    public void setIsScheduled(int isScheduled) {
        this.isScheduled = isScheduled;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodText(String paymentMethodText) {
        this.paymentMethodText = paymentMethodText;
    }

    public void setPrepareDate(String prepareDate) {
        this.prepareDate = prepareDate;
    }

    public void setReachDate(String reachDate) {
        this.reachDate = reachDate;
    }

    public void setScheduleVerifiedDate(String scheduleVerifiedDate) {
        this.scheduleVerifiedDate = scheduleVerifiedDate;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalDiscountedPrice(double totalDiscountedPrice) {
        this.totalDiscountedPrice = totalDiscountedPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVerifyDate(String verifyDate) {
        this.verifyDate = verifyDate;
    }


    /**
     * Delivery address split into separate parts, with coordinates kept as strings. The getters
     * cover the address, flat and door numbers, floor, name and client phone; the other fields are
     * reached directly.
     */
    public static class GetirOrderClient {

        public String id;
        public String address;
        public String aptno;
        public String doorno;
        public String lat;
        public String lon;
        public String floor;
        public String description;
        public String name;
        /**
         * The three phone fields are kept apart. Only clientphonenumber has a getter; the other
         * two have setters only.
         */
        public String clientphonenumber;
        public String clientunmaskedphonenumber;
        public String contactphonenumber;

        public String getAddress() {
            return address;
        }

        public String getAptno() {
            return aptno;
        }

        public String getClientphonenumber() {
            return clientphonenumber;
        }

        public String getDoorno() {
            return doorno;
        }

        public String getFloor() {
            return floor;
        }

        public String getName() {
            return name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAptno(String aptno) {
            this.aptno = aptno;
        }

        public void setClientphonenumber(String clientphonenumber) {
            this.clientphonenumber = clientphonenumber;
        }

        public void setClientunmaskedphonenumber(String clientunmaskedphonenumber) {
            this.clientunmaskedphonenumber = clientunmaskedphonenumber;
        }

        public void setContactphonenumber(String contactphonenumber) {
            this.contactphonenumber = contactphonenumber;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDoorno(String doorno) {
            this.doorno = doorno;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One ordered item with its count, several price fields and its option categories. Totals are
     * stored, not computed: for count 2 and price 10, totalprice stays at whatever was set, since
     * nothing here multiplies them.
     */
    public static class GetirOrderProduct {

        public String id;
        public int count;
        public String note;
        /**
         * Product reference kept as text, as is chainproduct; neither has a getter.
         */
        public String product;
        public String name;
        public double price;
        public double pricewithoption;
        public double totalprice;
        public double totalpricewithoption;
        public double optionprice;
        public double totaloptionprice;
        public String chainproduct;
        /**
         * List of option categories for this item. The setter stores the given list itself, and
         * the field is null until set.
         */
        public List<GetirOrderProductCategory> getirOrderProductCategories;

        public List<GetirOrderProductCategory> getGetirOrderProductCategories() {
            return getirOrderProductCategories;
        }

        public void setChainproduct(String chainproduct) {
            this.chainproduct = chainproduct;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGetirOrderProductCategories(List<GetirOrderProductCategory> getirOrderProductCategories) {
            this.getirOrderProductCategories = getirOrderProductCategories;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setOptionprice(double optionprice) {
            this.optionprice = optionprice;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setPricewithoption(double pricewithoption) {
            this.pricewithoption = pricewithoption;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setTotaloptionprice(double totaloptionprice) {
            this.totaloptionprice = totaloptionprice;
        }

        public void setTotalprice(double totalprice) {
            this.totalprice = totalprice;
        }

        public void setTotalpricewithoption(double totalpricewithoption) {
            this.totalpricewithoption = totalpricewithoption;
        }

        /**
         * Named group of options chosen for one product, for example a size group holding a single
         * chosen option.
         */
        public static class GetirOrderProductCategory {
            public String id;
            public String name;
            public List<GetirOrderProductOptions> getirOrderProductOptions;

            public List<GetirOrderProductOptions> getGetirOrderProductOptions() {
                return getirOrderProductOptions;
            }

            public String getName() {
                return name;
            }

            public void setGetirOrderProductOptions(List<GetirOrderProductOptions> getirOrderProductOptions) {
                this.getirOrderProductOptions = getirOrderProductOptions;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * One chosen option with its own price. Summing option prices into the product's
             * option totals is left to callers.
             */
            public static class GetirOrderProductOptions {

                public String id;
                public String name;
                public double price;

                public String getName() {
                    return name;
                }

                /**
                 * Returns the stored price as is; a zero means either a free option or one never
                 * set, since both look the same.
                 */
                public double getPrice() {
                    return price;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPrice(double price) {
                    this.price = price;
                }
            }
        }

    }


}
