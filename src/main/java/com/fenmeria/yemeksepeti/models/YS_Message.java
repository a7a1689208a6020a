/*
 * Models an orders message as the Simple XML framework binds it: a messages root holding order
 * elements, each order holding product elements, and each product holding option and promotion
 * elements. Scalar values are XML attributes, and the lists are inline child elements with no
 * wrapper element. Every class implements Serializable and has a no-arg constructor for the
 * framework to create it. The order fragment concatenates ordersArrayList from the YS_Message
 * results it gets for each order state.
 */
package com.fenmeria.yemeksepeti.models;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "messages")
public class YS_Message implements Serializable {

    /**
     * Being inline, order elements sit directly under messages. Because the list is not required,
     * a message with no orders leaves it null rather than empty.
     */
    @ElementList(required = false, inline = true)
    public List<YS_Message.Orders> ordersArrayList;


    public YS_Message() {
    }

    /**
     * A null ordersArrayList skips the loop and prints as null. The returned text contains only
     * the orders list.
     */
    @Override
    public String toString() {

        // Each loop below checks its list for null first, because the optional lists in this model
        // can be absent.
        String allProductOptionIds = "", allOptionValues = "", allOptionValueIds = "";
        if (ordersArrayList != null) for (Orders order : ordersArrayList) {

            if(order.productsArrayList != null) {

                for(Orders.Products product : order.productsArrayList) {

                    if (product.promotionsArrayList != null) {
                        allProductOptionIds += product.promotionsArrayList.toString();
                    }
                }

                for(Orders.Products product : order.productsArrayList) {

                    if (product.optionsArrayList != null) {
                        allOptionValues += product.optionsArrayList.toString();
                    }
                }

                allOptionValueIds += order.productsArrayList.toString();
            }


        }


        return "YS_Message{" +
                "ordersArrayList=" + ordersArrayList +
                '}';
    }


    /**
     * Binds one order element. Its attributes use the default required setting except state, so
     * under Simple XML's rules reading fails if any of the others is missing.
     */
    @Root(name = "order")
    public static class Orders implements Serializable {

        /**
         * Product elements sit directly inside the order; with none present, the list stays null.
         */
        @ElementList(required = false, inline = true)
        public List<YS_Message.Orders.Products> productsArrayList;

        @Attribute(name = "Id")
        public String Id;

        @Attribute(name = "MessageId")
        public String MessageId;

        @Attribute(name = "RestaurantName")
        public String RestaurantName;

        @Attribute(name = "RestaurantCatalog")
        public String RestaurantCatalog;

        @Attribute(name = "RestaurantCategory")
        public String RestaurantCategory;

        @Attribute(name = "CustomerName")
        public String CustomerName;

        @Attribute(name = "CustomerId")
        public String CustomerId;

        @Attribute(name = "CustomerType")
        public String CustomerType;

        @Attribute(name = "PaymentNote")
        public String PaymentNote;

        /**
         * This is the only numeric attribute in the order, so its text must parse as a double.
         * Every other value is kept as the raw string.
         */
        @Attribute(name = "OrderTotal")
        public double OrderTotal;

        @Attribute(name = "CustomerPhone")
        public String CustomerPhone;

        @Attribute(name = "CustomerPhone2")
        public String CustomerPhone2;

        @Attribute(name = "PromoCode")
        public String PromoCode;

        @Attribute(name = "City")
        public String City;

        @Attribute(name = "Region")
        public String Region;

        @Attribute(name = "Organization")
        public String Organization;

        @Attribute(name = "Address")
        public String Address;

        @Attribute(name = "AddressDescription")
        public String AddressDescription;

        @Attribute(name = "PaymentMethodId")
        public String PaymentMethodId;

        @Attribute(name = "DeliveryTime")
        public String DeliveryTime;

        @Attribute(name = "ChangeInTotal")
        public String ChangeInTotal;

        @Attribute(name = "Currency")
        public String Currency;

        @Attribute(name = "OrderNote")
        public String OrderNote;

        /**
         * This is the only optional attribute on an order, and it stays null when the element has
         * none.
         */
        @Attribute(name ="state", required = false)
        public String state;


        public Orders() {

        }


