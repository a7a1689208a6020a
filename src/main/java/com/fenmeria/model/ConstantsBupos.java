/*
 * Builds the directory paths for one app variant once, when the class loads. Private folders sit
 * under the app's external files directory and shared ones sit under the public Documents folder,
 * each ending in the variant folder name. Every other path is derived from these two roots.
 */
package com.fenmeria.model;

import android.os.Environment;

import com.fenmeria.cloud.dagger.MainApplication;

public class ConstantsBupos {

    public final static String APPLICATION_DIRECTORY_IN_FLASH = "MarketPOS";
    public static final String DIRECTORY_MAIN, DIRECTORY_MAIN_PUBLIC, DIRECTORY_REPORT_PROBLEM, DIRECTORY_GENERATED_REPORTS, DIRECTORY_DATABASE_BACKUPS, DIRECTORY_LOG_FILES, DIRECTORY_EXCELL_FILES, DIRECTORY_LOG_ERROR_FILES, DIRECTORY_IMAGE_FILES;

    static {
        // Reads MainApplication.appContext during static initialisation, so this class must not be
        // touched before that context is assigned; the File is turned into its path string by
        // concatenation.
        DIRECTORY_MAIN = MainApplication.appContext.getExternalFilesDir(null) + "/" + APPLICATION_DIRECTORY_IN_FLASH;
        DIRECTORY_MAIN_PUBLIC = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/" + APPLICATION_DIRECTORY_IN_FLASH;

        DIRECTORY_REPORT_PROBLEM = DIRECTORY_MAIN + "/reportProblem";
        // Reports and database backups go under the shared Documents root, while problem reports,
        // logs and images stay in the private root.
        DIRECTORY_GENERATED_REPORTS = DIRECTORY_MAIN_PUBLIC + "/generatedReports";
        DIRECTORY_DATABASE_BACKUPS = DIRECTORY_MAIN_PUBLIC + "/databaseBackup";
        DIRECTORY_LOG_FILES = DIRECTORY_MAIN + "/logs";
        // Nested one level below logs, giving DIRECTORY_MAIN + /logs/excell.
        DIRECTORY_EXCELL_FILES = DIRECTORY_LOG_FILES + "/excell";
        DIRECTORY_LOG_ERROR_FILES = DIRECTORY_LOG_FILES + "/errors";
        DIRECTORY_IMAGE_FILES = DIRECTORY_MAIN + "/Images";
    }
}
