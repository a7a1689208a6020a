/*
 * Serializable customer record holding contact fields, an optional list of nested CustomerAddress
 * entries, the free-form strings index and action, and a modifiedTime stamp. It is filled through
 * one of two constructors or field by field through setters. Neither constructor sets the address
 * list, index, action or modifiedTime. The nested address type stores its own phone and country
 * code per address and holds the owning customerId.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

public class Customer implements Serializable, Cloneable {
    /**
     * Pinned serial version, so the serialized form is not tied to a computed UID; changing this
     * value makes previously serialized Customer data unreadable.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String phone;
    private String email;
    private String note;
    private String countryCode;
    private String uid;
    /**
     * Null until setCustomerAddressList is called, and the getter returns this same list
     * reference, so edits made through it change this customer.
     */
    private List<CustomerAddress> customerAddressList;

    /**
     * Plain strings with no rules in this class; no constructor sets index or action.
     */
    private String index;
    private String action;


    /**
     * Leaves id at 0 and every reference field null.
     */
    public Customer() {
    }


    /**
     * Sets the id together with the contact fields; the address list, index, action and
     * modifiedTime stay at their defaults.
     */
    public Customer(long id, String name, String phone, String email, String note, String countryCode, String uid) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.note = note;
        this.countryCode = countryCode;
        this.uid = uid;
    }

    /**
     * Like the constructor above but leaves id at 0, so the record carries no id until setId is
     * called.
     */
    public Customer(String name, String phone, String email, String note, String countryCode, String uid) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.note = note;
        this.countryCode = countryCode;
        this.uid = uid;
    }

    public String getAction() {
        return this.action;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public List<CustomerAddress> getCustomerAddressList() {
        return this.customerAddressList;
    }

    public String getEmail() {
        return this.email;
    }

    public long getId() {
        return this.id;
    }

    public String getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public String getNote() {
        return this.note;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCustomerAddressList(List<CustomerAddress> customerAddressList) {
        this.customerAddressList = customerAddressList;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints every field except modifiedTime. The address list is printed through the List's
        // own toString, which calls each CustomerAddress toString; that class does not override
        // it, so entries appear as class name and hash code.
        return "Customer{id=" + this.id + ", name='" + this.name + '\'' + ", phone='" + this.phone + '\'' + ", email='" + this.email + '\'' + ", note='" + this.note + '\'' + ", countryCode='" + this.countryCode + '\'' + ", uid='" + this.uid + '\'' + ", customerAddressList=" + this.customerAddressList + ", index='" + this.index + '\'' + ", action='" + this.action + '\'' + '}';
    }

    /**
     * Serializable address entry keyed by its own id and the owning customer's id. It carries its
     * own phone and country code and an int addressType whose values this class does not define.
     */
    public static class CustomerAddress implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;

        private long id;
        private long customerId;
        private String phone;
        private int addressType;
        private String addressTitle;
        private String address;
        private String addressDescription;
        private String countryCode;

        /**
         * Leaves id, customerId and addressType at 0 and every string null.
         */
        public CustomerAddress() {
        }


        /**
         * Fills every field; customerId is stored as given and is not checked against any
         * Customer.
         */
        public CustomerAddress(long id, long customerId, String phone, int addressType, String addressTitle, String address, String addressDescription, String countryCode) {
            this.id = id;
            this.customerId = customerId;
            this.phone = phone;
            this.addressType = addressType;
            this.addressTitle = addressTitle;
            this.address = address;
            this.addressDescription = addressDescription;
            this.countryCode = countryCode;
        }


        public String getAddress() {
            return this.address;
        }


        public String getAddressDescription() {
            return this.addressDescription;
        }


        public String getAddressTitle() {
            return this.addressTitle;
        }


        /**
         * The meaning of the returned code is not defined in this class; callers interpret it.
         */
        public int getAddressType() {
            return this.addressType;
        }


        public String getCountryCode() {
            return this.countryCode;
        }


        public long getCustomerId() {
            return this.customerId;
        }


        public long getId() {
            return this.id;
        }


        public String getPhone() {
            return this.phone;
        }


        public void setAddress(String address) {
            this.address = address;
        }


        public void setAddressDescription(String addressDescription) {
            this.addressDescription = addressDescription;
        }


        public void setAddressTitle(String addressTitle) {
            this.addressTitle = addressTitle;
        }


        public void setAddressType(int addressType) {
            this.addressType = addressType;
        }


        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }


        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }


        public void setId(long id) {
            this.id = id;
        }


        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    private long modifiedTime;

    /**
     * Returns 0 when nothing was set, because no constructor assigns modifiedTime.
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
