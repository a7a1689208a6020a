package com.fenmeria.activity.quickorder;

import com.fenmeria.model.Meal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chosen content of a cart line: one ContentItem per property (or menu) item, each with the
 * options and the products picked under it.
 */
public class OrderContentDetail implements Serializable {
    public ArrayList<ContentItem> contentItems = new ArrayList<>();

    public static class ContentItem implements Serializable {
        public long itemId;
        public ArrayList<ContentOptions> contentOptions = new ArrayList<>();
        public ArrayList<ContentProducts> contentProducts = new ArrayList<>();

        public static class ContentOptions implements Serializable {
            public String propName;
            public double propPrice;
            public int propType;
        }

        public static class ContentProducts implements Serializable {
            public Meal meal;
            public double extraPrice;
        }
    }
}
