/*
 * Implements the empty PlayStoreHistoryDao interface, holding a static logger and the Crashlytics
 * instance fetched once when the class loads.
 */
package com.fenmeria.dao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlayStoreHistoryDaoImpl implements PlayStoreHistoryDao {
    private static final Logger log = LoggerFactory.getLogger(PlayStoreHistoryDaoImpl.class);

    private static final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
}
