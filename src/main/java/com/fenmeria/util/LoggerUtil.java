package com.fenmeria.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One per class: writes to the slf4j logger of that class and leaves a trail in Crashlytics, so
 * that a recorded exception comes with the steps and user actions that led to it.
 */
public class LoggerUtil {
    public final FirebaseCrashlytics firebaseCrashlytics;
    public final Logger logger;
    public final String className;

    public LoggerUtil(Class<?> clazz) {
        this.logger = LoggerFactory.getLogger(clazz);
        this.className = clazz.getSimpleName();
        this.firebaseCrashlytics = FirebaseCrashlytics.getInstance();
    }

    /** A line of the trail: written to the log, and kept in Crashlytics when toCrashlytics is set. */
    public void method(String methodName, String message, boolean toCrashlytics) {
        String line = className + " -> " + methodName + " -> " + message;
        logger.info(line);
        if (toCrashlytics) {
            firebaseCrashlytics.log(line);
        }
    }

    /** A step of a flow (creation, start, stop); always kept in Crashlytics. */
    public void flow(String methodName, String message) {
        String line = className + " -> " + methodName + " -> " + message;
        logger.info(line);
        firebaseCrashlytics.log(line);
    }

    /** Like method(), naming the object (its class and id) the step works on. */
    public void flowMethodObject(String methodName, String message, Class<?> objectClass, Object objectId,
                                 boolean toCrashlytics) {
        method(methodName, (objectClass == null ? "" : objectClass.getSimpleName()) + "(" + objectId + ") " + message, toCrashlytics);
    }

    /** Logs the error and sends the exception to Crashlytics with the message as its last trail line. */
    public void recordException(String message, String errorMsg, Throwable e) {
        logger.error(className + " -> " + message + " " + errorMsg);
        firebaseCrashlytics.log(className + " -> " + message);
        if (e != null) {
            firebaseCrashlytics.recordException(e);
        }
    }

    /** Something the user did on this device (a click, a key). */
    public void userAction(String action) {
        String line = className + " USER ACTION -> " + action;
        logger.info(line);
        firebaseCrashlytics.log(line);
    }

    /** Something the user did on this device for an order. */
    public void userAction(Object orderId, String action) {
        userAction("ORDER(" + orderId + ") " + action);
    }

    /** Something a user did on another device of the account, seen here for an order. */
    public void remoteUserAction(Object orderId, String action) {
        String line = className + " REMOTE USER ACTION -> ORDER(" + orderId + ") " + action;
        logger.info(line);
        firebaseCrashlytics.log(line);
    }

    /** A dialog button click, named by the button. */
    public void click(String button) {
        userAction(button + " clicked");
    }

    public void logInfo(String tag, String message) {
        method(tag, message, true);
    }

    public void logError(String tag, Throwable e) {
        recordException(tag, Util.getErrorMsg(e), e);
    }
}
