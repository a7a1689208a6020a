package com.fenmeria.services;

import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;

import java.util.ArrayList;

/**
 * The option groups of a product (PROPERTY_ITEM) and their options (PROPERTY).
 */
public interface PropertyService {
    void deleteWitMealId(long mealId);

    void deletePropertyItem(long propItemId);

    PropertyItem getPropItem(long id);

    Property getProperty(long id);

    ArrayList<PropertyItem> getPropertyItemList(long mealId);

    ArrayList<Property> getPropertyListWithItem(long propItemId);
}
