/*
 * Models a menu as a priced, categorised record with an image, enable flags and a list of menu
 * items, where each item holds the products and options that can be chosen. The nested classes
 * point back upward through menuId and menuItemId fields, not through object references. Data
 * enters through constructors or setters. Getters such as getId, getName and getPrice only forward
 * to the field getters, so callers may use either name. Every clone here is shallow.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

/**
 * Menu Model Class
 * Menu Can Contains Many Menu Items
 */
public class Menu implements Serializable, Cloneable {

    private long menuId; //Primary Key
    private String menuName;
    private double menuPrice;
    private String description;
    /**
     * The caller's array is stored as is, with no copy, so changes made to it later show through
     * getImg and getImgData.
     */
    private byte[] imgData;
    /**
     * An int flag that is stored as given; its range is not checked here.
     */
    private int enabled;
    /**
     * Kept apart from enabled; neither setter reads or changes the other flag.
     */
    private int online_enabled;
    private double discountPrice;
    private int prepare_time;
    private long categoryId;
    /**
     * Neither constructor sets this, so it is null until setMenuItemList runs, and toString then
     * prints "null" for it.
     */
    private List<Menu_Item> menuItemList;
    private String unitTypeName;
    /**
     * Held alongside imgData; this class never loads one from the other.
     */
    private String imgURl;


    public Menu() {
    }

