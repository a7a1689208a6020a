/*
 * Empty interface declaring no methods.
 */
package com.fenmeria.dao;

public interface SettingsDao {



}
