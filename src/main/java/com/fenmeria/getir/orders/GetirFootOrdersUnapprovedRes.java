/*
 * Holds one order as Gson reads it from JSON. Each field takes the value of the key named in its
 * @SerializedName, and nested JSON objects and arrays become the static nested classes and Lists
 * below. The classes only carry data, with getters and toString and no setters, so callers read an
 * instance that Gson has built. A key missing from the payload leaves an object field null and an
 * int, double or boolean field at 0, 0.0 or false. Every nested class implements Serializable,
 * because Java serialization of the outer object must reach each object in its graph.
 */
package com.fenmeria.getir.orders;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these private fields by reflection and does not call any getter. The annotation, not
 * the field name, fixes the JSON key, so renaming a field keeps its mapping.
 */
public class GetirFootOrdersUnapprovedRes implements Serializable {

    /**
     * id is kept as text. Gson's String reading also accepts a JSON number, storing its literal
     * digits, so a numeric id still fits here.
     */
    @SerializedName("id")
    private String id;
    /**
     * status, deliveryType and paymentMethod are bare ints whose meanings are not defined in this
     * class. A missing or null key reads as 0, the same value as a 0 that was actually sent.
     */
    @SerializedName("status")
    private int status;
    /**
     * The field and JSON key keep the is prefix while the getter is isScheduled(). Since Gson
     * matches by annotation, the getter's name plays no part in reading.
     */
    @SerializedName("isScheduled")
    private boolean isScheduled;
    @SerializedName("confirmationId")
    private String confirmationId;
    /**
     * client is null when the key is absent or null, so a caller must check it before asking for
     * its location or address.
     */
    @SerializedName("client")
    private Client client;
    @SerializedName("courier")
    private Courier courier;
    /**
     * products is the List Gson builds for the JSON array, and getProducts returns that same
     * object, so changes a caller makes to it show in this order. A missing key gives null, not an
     * empty list.
     */
    @SerializedName("products")
    private List<Products> products;
    @SerializedName("clientNote")
    private String clientNote;
    /**
     * The order totals are double, as the per-product amounts are. Gson keeps whatever the
     * payload holds, and nothing here checks that the discounted total is at most the total.
     */
    @SerializedName("totalPrice")
    private double totalPrice;
    @SerializedName("totalDiscountedPrice")
    private double totalDiscountedPrice;
    /**
     * The timestamps from checkoutDate through deliverDate stay as the payload's raw strings.
     * Nothing here parses them or checks their format or order, and a step whose key is absent or
     * null is null.
     */
    @SerializedName("checkoutDate")
    private String checkoutDate;
    @SerializedName("scheduledDate")
    private String scheduledDate;
    @SerializedName("verifyDate")
    private String verifyDate;
    @SerializedName("scheduleVerifiedDate")
    private String scheduleVerifiedDate;
    @SerializedName("prepareDate")
    private String prepareDate;
    @SerializedName("handoverDate")
    private String handoverDate;
    @SerializedName("reachDate")
    private String reachDate;
    @SerializedName("deliverDate")
    private String deliverDate;
    @SerializedName("deliveryType")
    private int deliveryType;
    @SerializedName("isEcoFriendly")
    private boolean isEcoFriendly;
    @SerializedName("doNotKnock")
    private boolean doNotKnock;
    /**
     * Within this class, restaurant is read only by the outer toString.
     */
    @SerializedName("restaurant")
    private Restaurant restaurant;
    @SerializedName("paymentMethod")
    private int paymentMethod;
    /**
     * Carries both a tr and an en text, but PaymentMethodText offers a getter for tr alone.
     */
    @SerializedName("paymentMethodText")
    private PaymentMethodText paymentMethodText;
    @SerializedName("cancelNote")
    private String cancelNote;
    /**
     * CancelReason and its Messages declare no toString. The outer toString therefore prints this
     * field as the class name and a hash code, not its id or messages.
     */
    @SerializedName("cancelReason")
    private CancelReason cancelReason;


    public String getCheckoutDate() {
        return checkoutDate;
    }

    public Client getClient() {
        return client;
    }

