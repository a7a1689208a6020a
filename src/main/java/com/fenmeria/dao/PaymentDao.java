/*
 * Declares no methods, and PaymentDaoImpl implements it as an empty type.
 */
package com.fenmeria.dao;

public interface PaymentDao {

}
