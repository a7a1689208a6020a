/*
 * Empty interface that RezervationDaoImpl implements; it declares no methods.
 */
package com.fenmeria.dao;

public interface RezervationDao {

}
