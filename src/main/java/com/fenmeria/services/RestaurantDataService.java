package com.fenmeria.services;

/**
 * Declares no methods, so RestaurantDataServiceImpl owes nothing through it.
 */
public interface RestaurantDataService {
}
