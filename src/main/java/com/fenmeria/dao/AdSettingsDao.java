package com.fenmeria.dao;

/**
 * Declares no methods; AdSettingsDaoImpl implements it.
 */
public interface AdSettingsDao {
}