        @Override
        public String toString() {
            // The product list prints through Products.toString, which leaves out each product's
            // options and promotions.
            return "Orders{" +
                    "  Id='" + Id + '\'' +
                    ", MessageId='" + MessageId + '\'' +
                    ", RestaurantName='" + RestaurantName + '\'' +
                    ", RestaurantCatalog='" + RestaurantCatalog + '\'' +
                    ", RestaurantCategory='" + RestaurantCategory + '\'' +
                    ", CustomerName='" + CustomerName + '\'' +
                    ", CustomerId='" + CustomerId + '\'' +
                    ", CustomerType='" + CustomerType + '\'' +
                    ", PaymentNote='" + PaymentNote + '\'' +
                    ", OrderTotal=" + OrderTotal +
                    ", CustomerPhone='" + CustomerPhone + '\'' +
                    ", CustomerPhone2='" + CustomerPhone2 + '\'' +
                    ", PromoCode='" + PromoCode + '\'' +
                    ", City='" + City + '\'' +
                    ", Region='" + Region + '\'' +
                    ", Organization='" + Organization + '\'' +
                    ", Address='" + Address + '\'' +
                    ", AddressDescription='" + AddressDescription + '\'' +
                    ", AddressId='" + null + '\'' +
                    ", PaymentMethodId='" + PaymentMethodId + '\'' +
                    ", DeliveryTime='" + DeliveryTime + '\'' +
                    ", ChangeInTotal='" + ChangeInTotal + '\'' +
                    ", Currency='" + Currency + '\'' +
                    ", OrderNote='" + OrderNote + '\'' +
                    ", State='" + state + '\'' +
                    ", productsArrayList=" + productsArrayList +
                    '}';
        }

        /**
         * Binds one product element, which holds two inline lists of different types. These are
         * told apart by the option and promotion root names of their entry classes.
         */
        @Root(name = "product")
        public static class Products implements Serializable {

            @ElementList(required = false, inline = true)
            public List<YS_Message.Orders.Products.Options> optionsArrayList;

            @ElementList(required = false, inline = true)
            public List<YS_Message.Orders.Products.Promotions> promotionsArrayList;

            /**
             * This is the only attribute here with a lowercase XML name, id; the other attributes
             * keep their capitalised names.
             */
            @Attribute(name = "id", required = true)
            public String Id;

            @Attribute(name = "Name")
            public String Name;

            /**
             * Price, ListPrice and Quantity are kept as text, so any arithmetic needs parsing by
             * the caller.
             */
            @Attribute(name = "Price")
            public String Price;

            @Attribute(name = "ListPrice")
            public String ListPrice;

            @Attribute(name = "Quantity")
            public String Quantity;

            @Attribute(name = "Options")
            public String Options;

            @Attribute(name = "OptionIds")
            public String OptionIds;

            @Attribute(name = "OrderIndex")
            public String OrderIndex;

            @Attribute(name = "ParentIndex")
            public String ParentIndex;

            @Attribute(name = "PromoParentIndex")
            public String PromoParentIndex;

            @Attribute(name = "ProductOptionId")
            public String ProductOptionId;

            public Products(){}

            @Override
            public String toString() {
                // The option and promotion lists are not included, so a product's full contents
                // have to be printed from those lists directly.
                return "Products{" +
                        "Id='" + Id + '\'' +
                        ", Name='" + Name + '\'' +
                        ", Price='" + Price + '\'' +
                        ", ListPrice='" + ListPrice + '\'' +
                        ", Quantity='" + Quantity + '\'' +
                        ", Options='" + Options + '\'' +
                        ", OptionIds='" + OptionIds + '\'' +
                        ", OrderIndex='" + OrderIndex + '\'' +
                        ", ParentIndex='" + ParentIndex + '\'' +
                        ", PromoParentIndex='" + PromoParentIndex + '\'' +
                        ", ProductOptionId='" + ProductOptionId + '\'' +
                        '}';
            }


            /**
             * Binds one option element inside a product, and all three of its attributes are
             * required.
             */
            @Root(name = "option")
            public static class Options implements Serializable {

                @Attribute(name = "Id")
                public String Id;

                @Attribute(name = "Name")
                public String Name;

                @Attribute(name = "ProductOrderId")
                public String ProductOrderId;

                public Options(){

                }

                @Override
                public String toString() {
                    return "Options{" +
                            "Id='" + Id + '\'' +
                            ", Name='" + Name + '\'' +
                            ", ProductOrderId='" + ProductOrderId + '\'' +
                            '}';
                }
            }

            /**
             * Binds one promotion element inside a product, with the same required attribute
             * pattern as Options.
             */
            @Root(name = "promotion")
            public static class Promotions implements Serializable {


                @Attribute(name = "Id")
                public String Id;

                @Attribute(name = "DefinitionName")
                public String DefinitionName;

                @Attribute(name = "ProductOrderId")
                public String ProductOrderId;

                public Promotions(){

                }

                @Override
                public String toString() {
                    return "Promotions{" +
                            "Id='" + Id + '\'' +
                            ", DefinitionName='" + DefinitionName + '\'' +
                            ", ProductOrderId='" + ProductOrderId + '\'' +
                            '}';
                }
            }

        }

    }

}
