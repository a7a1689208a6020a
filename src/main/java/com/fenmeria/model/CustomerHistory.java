/*
 * Serializable history record of a customer, keyed by its own historyId and carrying the
 * customerId it refers to, with the same contact fields as Customer and a list of address history
 * entries. Each CustomerAddressHistory points to its parent record through customerHistoryId, and
 * to an address and a customer through customerAddressId and customerId. Unlike Customer, it has
 * no index, action or modifiedTime field and does not override toString.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

public class CustomerHistory implements Serializable, Cloneable {
    /**
     * Pinned serial version; changing it makes stored serialized history records unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Key of this history entry, separate from customerId, so many history entries can share one
     * customerId.
     */
    private long historyId;
    private long customerId;
    private String name;
    private String phone;
    private String email;
    private String note;
    private String countryCode;
    private String uid;
    /**
     * Null until set, since no constructor fills it, and the getter returns the stored list itself
     * rather than a copy.
     */
    private List<CustomerAddressHistory> customerAddressHistoryList;


    /**
     * Leaves both ids at 0 and every reference null until the setters run.
     */
    public CustomerHistory() {
    }

    /**
     * Fills both ids and the contact fields, but the address history list must be set separately
     * through setCustomerAddressHistoryList.
     */
    public CustomerHistory(long historyId, long customerId, String name, String phone, String email, String note, String countryCode, String uid) {
        this.historyId = historyId;
        this.customerId = customerId;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.note = note;
        this.countryCode = countryCode;
        this.uid = uid;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public List<CustomerAddressHistory> getCustomerAddressHistoryList() {
        return this.customerAddressHistoryList;
    }

    public long getCustomerId() {
        return this.customerId;
    }

    public String getEmail() {
        return this.email;
    }

    public long getHistoryId() {
        return this.historyId;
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

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCustomerAddressHistoryList(List<CustomerAddressHistory> customerAddressHistoryList) {
        this.customerAddressHistoryList = customerAddressHistoryList;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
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

    /**
     * Address history entry with four long ids: its own key, its parent history record, and the
     * address and customer it relates to. It also holds the address fields themselves.
     */
    public static class CustomerAddressHistory implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;
        /**
         * Own key of this entry; the three ids below are links and are not checked against any
         * other object.
         */
        private long hid;
        private long customerHistoryId;
        private long customerAddressId;
        private long customerId;
        private String phone;
        private int addressType;
        private String addressTitle;
        private String address;
        private String addressDescription;
        private String countryCode;

        /**
         * Leaves all four ids and addressType at 0 and every string null.
         */
        public CustomerAddressHistory() {
        }

        /**
         * The first four parameters are all long values (hid, customerHistoryId,
         * customerAddressId, customerId), so passing two of them in the wrong order still compiles
         * and silently mislinks the entry.
         */
        public CustomerAddressHistory(long hid, long customerHistoryId, long customerAddressId, long customerId, String phone, int addressType, String addressTitle, String address, String addressDescription, String countryCode) {
            this.hid = hid;
            this.customerHistoryId = customerHistoryId;
            this.customerAddressId = customerAddressId;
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
         * The code's meaning is not defined here; this class only stores and returns it.
         */
        public int getAddressType() {
            return this.addressType;
        }

        public String getCountryCode() {
            return this.countryCode;
        }

        public long getCustomerAddressId() {
            return this.customerAddressId;
        }

        public long getCustomerHistoryId() {
            return this.customerHistoryId;
        }

        public long getCustomerId() {
            return this.customerId;
        }

        public long getHid() {
            return this.hid;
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

        public void setCustomerAddressId(long customerAddressId) {
            this.customerAddressId = customerAddressId;
        }

        public void setCustomerHistoryId(long customerHistoryId) {
            this.customerHistoryId = customerHistoryId;
        }

        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        public void setHid(long hid) {
            this.hid = hid;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

}
