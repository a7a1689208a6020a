/*
 * Declares no methods; StockHistoryDaoImpl implements it.
 */
package com.fenmeria.dao;

public interface StockHistoryDao {

}