    public long getCategoryId() {
        return categoryId;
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

    /**
     * getId, getName, getPrice, getImg and getPrepareTime each call the matching field getter. A
     * subclass that overrides a field getter therefore also changes what its alias returns.
     */
    public long getId() {
        return getMenuId();
    }

    public byte[] getImg() {
        return getImgData();
    }

    public byte[] getImgData() {
        return imgData;
    }

    public String getImgURl() {
        return imgURl;
    }

    public long getMenuId() {
        return menuId;
    }

    public List<Menu_Item> getMenuItemList() {
        return menuItemList;
    }

    public String getMenuName() {
        return menuName;
    }

    public double getMenuPrice() {
        return menuPrice;
    }

    public String getName() {
        return getMenuName();
    }

    public int getOnline_enabled() {
        return online_enabled;
    }

    public int getPrepareTime() {
        return getPrepare_time();
    }

    public int getPrepare_time() {
        return prepare_time;
    }

    public double getPrice() {
        return getMenuPrice();
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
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

    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }

    public void setImgURl(String imgURl) {
        this.imgURl = imgURl;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public void setMenuItemList(List<Menu_Item> menuItemList) {
        this.menuItemList = menuItemList;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuPrice(double menuPrice) {
        this.menuPrice = menuPrice;
    }

    public void setOnline_enabled(int online_enabled) {
        this.online_enabled = online_enabled;
    }

    public void setPrepare_time(int prepare_time) {
        this.prepare_time = prepare_time;
    }

    public void setUnitTypeName(String unitTypeName) {
        this.unitTypeName = unitTypeName;
    }

    /**
     * Prints only id, name, price, description, enabled and the item list, with each Menu_Item
     * printed by its own toString. Image, discount, prepare time, category, unit, URL and online
     * flag are left out.
     */
    @Override
    public String toString() {
        return "Menu{" +
                "menuId=" + menuId +
                ", menuName='" + menuName + '\'' +
                ", menuPrice=" + menuPrice +
                ", description='" + description + '\'' +
                ", enabled=" + enabled +
                ", menuItemList=" + menuItemList +
                '}';
    }

    /**
     * Fills the ten fields it names. menuItemList, unitTypeName and imgURl stay null, and
     * modifiedTime stays 0, until their setters run.
     */
    public Menu(
            long menuId,
            String menuName,
            double menuPrice,
            String description,
            byte[] imgData,
            int enabled,
            int online_enabled,
            double discountPrice,
            int prepare_time,
            long categoryId) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuPrice = menuPrice;
        this.description = description;
        this.imgData = imgData;
        this.enabled = enabled;
        this.online_enabled = online_enabled;
        this.discountPrice = discountPrice;
        this.prepare_time = prepare_time;
        this.categoryId = categoryId;
    }


    /**
     * Object.clone copies each field value one to one, so the copy shares the same menuItemList
     * and imgData instances with this menu. Editing an item through the copy also edits it in the
     * original. Callers who need independent items must copy the list and clone each Menu_Item
     * themselves.
     */
    @Override
    public Menu clone() throws CloneNotSupportedException {
        return (Menu) super.clone();
    }


    /**
     * A Single Menu Item is a part of Its Menu
     * Many Menu items in a Menu
     */
    public static class Menu_Item implements Serializable, Cloneable {
        private long menuItemId; //Primary Key
        private long menuId; //Foreign Key
        private String name;
        private int type;
        private int position;
        private int maxSelection;
        /**
         * Stored as a plain int; nothing in this class looks it up against another item's
         * position.
         */
        private int connectedItemPos;
        /**
         * The seven-argument constructor does not set this, so it stays 0 unless setMinSelection
         * is called.
         */
        private int minSelection;
        /**
         * Both child lists start null and are set only through their setters.
         */
        private List<Menu_Products> menuProductsList;
        private List<Menu_Options> menuOptionsList;


        public Menu_Item() {
        }

        public int getConnectedItemPos() {
            return connectedItemPos;
        }

        public int getMaxSelection() {
            return maxSelection;
        }

        public long getMenuId() {
            return menuId;
        }

        public long getMenuItemId() {
            return menuItemId;
        }

        public List<Menu_Options> getMenuOptionsList() {
            return menuOptionsList;
        }

        public List<Menu_Products> getMenuProductsList() {
            return menuProductsList;
        }

        public int getMinSelection() {
            return minSelection;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public void setConnectedItemPos(int connectedItemPos) {
            this.connectedItemPos = connectedItemPos;
        }

        public void setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
        }

        public void setMenuId(long menuId) {
            this.menuId = menuId;
        }

        public void setMenuItemId(long menuItemId) {
            this.menuItemId = menuItemId;
        }

        public void setMenuOptionsList(List<Menu_Options> menuOptionsList) {
            this.menuOptionsList = menuOptionsList;
        }

        public void setMenuProductsList(List<Menu_Products> menuProductsList) {
            this.menuProductsList = menuProductsList;
        }

        public void setMinSelection(int minSelection) {
            this.minSelection = minSelection;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Prints only id, menu id, name and type, using the key "Name" with a capital letter.
            return "Menu_Item{" +
                    "menuItemId=" + menuItemId +
                    ", menuId=" + menuId +
                    ", Name='" + name + '\'' +
                    ", type=" + type +
                    '}';
        }


        /**
         * Leaves minSelection at 0 and both the product and option lists null.
         */
        public Menu_Item(
                long menuItemId,
                long menuId,
                String name,
                int type,
                int position,
                int maxSelection,
                int connectedItemPos
        ) {
            this.menuItemId = menuItemId;
            this.menuId = menuId;
            this.name = name;
            this.type = type;
            this.position = position;
            this.maxSelection = maxSelection;
            this.connectedItemPos = connectedItemPos;
        }


        /**
         * Shallow like Menu.clone, so the copy points at the same product and option list
         * instances.
         */
        @Override
        public Menu_Item clone() throws CloneNotSupportedException {
            return (Menu_Item) super.clone();
        }

        /**
         * Many Options in a Menu Item
         * Many Options in a Menu
         */
        public static class Menu_Options implements Serializable, Cloneable {

            private long menuOptionId; //Primary Key
            private long menuItemId; //Foreign Key
            private long menuId; //Foreign KEY
            private String name;
            private double extraPrice;
            private int type;

            public Menu_Options() {
            }

            /**
             * Declared to return Object, so callers must cast the result to Menu_Options. Every
             * field is a primitive or an immutable String, so the shallow copy shares no mutable
             * state.
             */
            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            public double getExtraPrice() {
                return extraPrice;
            }

            public long getMenuId() {
                return menuId;
            }

            public long getMenuItemId() {
                return menuItemId;
            }

            public long getMenuOptionId() {
                return menuOptionId;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public void setExtraPrice(double extraPrice) {
                this.extraPrice = extraPrice;
            }

            public void setMenuId(long menuId) {
                this.menuId = menuId;
            }

            public void setMenuItemId(long menuItemId) {
                this.menuItemId = menuItemId;
            }

            public void setMenuOptionId(long menuOptionId) {
                this.menuOptionId = menuOptionId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Prints every field except type.
             */
            @Override
            public String toString() {
                return "Menu_Options{" +
                        "menuOptionId=" + menuOptionId +
                        ", menuItemId=" + menuItemId +
                        ", menuId=" + menuId +
                        ", name='" + name + '\'' +
                        ", extraPrice=" + extraPrice +
                        '}';
            }

            /**
             * Parameters follow the field order: option id, item id, menu id, then name, price and
             * type.
             */
            public Menu_Options(
                    long menuOptionId,
                    long menuItemId,
                    long menuId,
                    String name,
                    double extraPrice,
                    int type
            ) {
                this.menuOptionId = menuOptionId;
                this.menuItemId = menuItemId;
                this.menuId = menuId;
                this.name = name;
                this.extraPrice = extraPrice;
                this.type = type;
            }
        }

        /**
         * Many Products in a Menu Item
         * Many Products in a Menu
         */
        public static class Menu_Products implements Serializable, Cloneable {

            private long menuProductId; //Primary Key
            private long menuItemId; //Foreign Key
            private long menuId; //Foreign Key
            private long mealId;
            private double extraPrice;
            /**
             * Only the six-argument constructor and setPosition set this. The five-argument
             * constructor leaves it at 0, and toString does not print it.
             */
            private int position;

            public Menu_Products() {
            }


            /**
             * Returns Object, so a cast is needed. All fields are primitives, so the copy is fully
             * independent.
             */
            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            public double getExtraPrice() {
                return extraPrice;
            }

            public long getMealId() {
                return mealId;
            }

            public long getMenuId() {
                return menuId;
            }

            public long getMenuItemId() {
                return menuItemId;
            }

            public long getMenuProductId() {
                return menuProductId;
            }

            public void setExtraPrice(double extraPrice) {
                this.extraPrice = extraPrice;
            }

            public void setMealId(long mealId) {
                this.mealId = mealId;
            }

            public void setMenuId(long menuId) {
                this.menuId = menuId;
            }

            public void setMenuItemId(long menuItemId) {
                this.menuItemId = menuItemId;
            }

            public void setMenuProductId(long menuProductId) {
                this.menuProductId = menuProductId;
            }

            @Override
            public String toString() {
                return "Menu_Products{" +
                        "menuProductId=" + menuProductId +
                        ", menuItemId=" + menuItemId +
                        ", menuId=" + menuId +
                        ", mealId=" + mealId +
                        ", extraPrice=" + extraPrice +
                        '}';
            }


            /**
             * Takes the ids in the order product, item, menu, meal.
             */
            public Menu_Products(
                    long menuProductId,
                    long menuItemId,
                    long menuId,
                    long mealId,
                    double extraPrice
            ) {
                this.menuProductId = menuProductId;
                this.menuItemId = menuItemId;
                this.menuId = menuId;
                this.mealId = mealId;
                this.extraPrice = extraPrice;
            }

            /**
             * A product picked in the menu editor, listed meal first; position orders the
             * products of one item.
             */
            public Menu_Products(
                    long mealId,
                    long menuId,
                    long menuProductId,
                    long menuItemId,
                    double extraPrice,
                    int position
            ) {
                // Delegates to the five-argument form with the ids reordered. For example, new
                // Menu_Products(5, 2, 9, 3, 1.5, 0) ends with mealId 5, menuId 2, menuProductId 9
                // and menuItemId 3. Both constructors start with four longs, so ids passed in the
                // other constructor's order compile but end up in the wrong fields.
                this(menuProductId, menuItemId, menuId, mealId, extraPrice);
                // Has to follow this(...), because Java requires the delegating call to come
                // first, and the delegate leaves position at 0.
                this.position = position;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

        }
    }

    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    private long modifiedTime;

    /**
     * Returns 0 until setModifiedTime runs, since no constructor sets it and toString does not
     * print it.
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
