package com.fenmeria.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The {@code ReposException} class tells the problem of the program during
 * execution.
 */
public class ReposException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReposException(String message) {
		super(message);
		// The message is recorded in the Crashlytics log at construction, even if the exception is
		// never thrown.
		FirebaseCrashlytics.getInstance().log(message);
	}

}
