/*
 * Describes one menu item: name, prices, category, stock counts, printing and kitchen settings,
 * online visibility, preparation time, optional property items, a list of images and a cloud
 * change time. Several flags such as enabled, printable, online_enabled and stockAlert are ints
 * rather than booleans, and only the two stock counts are boxed Integers that can be null. Three
 * constructors fill overlapping subsets of the fields in different argument orders, and the image
 * list is set only through its setter. The nested MealImage holds one image for a meal, with its
 * position.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

public class Meal implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized meals readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private long id;
    private String mealName;
    private double price;
    /**
     * categoryId and categoryName are both stored, and nothing here keeps them consistent with
     * each other.
     */
    private long categoryId;
    private String categoryName;
    /**
     * enabled and printable are int flags with no range check, so any int is accepted.
     */
    private int enabled;
    private int printable;
    private String kitchenName;
    private String unitTypeName;
    /**
     * Boxed, so unlike the primitive fields it can be null, and unboxing it into an int then
     * throws NullPointerException.
     */
    private Integer stockNumber;
    /**
     * Also boxed and nullable, with the same unboxing risk when it is compared against
     * stockNumber.
     */
    private Integer criticalStockNumber;
    /**
     * mealQr is kept as a plain string; this class does not parse or check it.
     */
    private String mealQr;
    /**
     * purchasePrice and discountPrice are plain doubles beside price; nothing here checks that one
     * is below another or that any is non-negative.
     */
    private double purchasePrice;
    private int printerSelection;
    private int stockAlert;
    private String description;
    private int online_enabled;
    private double discountPrice;
    /**
     * prepareTime is an int with no unit or range enforced by this class.
     */
    private int prepareTime;
    private int type;
    /**
     * The setter stores the list reference the caller passed and the getter returns that same
     * reference; no copy is made, so changes by either side show through.
     */
    private List<PropertyItem> propertyItems;

    /**
     * No constructor fills this list, so it stays null until setMealImagesList is called.
     */
    private List<MealImage> mealImagesList;

    /**
     * The no-arg constructor leaves numeric fields at 0 and every reference field, including both
     * lists, null.
     */
    public Meal() {
        super();
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getCriticalStockNumber() {
        return criticalStockNumber;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getEnabled() {
        return enabled;
    }

    public long getId() {
        return id;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public List<MealImage> getMealImagesList() {
        return mealImagesList;
    }

    public String getMealName() {
        return mealName;
    }

    public String getMealQr() {
        return mealQr;
    }

    public int getOnline_enabled() {
        return online_enabled;
    }

    public int getPrepareTime() {
        return prepareTime;
    }

    public double getPrice() {
        return price;
    }

    public int getPrintable() {
        return printable;
    }

    public int getPrinterSelection() {
        return printerSelection;
    }

    public List<PropertyItem> getPropertyItems() {
        return propertyItems;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public int getStockAlert() {
        return stockAlert;
    }

    public Integer getStockNumber() {
        return stockNumber;
    }

    public int getType() {
        return type;
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCriticalStockNumber(Integer criticalStockNumber) {
        this.criticalStockNumber = criticalStockNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public void setMealImagesList(List<MealImage> mealImagesList) {
        this.mealImagesList = mealImagesList;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public void setMealQr(String mealQr) {
        this.mealQr = mealQr;
    }

    public void setOnline_enabled(int online_enabled) {
        this.online_enabled = online_enabled;
    }

    public void setPrepareTime(int prepareTime) {
        this.prepareTime = prepareTime;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrintable(int printable) {
        this.printable = printable;
    }

    public void setPrinterSelection(int printerSelection) {
        this.printerSelection = printerSelection;
    }

    public void setPropertyItems(List<PropertyItem> propertyItems) {
        this.propertyItems = propertyItems;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setStockAlert(int stockAlert) {
        this.stockAlert = stockAlert;
    }

    public void setStockNumber(Integer stockNumber) {
        this.stockNumber = stockNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitTypeName(String unitTypeName) {
        this.unitTypeName = unitTypeName;
    }

    /**
     * Leaves out discountPrice, prepareTime, type, both lists and modifiedTime, so two meals that
     * differ only in those fields print the same.
     */
    @Override
    public String toString() {
        return "Meal{" +
                "id=" + id +
                ", mealName='" + mealName + '\'' +
                ", price=" + price +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", enabled=" + enabled +
                ", printable=" + printable +
                ", kitchenName='" + kitchenName + '\'' +
                ", unitTypeName='" + unitTypeName + '\'' +
                ", stockNumber=" + stockNumber +
                ", criticalStockNumber=" + criticalStockNumber +
                ", mealQr='" + mealQr + '\'' +
                ", purchasePrice=" + purchasePrice +
                ", printerSelection=" + printerSelection +
                ", stockAlert=" + stockAlert +
                ", description='" + description + '\'' +
                ", online_enabled=" + online_enabled +
                '}';
    }

    /**
     * Takes unitTypeName right after kitchenName and stockNumber before criticalStockNumber, and
     * has no printerSelection or stockAlert arguments, so those stay 0; propertyItems and
     * mealImagesList stay null.
     */
    public Meal(long id, String mealName, double price, long categoryId,
                String categoryName, int enabled, int printable,
                String kitchenName, String unitTypeName, Integer stockNumber,
                Integer criticalStockNumber, String mealQr,
                double purchasePrice,
                String description, int online_enabled, double discountPrice,
                int prepareTime,
                int type) {
        super();
        this.id = id;
        this.mealName = mealName;
        this.price = price;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.enabled = enabled;
        this.printable = printable;
        this.kitchenName = kitchenName;
        this.unitTypeName = unitTypeName;
        this.stockNumber = stockNumber;
        this.criticalStockNumber = criticalStockNumber;
        this.mealQr = mealQr;
        this.purchasePrice = purchasePrice;
        this.description = description;
        this.online_enabled = online_enabled;
        this.discountPrice = discountPrice;
        this.prepareTime = prepareTime;
        this.type = type;
    }


    /**
     * Puts stockNumber and mealQr before purchasePrice and criticalStockNumber, then unitTypeName,
     * printerSelection and stockAlert. This order differs from the constructor above, so string or
     * Integer arguments swapped by mistake still compile. propertyItems stays null.
     */
    public Meal(long id, String mealName, double price, long categoryId,
                String categoryName, int enabled, int printable,
                String kitchenName, Integer stockNumber, String mealQr,
                double purchasePrice, Integer criticalStockNumber,
                String unitTypeName, int printerSelection, int stockAlert,
                String description, int online_enabled, double discountPrice,
                int prepareTime,
                int type) {
        super();
        this.id = id;
        this.mealName = mealName;
        this.price = price;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.enabled = enabled;
        this.printable = printable;
        this.kitchenName = kitchenName;
        this.unitTypeName = unitTypeName;
        this.stockNumber = stockNumber;
        this.criticalStockNumber = criticalStockNumber;
        this.mealQr = mealQr;
        this.purchasePrice = purchasePrice;
        this.printerSelection = printerSelection;
        this.stockAlert = stockAlert;
        this.description = description;
        this.online_enabled = online_enabled;
        this.discountPrice = discountPrice;
        this.prepareTime = prepareTime;
        this.type = type;
    }

    /**
     * Uses the same argument order as the constructor above, with propertyItems added last; the
     * list reference is kept as given.
     */
    public Meal(long id, String mealName, double price, long categoryId,
                String categoryName, int enabled, int printable,
                String kitchenName, Integer stockNumber, String mealQr,
                double purchasePrice, Integer criticalStockNumber,
                String unitTypeName, int printerSelection, int stockAlert,
                String description, int online_enabled, double discountPrice,
                int prepareTime,
                int type, List<PropertyItem> propertyItems) {
        super();
        this.id = id;
        this.mealName = mealName;
        this.price = price;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.enabled = enabled;
        this.printable = printable;
        this.kitchenName = kitchenName;
        this.unitTypeName = unitTypeName;
        this.stockNumber = stockNumber;
        this.criticalStockNumber = criticalStockNumber;
        this.mealQr = mealQr;
        this.purchasePrice = purchasePrice;
        this.printerSelection = printerSelection;
        this.stockAlert = stockAlert;
        this.description = description;
        this.online_enabled = online_enabled;
        this.discountPrice = discountPrice;
        this.prepareTime = prepareTime;
        this.propertyItems = propertyItems;
        this.type = type;
    }

    /**
     * One image of a meal, tied to it by mealId and ordered by position; it has both a byte array
     * field and a URL field, and nothing here requires either to be set. Because Meal is
     * Serializable and holds a List of these, this class implements Serializable too; otherwise
     * serializing a meal that has images would throw NotSerializableException.
     */
    public static class MealImage implements Serializable {

        private long id;
        private long mealId;
        /**
         * The getter and setter hand over this array itself, so a caller that changes the returned
         * bytes changes the image held here.
         */
        private byte[] imgData;
        private String imgUrl;
        private int position;

        /**
         * The no-arg constructor leaves ids and position at 0 and both data fields null.
         */
        public MealImage() {
            super();
        }

        public long getId() {
            return id;
        }

        public byte[] getImgData() {
            return imgData;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public long getMealId() {
            return mealId;
        }

        public int getPosition() {
            return position;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImgData(byte[] imgData) {
            this.imgData = imgData;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setMealId(long mealId) {
            this.mealId = mealId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Sets no imgUrl, so it stays null unless setImgUrl is called.
         */
        public MealImage(long id, long mealId, byte[] imgData, int position) {
            super();
            this.id = id;
            this.mealId = mealId;
            this.imgData = imgData;
            this.position = position;
        }
    }

    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    private long modifiedTime;

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
