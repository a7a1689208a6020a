/*
 * Implements the empty PropertyDao and has only two static loggers, one SLF4J logger and one
 * LoggerUtil.
 */
package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PropertyDaoImpl implements PropertyDao {

    public static final    Logger log = LoggerFactory.getLogger(PropertyDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(PropertyDaoImpl.class);












}
