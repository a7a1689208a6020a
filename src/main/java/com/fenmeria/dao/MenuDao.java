/*
 * Declares no methods, so implementations take on no contract here.
 */
package com.fenmeria.dao;

public interface MenuDao {
}
