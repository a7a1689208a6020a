/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.fenmeria.dao;

public interface PlayStoreManagerDao {
}
