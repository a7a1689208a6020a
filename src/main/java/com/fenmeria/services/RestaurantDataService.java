package com.fenmeria.services;

import com.fenmeria.model.Restaurant;
import com.fenmeria.model.RestaurantData;

/**
 * The restaurant's own data, kept in row 1 of RESTAURANT_DATA.
 */
public interface RestaurantDataService {
    RestaurantData getData();

    String getName();

    void update(RestaurantData restaurantData, String action);

    void create(Restaurant restaurant);
}
