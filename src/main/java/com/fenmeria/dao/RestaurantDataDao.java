/*
 * Empty interface that RestaurantDataDaoImpl implements; it declares no methods.
 */
package com.fenmeria.dao;

public interface RestaurantDataDao {


}
