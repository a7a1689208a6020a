/*
 * Computes the folder paths for the remote variant once, when the class loads. Two roots are built
 * first, a private one under the app's external files directory and a public one under Documents.
 * Each subfolder constant then appends a fixed name to one of them.
 */
package com.fenmeria.model;

import android.os.Environment;

import com.fenmeria.cloud.dagger.MainApplication;

public class ConstantsRemote {
    public final static String APPLICATION_DIRECTORY_IN_FLASH = "MarketPOS_Remote";
    public static final String DIRECTORY_MAIN, DIRECTORY_MAIN_PUBLIC, DIRECTORY_REPORT_PROBLEM, DIRECTORY_GENERATED_REPORTS, DIRECTORY_DATABASE_BACKUPS, DIRECTORY_LOG_FILES, DIRECTORY_LOG_ERROR_FILES, DIRECTORY_IMAGE_FILES;

    static {
        // Runs inside the static initialiser, so MainApplication.appContext must already be
        // assigned when this class is first used.
        DIRECTORY_MAIN = MainApplication.appContext.getExternalFilesDir(null) + "/" + APPLICATION_DIRECTORY_IN_FLASH;
        DIRECTORY_MAIN_PUBLIC = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/" + APPLICATION_DIRECTORY_IN_FLASH;

        DIRECTORY_REPORT_PROBLEM = DIRECTORY_MAIN + "/reportProblem";
        DIRECTORY_GENERATED_REPORTS = DIRECTORY_MAIN_PUBLIC + "/generatedReports";
        DIRECTORY_DATABASE_BACKUPS = DIRECTORY_MAIN_PUBLIC + "/databaseBackup";
        DIRECTORY_LOG_FILES = DIRECTORY_MAIN + "/logs";
        // Derived from DIRECTORY_LOG_FILES, so it resolves to DIRECTORY_MAIN + /logs/errors.
        DIRECTORY_LOG_ERROR_FILES = DIRECTORY_LOG_FILES + "/errors";
        DIRECTORY_IMAGE_FILES = DIRECTORY_MAIN + "/Images";
    }
}
