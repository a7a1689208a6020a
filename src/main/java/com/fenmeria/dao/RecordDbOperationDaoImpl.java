package com.fenmeria.dao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only an slf4j logger. Loading the class also obtains the Crashlytics instance.
 */
public final class RecordDbOperationDaoImpl implements RecordDbOperationDao {

    public static final    Logger log = LoggerFactory.getLogger(RecordDbOperationDaoImpl.class);

    // Initializes the logger and Crashlytics instances when the class loads
    static {
        LoggerFactory.getLogger(RecordDbOperationDaoImpl.class);
        FirebaseCrashlytics.getInstance();
    }






}
