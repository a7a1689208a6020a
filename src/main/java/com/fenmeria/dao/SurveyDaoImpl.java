/*
 * Defines no queries; it holds only two class-wide loggers, an SLF4J Logger and a LoggerUtil.
 */
package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SurveyDaoImpl implements SurveyDao{
    public static final Logger log = LoggerFactory.getLogger(SurveyDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(SurveyDaoImpl.class);


}