    public String getClientNote() {
        return clientNote;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public String getDeliverDate() {
        return deliverDate;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getHandoverDate() {
        return handoverDate;
    }

    public String getId() {
        return id;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public PaymentMethodText getPaymentMethodText() {
        return paymentMethodText;
    }

    public String getPrepareDate() {
        return prepareDate;
    }

    public List<Products> getProducts() {
        return products;
    }

    public String getReachDate() {
        return reachDate;
    }

    public String getScheduleVerifiedDate() {
        return scheduleVerifiedDate;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public int getStatus() {
        return status;
    }

    public double getTotalDiscountedPrice() {
        return totalDiscountedPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getVerifyDate() {
        return verifyDate;
    }

    public boolean isDoNotKnock() {
        return doNotKnock;
    }

    public boolean isEcoFriendly() {
        return isEcoFriendly;
    }

    public boolean isScheduled() {
        return isScheduled;
    }


    /**
     * Holds three phone strings side by side, as the payload sends them. The class neither picks
     * one nor checks their form.
     */
    public static class Client implements Serializable {

        @SerializedName("clientPhoneNumber")
        private String clientPhoneNumber;
        @SerializedName("id")
        private String id;
        @SerializedName("contactPhoneNumber")
        private String contactPhoneNumber;
        @SerializedName("clientUnmaskedPhoneNumber")
        private String clientUnmaskedPhoneNumber;
        @SerializedName("name")
        private String name;
        /**
         * This Location resolves to Client.Location, declared below. Courier declares its own
         * Location with the same keys, and the two are separate, unrelated types.
         */
        @SerializedName("location")
        private Location location;
        @SerializedName("deliveryAddress")
        private DeliveryAddress deliveryAddress;

        public String getClientPhoneNumber() {
            return clientPhoneNumber;
        }

        public String getClientUnmaskedPhoneNumber() {
            return clientUnmaskedPhoneNumber;
        }

        public String getContactPhoneNumber() {
            return contactPhoneNumber;
        }

        public DeliveryAddress getDeliveryAddress() {
            return deliveryAddress;
        }

        public String getId() {
            return id;
        }

        public Location getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        /**
         * Prints every field, the unmasked phone number included, so any text built from this or
         * the outer toString carries it. id and the location are printed without the quotes the
         * other strings get.
         */
        @Override
        public String toString() {
            return "Client{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", location=" + location +
                    ", clientPhoneNumber='" + clientPhoneNumber + '\'' +
                    ", clientUnmaskedPhoneNumber='" + clientUnmaskedPhoneNumber + '\'' +
                    ", contactPhoneNumber='" + contactPhoneNumber + '\'' +
                    ", deliveryAddress=" + deliveryAddress +
                    '}';
        }


        /**
         * Apartment, floor and door values are strings, so whatever text is sent, letters
         * included, is kept exactly. id is read only by toString.
         */
        public static class DeliveryAddress implements Serializable {

            @SerializedName("id")
            private String id;
            @SerializedName("aptNo")
            private String aptNo;
            @SerializedName("floor")
            private String floor;
            @SerializedName("doorNo")
            private String doorNo;
            @SerializedName("address")
            private String address;
            @SerializedName("description")
            private String description;

            public String getAddress() {
                return address;
            }

            public String getAptNo() {
                return aptNo;
            }

            public String getDescription() {
                return description;
            }

            public String getDoorNo() {
                return doorNo;
            }

            public String getFloor() {
                return floor;
            }

            @Override
            public String toString() {
                return "DeliveryAddress{" +
                        "id='" + id + '\'' +
                        ", address='" + address + '\'' +
                        ", aptNo='" + aptNo + '\'' +
                        ", floor='" + floor + '\'' +
                        ", doorNo='" + doorNo + '\'' +
                        ", description='" + description + '\'' +
                        '}';
            }
        }


        /**
         * lat and lon are strings. A JSON number is kept as its literal text, so 41.5 is stored as
         * "41.5", and a caller must parse it before doing arithmetic.
         */
        public static class Location implements Serializable {

            @SerializedName("lon")
            private String lon;
            @SerializedName("lat")
            private String lat;

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }

            @Override
            public String toString() {
                return "Location{" +
                        "lat=" + lat +
                        ", lon=" + lon +
                        '}';
            }
        }
    }

    /**
     * Concatenation calls toString on each nested object. The output nests Client{...} and
     * Courier{...}, and one Products{...} per element inside the list's brackets; a null nested
     * object or list prints as null.
     */
    @Override
    public String toString() {
        return "GetirFootOrdersUnapprovedRes{" +
                "id='" + id + '\'' +
                ", status=" + status +
                ", isScheduled=" + isScheduled +
                ", confirmationId='" + confirmationId + '\'' +
                ", client=" + client +
                ", courier=" + courier +
                ", products=" + products +
                ", clientNote='" + clientNote + '\'' +
                ", totalPrice=" + totalPrice +
                ", totalDiscountedPrice=" + totalDiscountedPrice +
                ", checkoutDate='" + checkoutDate + '\'' +
                ", scheduledDate='" + scheduledDate + '\'' +
                ", verifyDate='" + verifyDate + '\'' +
                ", scheduleVerifiedDate='" + scheduleVerifiedDate + '\'' +
                ", prepareDate='" + prepareDate + '\'' +
                ", handoverDate='" + handoverDate + '\'' +
                ", reachDate='" + reachDate + '\'' +
                ", deliverDate='" + deliverDate + '\'' +
                ", deliveryType=" + deliveryType +
                ", isEcoFriendly=" + isEcoFriendly +
                ", doNotKnock=" + doNotKnock +
                ", restaurant=" + restaurant +
                ", paymentMethod=" + paymentMethod +
                ", paymentMethodText=" + paymentMethodText +
                ", cancelNote='" + cancelNote + '\'' +
                ", cancelReason=" + cancelReason +
                '}';
    }

    /**
     * Maps only the restaurant's id, which is read solely by this toString. Other keys in the
     * restaurant object are ignored by Gson, since no field maps them.
     */
    public static class Restaurant implements Serializable {

        @SerializedName("id")
        private String id;

        @Override
        public String toString() {
            return "Restaurant{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    /**
     * Both texts print in toString, but only tr is returned by a getter.
     */
    public static class PaymentMethodText implements Serializable {

        @SerializedName("tr")
        private String tr;
        @SerializedName("en")
        private String en;

        public String getTr() {
            return tr;
        }

        @Override
        public String toString() {
            return "PaymentMethodText{" +
                    "en='" + en + '\'' +
                    ", tr='" + tr + '\'' +
                    '}';
        }
    }



    /**
     * Within this class, Courier's fields are read only by its toString. status is an int that
     * reads as 0 when the key is absent or null.
     */
    public static class Courier implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("status")
        private int status;
        @SerializedName("name")
        private String name;
        /**
         * Resolves to Courier.Location, the nearest declaration, not to Client.Location.
         */
        @SerializedName("location")
        private Location location;

        @Override
        public String toString() {
            return "Courier{" +
                    "id='" + id + '\'' +
                    ", status=" + status +
                    ", name='" + name + '\'' +
                    ", location=" + location +
                    '}';
        }

        public static class Location implements Serializable {

            @SerializedName("lon")
            private String lon;
            @SerializedName("lat")
            private String lat;

            @Override
            public String toString() {
                return "Location{" +
                        "lat=" + lat +
                        ", lon=" + lon +
                        '}';
            }
        }
    }

    /**
     * count is int; price and every total here are double, as the order's totals are, so a
     * payload amount with a fraction, such as 12.5, keeps its fraction.
     */
    public static class Products implements Serializable {

        /**
         * count is an int. Gson rejects a fractional JSON number here, such as 1.5, with an
         * exception that fails the whole parse, while the double fields accept it. An absent count
         * reads as 0.
         */
        @SerializedName("count")
        private int count;
        @SerializedName("wideImageURL")
        private String wideImageURL;
        @SerializedName("price")
        private double price;
        @SerializedName("imageURL")
        private String imageURL;
        @SerializedName("chainProduct")
        private String chainProduct;
        /**
         * totalPrice, priceWithOption, totalPriceWithOption, optionPrice and totalOptionPrice are
         * each stored as sent. No code here derives one from another or from count, so with count
         * 2 and price 10.0, totalPrice holds whatever the payload says, 20.0 or not.
         */
        @SerializedName("totalPrice")
        private double totalPrice;
        @SerializedName("note")
        private String note;
        @SerializedName("priceWithOption")
        private double priceWithOption;
        @SerializedName("id")
        private String id;
        @SerializedName("product")
        private String product;
        @SerializedName("totalPriceWithOption")
        private double totalPriceWithOption;
        @SerializedName("optionPrice")
        private double optionPrice;
        /**
         * Resolves to Products.Name, declared at the end of Products. Each level below declares
         * its own Name with the same tr and en keys, and a plain Name inside a class always
         * resolves to the nearest enclosing declaration.
         */
        @SerializedName("name")
        private Name name;
        @SerializedName("totalOptionPrice")
        private double totalOptionPrice;
        /**
         * Options nest two levels deep: OptionCategories hold Options, and each Options may hold
         * OptionCategories2, which hold Options2. Options2 maps no deeper categories, so Gson
         * drops any such array it finds there.
         */
        @SerializedName("optionCategories")
        private List<OptionCategories> optionCategories;
        @SerializedName("displayInfo")
        private DisplayInfo displayInfo;


        public String getChainProduct() {
            return chainProduct;
        }

        public int getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public Name getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public List<OptionCategories> getOptionCategories() {
            return optionCategories;
        }

        public double getOptionPrice() {
            return optionPrice;
        }

        public double getPrice() {
            return price;
        }

        public double getPriceWithOption() {
            return priceWithOption;
        }

        public String getProduct() {
            return product;
        }

        public double getTotalOptionPrice() {
            return totalOptionPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getTotalPriceWithOption() {
            return totalPriceWithOption;
        }

        /**
         * Prints imageURL, wideImageURL and the display info as well, none of which has a getter,
         * so this string is the only place in the class they appear. Option categories print
         * through the list's own toString.
         */
        @Override
        public String toString() {
            return "Products{" +
                    "id='" + id + '\'' +
                    ", imageURL='" + imageURL + '\'' +
                    ", wideImageURL='" + wideImageURL + '\'' +
                    ", count=" + count +
                    ", product='" + product + '\'' +
                    ", chainProduct='" + chainProduct + '\'' +
                    ", name=" + name +
                    ", price=" + price +
                    ", optionPrice=" + optionPrice +
                    ", priceWithOption=" + priceWithOption +
                    ", totalPrice=" + totalPrice +
                    ", totalOptionPrice=" + totalOptionPrice +
                    ", totalPriceWithOption=" + totalPriceWithOption +
                    ", optionCategories=" + optionCategories +
                    ", displayInfo=" + displayInfo +
                    ", note='" + note + '\'' +
                    '}';
        }

        /**
         * OptionCategories, Options, OptionCategories2 and Options2 declare no toString, so inside
         * Products.toString each element shows as a class name and hash code.
         */
        public static class OptionCategories implements Serializable {

            /**
             * Resolves to OptionCategories.Name, declared after Options.
             */
            @SerializedName("name")
            private Name name;
            @SerializedName("optionCategory")
            private String optionCategory;
            @SerializedName("options")
            private List<Options> options;

            public Name getName() {
                return name;
            }

            public String getOptionCategory() {
                return optionCategory;
            }

            public List<Options> getOptions() {
                return options;
            }

            /**
             * One chosen option with its price, which is read as sent. The product key is mapped
             * but only stored.
             */
            public static class Options implements Serializable {

                @SerializedName("product")
                private String product;
                @SerializedName("option")
                private String option;
                @SerializedName("price")
                private double price;
                /**
                 * Resolves to Options.Name, declared after OptionCategories2.
                 */
                @SerializedName("name")
                private Name name;
                /**
                 * Null when the option has no sub-categories key, so callers must check before
                 * iterating.
                 */
                @SerializedName("optionCategories")
                private List<OptionCategories2> optionCategories;

                public Name getName() {
                    return name;
                }

                public String getOption() {
                    return option;
                }

                public List<OptionCategories2> getOptionCategories() {
                    return optionCategories;
                }

                public double getPrice() {
                    return price;
                }

                /**
                 * Same keys as OptionCategories one level down, but a separate class, so code
                 * written for one does not accept the other.
                 */
                public static class OptionCategories2 implements Serializable {

                    /**
                     * Resolves to OptionCategories2.Name, declared after Options2.
                     */
                    @SerializedName("name")
                    private Name name;
                    @SerializedName("optionCategory")
                    private String optionCategory;
                    @SerializedName("options")
                    private List<Options2> options;

                    public Name getName() {
                        return name;
                    }

                    public String getOptionCategory() {
                        return optionCategory;
                    }

                    public List<Options2> getOptions() {
                        return options;
                    }

                    /**
                     * Deepest option level: a name, an option string and a price, with no further
                     * nesting mapped.
                     */
                    public static class Options2 implements Serializable {

                        /**
                         * Resolves to Options2.Name. Were that class removed, this field would
                         * resolve to OptionCategories2.Name instead and still compile.
                         */
                        @SerializedName("name")
                        private Name name;
                        @SerializedName("option")
                        private String option;
                        @SerializedName("price")
                        private double price;

                        public Name getName() {
                            return name;
                        }

                        public String getOption() {
                            return option;
                        }

                        public double getPrice() {
                            return price;
                        }

                        /**
                         * Like each Name in this file, it maps tr and en, prints both in toString
                         * and returns only tr by getter.
                         */
                        public static class Name implements Serializable {

                            @SerializedName("tr")
                            private String tr;
                            @SerializedName("en")
                            private String en;

                            public String getTr() {
                                return tr;
                            }

                            @Override
                            public String toString() {
                                return "Name{" +
                                        "tr='" + tr + '\'' +
                                        ", en='" + en + '\'' +
                                        '}';
                            }
                        }
                    }

                    public static class Name implements Serializable {

                        @SerializedName("tr")
                        private String tr;
                        @SerializedName("en")
                        private String en;

                        public String getTr() {
                            return tr;
                        }

                        @Override
                        public String toString() {
                            return "Name{" +
                                    "tr='" + tr + '\'' +
                                    ", en='" + en + '\'' +
                                    '}';
                        }
                    }
                }
                public static class Name implements Serializable {

                    @SerializedName("tr")
                    private String tr;
                    @SerializedName("en")
                    private String en;

                    public String getTr() {
                        return tr;
                    }

                    @Override
                    public String toString() {
                        return "Name{" +
                                "tr='" + tr + '\'' +
                                ", en='" + en + '\'' +
                                '}';
                    }
                }
            }

            public static class Name implements Serializable {

                @SerializedName("tr")
                private String tr;
                @SerializedName("en")
                private String en;

                public String getTr() {
                    return tr;
                }

                @Override
                public String toString() {
                    return "Name{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }
        }

        /**
         * Its fields are public, so callers read title and options directly. Gson sets them the
         * same way it sets private fields.
         */
        public static class DisplayInfo implements Serializable {

            @SerializedName("title")
            public Title title;
            /**
             * Resolves to DisplayInfo.Options, two string lists, not to the option classes under
             * OptionCategories.
             */
            @SerializedName("options")
            public Options options;

            @Override
            public String toString() {
                return "DisplayInfo{" +
                        "title=" + title +
                        ", options=" + options +
                        '}';
            }

            public static class Title implements Serializable {

                @SerializedName("tr")
                private String tr;
                @SerializedName("en")
                private String en;

                @Override
                public String toString() {
                    return "Title{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }

            /**
             * tr and en are separate JSON arrays of strings. Nothing here ties their lengths or
             * order together, and either may be null when absent.
             */
            public static class Options implements Serializable {
                @SerializedName("tr")
                private List<String> tr;
                @SerializedName("en")
                private List<String> en;

                @Override
                public String toString() {
                    return "Options{" +
                            "tr=" + tr +
                            ", en=" + en +
                            '}';
                }
            }
        }


        /**
         * The name type for the product itself, declared last inside Products, but it is the one
         * the Products.name field uses.
         */
        public static class Name implements Serializable {

            @SerializedName("tr")
            private String tr;
            @SerializedName("en")
            private String en;

            public String getTr() {
                return tr;
            }

            @Override
            public String toString() {
                return "Name{" +
                        "tr='" + tr + '\'' +
                        ", en='" + en + '\'' +
                        '}';
            }
        }
    }

    /**
     * Maps the reason's id and its messages, which are read by no method in this class.
     */
    public static class CancelReason implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("messages")
        private Messages messages;

        public static class Messages implements Serializable {

            /**
             * Resolves to Messages.Name, the class declared just below.
             */
            @SerializedName("name")
            private Name name;

            /**
             * Unlike its siblings, this Name has no getter, so its tr and en appear only through
             * its own toString.
             */
            public static class Name implements Serializable {

                @SerializedName("tr")
                private String tr;
                @SerializedName("en")
                private String en;

                @Override
                public String toString() {
                    return "Name{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }
        }
    }
}
