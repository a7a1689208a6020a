/*
 * Declares no methods, and PlayStoreHistoryDaoImpl implements it without adding any behaviour.
 */
package com.fenmeria.dao;

public interface PlayStoreHistoryDao {
}
