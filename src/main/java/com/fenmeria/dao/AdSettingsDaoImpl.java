package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

/**
 * Holds the logger for AD_SETTINGS access; AdSettingsServiceImpl runs the queries itself.
 */
public final class AdSettingsDaoImpl implements AdSettingsDao {

    public static final LoggerUtil logger = new LoggerUtil(AdSettingsDaoImpl.class);

    public AdSettingsDaoImpl() {
    }
}
