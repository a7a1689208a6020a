package com.fenmeria.dao;

/**
 * Empty interface; it adds no methods to any implementer.
 */
public interface OrderDao {

}
