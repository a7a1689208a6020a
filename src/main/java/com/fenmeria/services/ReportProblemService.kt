/*
 * Builds a problem report by clearing old report files, capturing a screenshot and backups of the
 * database and spreadsheet, writing a "Software Info.txt" summary of the device, app, company and
 * database, and zipping the log directory into the report-problem directory. Each folder is picked
 * by comparing the literal "reposPlay" with FlavorType descriptions, and any flavor not matched
 * falls through to the ConstantsBupos folders. The instance methods run in a fixed order:
 * reportProblem calls sendMail, and reportProblemRemoteLog calls sendRemoteMail. Each of those
 * writes the summary, calls collectAndCompressFiles to set destinationFile, and only then reads
 * destinationFile to attach the zip and, when conditions hold, queue an UploadService job. The
 * companion zips folders recursively and reads single values from the app database for the
 * summary.
 */
package com.fenmeria.services

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.provider.Settings
import android.view.View

import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ConstantsBupos
import com.fenmeria.model.ConstantsKitchen
import com.fenmeria.model.ConstantsRemote
import com.fenmeria.model.ConstantsWaiter
import com.fenmeria.model.ReposException
import com.fenmeria.s3.UploadService
import com.fenmeria.util.Util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds one piece of per-report state, destinationFile, so one instance should carry a report from
 * collectAndCompressFiles through the mail step that reads the zip back.
 */
class ReportProblemService {

    /**
     * Set only by collectAndCompressFiles, to "<report-problem dir>/<prefix>_<stamp>.zip".
     * sendMail and sendRemoteMail read it for the message text, the attachment URI and the upload
     * extra, so reading it before collectAndCompressFiles has run on this instance throws
     * UninitializedPropertyAccessException. The assignment happens before the isFile check, so it
     * can name a zip that was never written.
     */
    lateinit var destinationFile: File
    /**
     * Resolved once in init from the application's Dagger component. The mail methods use it only
     * to read the "mastermail" setting.
     */
    @JvmField
    val settingsService: SettingsService

    companion object {
        /**
         * Shared by the companion helpers and the instance methods. Errors are logged as text
         * built by Util.getErrorMsg.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ReportProblemService::class.java)

        /**
         * Renders the view into a JPEG at quality 100, saved as "<fileName>.jpg" in the log
         * directory of the first flavor branch whose description equals "reposPlay". When no
         * branch matches, nothing is written. Every failure, including a null drawing cache or a
         * full disk, is caught and only logged, so reportProblem carries on and the zip simply
         * lacks the image. For example, a 14-digit stamp passed as fileName yields "<log
         * dir>/<stamp>.jpg".
         */
        @JvmStatic
        fun takeScreenshot(view: View, fileName: String) {
            try {
                // This branch covers the REPOS and REPOS_PLAY_STORE flavors and writes into
                // Constants.DIRECTORY_LOG_FILES, the same folder collectAndCompressFiles zips for
                // those flavors.
                if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                    val dirPath = Constants.DIRECTORY_LOG_FILES
                    val cwPicture = File(dirPath)
                    // mkdir returns false both when creation fails and when the folder already
                    // exists. The isDirectory check tells the two apart: an existing folder
                    // continues, and a real failure logs and returns. mkdir creates only the last
                    // path segment, so a missing parent also ends here.
                    if (!cwPicture.mkdir()) {
                        if (!cwPicture.isDirectory) {
                            log.error("Source directory($dirPath) could NOT be found")
                            return
                        }
                    }
                    val imagePath = "$dirPath/$fileName.jpg"
                    // The cache must be enabled before drawingCache is read. createBitmap copies
                    // the cached image, so the copy survives turning the cache off two lines down.
                    view.isDrawingCacheEnabled = true
                    view.buildDrawingCache()
                    val bitmap = Bitmap.createBitmap(view.drawingCache)
                    view.isDrawingCacheEnabled = false
                    val imageFile = File(imagePath)
                    val fileOutputStream = FileOutputStream(imageFile)
                    // An existing file with the same name is overwritten, because FileOutputStream
                    // truncates it.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                } else if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    val dirPath = ConstantsBupos.DIRECTORY_LOG_FILES
                    val cwPicture = File(dirPath)
                    if (!cwPicture.mkdir()) {
                        if (!cwPicture.isDirectory) {
                            log.error("Source directory($dirPath) could NOT be found")
                            return
                        }
                    }
                    val imagePath = "$dirPath/$fileName.jpg"
                    view.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(view.drawingCache)
                    view.isDrawingCacheEnabled = false
                    val imageFile = File(imagePath)
                    val fileOutputStream = FileOutputStream(imageFile)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                } else if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                    val dirPath = ConstantsWaiter.DIRECTORY_LOG_FILES
                    val cwPicture = File(dirPath)
                    if (!cwPicture.mkdir()) {
                        if (!cwPicture.isDirectory) {
                            log.error("Source directory($dirPath) could NOT be found")
                            return
                        }
                    }
                    val imagePath = "$dirPath/$fileName.jpg"
                    view.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(view.drawingCache)
                    view.isDrawingCacheEnabled = false
                    val imageFile = File(imagePath)
                    val fileOutputStream = FileOutputStream(imageFile)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                } else if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                    val dirPath = ConstantsKitchen.DIRECTORY_LOG_FILES
                    val cwPicture = File(dirPath)
                    if (!cwPicture.mkdir()) {
                        if (!cwPicture.isDirectory) {
                            log.error("Source directory($dirPath) could NOT be found")
                            return
                        }
                    }
                    val imagePath = "$dirPath/$fileName.jpg"
                    view.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(view.drawingCache)
                    view.isDrawingCacheEnabled = false
                    val imageFile = File(imagePath)
                    val fileOutputStream = FileOutputStream(imageFile)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                } else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                    val dirPath = ConstantsRemote.DIRECTORY_LOG_FILES
                    val cwPicture = File(dirPath)
                    if (!cwPicture.mkdir()) {
                        if (!cwPicture.isDirectory) {
                            log.error("Source directory($dirPath) could NOT be found")
                            return
                        }
                    }
                    val imagePath = "$dirPath/$fileName.jpg"
                    view.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(view.drawingCache)
                    view.isDrawingCacheEnabled = false
                    val imageFile = File(imagePath)
                    val fileOutputStream = FileOutputStream(imageFile)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
            } catch (t: Throwable) {
                log.error("takeScreenshot error. " + Util.getErrorMsg(t))
            }

        }

        /**
         * Writes a zip named targetFileName into targetPath from the contents of sourcePath. Both
         * folders are created one level deep if they are missing, and a folder that cannot be made
         * logs and returns without writing a zip. Errors are logged and rethrown as they are.
         * collectAndCompressFiles turns them into ReposException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun zipFileAtPath(sourcePath: String, targetPath: String, targetFileName: String) {
            try {
                val sourceFolder = File(sourcePath)
                // A missing source folder is created empty, so the zip then has no entries, but it
                // is still written and is a valid file.
                if (!sourceFolder.mkdir())
                    if (!sourceFolder.isDirectory) {
                        log.error("Source directory($sourcePath) could NOT be found")
                        return
                    }

                // An existing target folder passes. If it cannot be created, the method returns
                // before any output stream is opened.
                val targetFolder = File(targetPath)
                if (!targetFolder.mkdir())
                    if (!targetFolder.isDirectory) {
                        log.error("Target directory($targetPath) could NOT be created:")
                        return
                    }

                // A zip with the same name already in the target folder is overwritten.
                val compressPath = "$targetPath/$targetFileName"
                val fileOutputStream = FileOutputStream(compressPath)
                val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
                // Closing zipOutputStream at the end writes the zip's central directory and closes
                // the buffered and file streams under it. Without that close the file cannot be
                // read as a zip.
                val zipOutputStream = ZipOutputStream(bufferedOutputStream)

                if (sourceFolder.isDirectory) {
                    // The base length is the length of the source's parent path, so entry names
                    // keep the source folder's own name. For example, source "/a/logs" has parent
                    // "/a" (length 2), so "/a/logs/x.txt" becomes the entry "/logs/x.txt".
                    zipSubFolder(zipOutputStream, sourceFolder, sourceFolder.parent!!.length)
                } else {
                    val buffer = ByteArray(2048)
                    val fileInputStream = FileInputStream(sourcePath)
                    val bufferedInputStream = BufferedInputStream(fileInputStream, 2048)
                    // entry name is the part of the path after the last '/'
                    val lastPathComponent: String
                    try {
                        val segments = sourcePath.split("/").dropLastWhile { it.isEmpty() }
                        lastPathComponent = segments[segments.size - 1]
                    } catch (t: Throwable) {
                        log.error("getLastPathComponent error. " + Util.getErrorMsg(t))
                        throw t
                    }
                    zipOutputStream.putNextEntry(ZipEntry(lastPathComponent))
                    var count: Int
                    while (bufferedInputStream.read(buffer, 0, 2048).also { count = it } != -1) {
                        zipOutputStream.write(buffer, 0, count)
                    }
                }

                // This runs only after every entry is written. An exception before it leaves the
                // streams open and skips straight to the catch.
                zipOutputStream.close()
            } catch (t: Throwable) {
                log.error("zipFileAtPath error. " + Util.getErrorMsg(t))
                throw t
            }

        }

        /**
         * Adds every regular file under folder to out, depth-first. Folders produce no entries of
         * their own, so empty folders leave no trace in the zip. basePathLength is passed down
         * unchanged, so every name is cut against the same base, however deep the recursion goes.
         * out stays open for the caller to close.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun zipSubFolder(out: ZipOutputStream, folder: File, basePathLength: Int) {
            try {

                // listFiles returns null when the path is not a readable folder. The !! on the
                // loop then throws NullPointerException, which is logged and rethrown.
                val fileList = folder.listFiles()
                var bufferedInputStream: BufferedInputStream?
                for (file in fileList!!) {
                    if (file.isDirectory) {
                        // Recursion depth equals the nesting depth of the source tree.
                        zipSubFolder(out, file, basePathLength)
                    } else {
                        val buffer = ByteArray(2048)
                        val unmodifiedFilePath = file.path
                        // For example, with a base length of 2, the path "/a/logs/sub/y.db" gives
                        // the entry "/logs/sub/y.db".
                        val relativePath = unmodifiedFilePath.substring(basePathLength)
                        log.info("Searching SubFolders Path: $relativePath")
                        val fis = FileInputStream(unmodifiedFilePath)
                        bufferedInputStream = BufferedInputStream(fis, 2048)
                        val entry = ZipEntry(relativePath)
                        // putNextEntry closes any entry still open on out, so the entries follow
                        // one another without explicit closeEntry calls.
                        out.putNextEntry(entry)
                        var count: Int
                        // read returns -1 at end of file, and count is how many bytes were
                        // actually filled. A 5000-byte file is therefore copied in passes of 2048,
                        // 2048 and 904 bytes.
                        while (bufferedInputStream.read(buffer, 0, 2048).also { count = it } != -1) {
                            out.write(buffer, 0, count)
                        }
                        // Only the input is closed here. The shared output must stay open for the
                        // next file and the caller's final close.
                        bufferedInputStream.close()
                    }
                }
            } catch (t: Throwable) {
                log.error("zipSubFolder error. " + Util.getErrorMsg(t))
                throw t
            }

        }

        /**
         * Not an id but a row count: the rows of ORDERS plus the rows of ARCHIVE_ORDERS, so 120
         * live and 30 archived orders give 150. It is shown as "ORDER COUNT" in the summary. Each
         * read runs both counts again. A database error is logged and rethrown, which aborts the
         * whole mail build.
         */
        @JvmStatic
        val lastOrderId: Long
            get() {
                var orderCount: Long
                val db = AppData.dbHelper.writableDatabase
                try {
                    // queryNumEntries runs a COUNT over the whole table, with no filter.
                    orderCount = DatabaseUtils.queryNumEntries(AppData.dbHelper.writableDatabase, "ORDERS")
                    val archiveOrderCount = DatabaseUtils.queryNumEntries(AppData.dbHelper.writableDatabase, "ARCHIVE_ORDERS")

                    orderCount += archiveOrderCount
                } catch (t: Throwable) {
                    log.error("db error. getLastOrderId: " + Util.getErrorMsg(t))
                    throw t
                }

                return orderCount
            }

        /**
         * Returns the POINT column of the first row the query yields, or "--" when SURVEY is empty
         * or the query fails. Without ORDER BY, which row comes first is up to SQLite. Failures
         * are logged but not rethrown, so a survey problem never stops a report.
         */
        @JvmStatic
        fun getLastSurveyRate(): String {
            val db = AppData.dbHelper.writableDatabase
            var column = "--"
            try {
                // use closes the cursor whether the block ends normally or by an exception.
                db.rawQuery("SELECT POINT FROM SURVEY", null).use { cursor ->
                    if (cursor.moveToNext())
                        // Only one row is read, so later survey rows are ignored.
                        column = cursor.getString(cursor.getColumnIndex("POINT"))
                }
            } catch (t: Throwable) {
                log.error("db error. getLastSurveyRate: " + Util.getErrorMsg(t))
                t.stackTrace
            }

            return column
        }

        /**
         * Works like getLastSurveyRate but reads MESSAGE, with the same "--" fallback and the same
         * rule that errors are logged and not rethrown.
         */
        @JvmStatic
        fun getLastSurveyComment(): String {
            val db = AppData.dbHelper.writableDatabase
            var column = "--"
            try {
                db.rawQuery("SELECT MESSAGE FROM SURVEY", null).use { cursor ->
                    if (cursor.moveToNext())
                        column = cursor.getString(cursor.getColumnIndex("MESSAGE"))
                }
            } catch (t: Throwable) {
                log.error("db error. getLastSurveyComment: " + Util.getErrorMsg(t))
                t.stackTrace
            }

            return column
        }

        /**
         * Returns ITEM_NAME from the first PLAYSTORE_HISTORY row whose PURCHASE_STATUS matches
         * "1", or "---" when there is none or the query fails. Errors are only logged.
         */
        @JvmStatic
        fun getActiveSub(): String {
            val db = AppData.dbHelper.writableDatabase
            var column = "---"
            try {
                // The status value is bound as the string "1" through selection arguments rather
                // than pasted into the SQL text.
                db.rawQuery("SELECT ITEM_NAME FROM PLAYSTORE_HISTORY WHERE PURCHASE_STATUS=?", arrayOf(1.toString() + "")).use { cursor ->
                    if (cursor.moveToNext())
                        column = cursor.getString(cursor.getColumnIndex("ITEM_NAME"))
                }
            } catch (t: Throwable) {
                log.error("db error. getActiveSub: " + Util.getErrorMsg(t))
                t.stackTrace
            }

            return column
        }

        /**
         * Returns the VALUE stored under SETTINGS.NAME "SUBSCRIBERS_PLAYSTORE" as text, or "false"
         * when no such row exists. Unlike the survey and subscription helpers, a database error
         * here is rethrown and stops the report.
         */
        @JvmStatic
        fun isSub(): String {
            val db = AppData.dbHelper.writableDatabase
            var column = "false"
            try {
                db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", arrayOf("SUBSCRIBERS_PLAYSTORE")).use { cursor ->
                    while (cursor.moveToNext())
                        // The loop walks every matching row, so with duplicate names the last
                        // row's value is the one returned.
                        column = cursor.getString(cursor.getColumnIndex("VALUE"))
                }
            } catch (t: Throwable) {
                log.error("db error. isSub: " + Util.getErrorMsg(t))
                throw t
            }

            return column
        }
    }

    /**
     * Construction requires the application component to exist already. requireNonNull throws
     * NullPointerException if it is null, and the cast throws ClassCastException if it is another
     * type, so the service cannot be built that early.
     */
    init {
        val appComponent = AppData.mainApplication.component
        this.settingsService = (Objects.requireNonNull(appComponent) as DaggerAppComponent).settingsService
    }


    /**
     * Runs the interactive report and returns an ACTION_SEND intent. Nothing is sent here: the
     * caller must start the intent. The steps run in order: take one timestamp, call cleanup on
     * the flavor folders, take the screenshot and backups, then call sendMail. Any Throwable is
     * logged and rethrown as ReposException carrying only the original message.
     */
    @Throws(ReposException::class)
    fun reportProblem(view: View, problemText: String): Intent {

        // The pattern gives 14 digits (year, month, day, hour, minute, second). The same Date is
        // handed to sendMail, so the screenshot name, zip name and mail subject all share one
        // stamp.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        var currentDateandTime: String? = null
        try {
            val date = Date()
            currentDateandTime = sdf.format(date)
            // Util.cleanDirectory is called for each extension a report produces (.jpg, .db, .xls,
            // .zip) before anything new is written. Because of that order, this report's own files
            // are not touched by the cleanup.
            if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                val dirPathLog: String = Constants.DIRECTORY_LOG_FILES
                val dirPathExcell: String = Constants.DIRECTORY_EXCELL_FILES
                Util.cleanDirectory(dirPathLog, ".jpg")
                Util.cleanDirectory(dirPathLog, ".db")
                Util.cleanDirectory(dirPathExcell, ".xls")
                Util.cleanDirectory(Constants.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else
            if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                val dirPathLog = ConstantsWaiter.DIRECTORY_LOG_FILES
                val dirPathReportProblem: String = ConstantsWaiter.DIRECTORY_REPORT_PROBLEM
                Util.cleanDirectory(dirPathLog, ".jpg")
                Util.cleanDirectory(dirPathLog, ".db")
                Util.cleanDirectory(dirPathReportProblem, ".zip")
            } else
                if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                    val dirPathLog: String = ConstantsKitchen.DIRECTORY_LOG_FILES
                    val dirPathReportProblem: String = ConstantsKitchen.DIRECTORY_REPORT_PROBLEM
                    Util.cleanDirectory(dirPathLog, ".jpg")
                    Util.cleanDirectory(dirPathLog, ".db")
                    Util.cleanDirectory(dirPathReportProblem, ".zip")
                } else  if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                val dirPathLog: String = ConstantsRemote.DIRECTORY_LOG_FILES
                val dirPathReportProblem: String = ConstantsRemote.DIRECTORY_REPORT_PROBLEM
                Util.cleanDirectory(dirPathLog, ".jpg")
                Util.cleanDirectory(dirPathLog, ".db")
                Util.cleanDirectory(dirPathReportProblem, ".zip")
            } else {
                // This else covers BUPOS, BUPOS_PLAY_STORE and any flavor not named above, which
                // is why it handles both the report-problem and Excel folders.
                val dirPathLog = ConstantsBupos.DIRECTORY_LOG_FILES
                val dirPathReportProblem = ConstantsBupos.DIRECTORY_REPORT_PROBLEM
                val dirPathExcell: String = ConstantsBupos.DIRECTORY_EXCELL_FILES
                Util.cleanDirectory(dirPathLog, ".jpg")
                Util.cleanDirectory(dirPathLog, ".db")
                Util.cleanDirectory(dirPathReportProblem, ".zip")
                Util.cleanDirectory(dirPathExcell, ".xls")
            }
            // The capture step uses the same flavor order as the cleanup. Only the REPOS family
            // and the final else also export a spreadsheet.
            if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                val dirPathLog: String = Constants.DIRECTORY_LOG_FILES
                val dirPathExcell: String = Constants.DIRECTORY_EXCELL_FILES
                takeScreenshot(view, currentDateandTime)
                // The database backup goes into the log folder that collectAndCompressFiles zips,
                // so it ends up in the attachment.
                DatabaseHelper.backupDataBase(dirPathLog)
                // The spreadsheet goes to the Excel folder, not the log folder. It lands in the
                // zip only if that folder lies inside the log folder.
                DatabaseHelper.backupDataExcell(dirPathExcell)
            } else
                    if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                        val dirPathLog: String = ConstantsWaiter.DIRECTORY_LOG_FILES
                        takeScreenshot(view, currentDateandTime)
                        DatabaseHelper.backupDataBase(dirPathLog)
                    } else
                    if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                        val dirPathLog: String = ConstantsKitchen.DIRECTORY_LOG_FILES
                        takeScreenshot(view, currentDateandTime)
                        DatabaseHelper.backupDataBase(dirPathLog)
                    } else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                    val dirPathLog: String = ConstantsRemote.DIRECTORY_LOG_FILES
                    takeScreenshot(view, currentDateandTime)
                    DatabaseHelper.backupDataBase(dirPathLog)
                } else {
                    val dirPathLog = ConstantsBupos.DIRECTORY_LOG_FILES
                    val dirPathExcell: String = ConstantsBupos.DIRECTORY_EXCELL_FILES
                    takeScreenshot(view, currentDateandTime)
                    DatabaseHelper.backupDataBase(dirPathLog)
                    DatabaseHelper.backupDataExcell(dirPathExcell)
                }
            // sendMail writes the summary, builds the zip and returns the finished intent, which
            // becomes this method's result.
            return sendMail(date, problemText)

        } catch (t: Throwable) {
            val errorMsg = "reportProblem error. " + Util.getErrorMsg(t)
            log.error(errorMsg)
            // The cause is not attached, so callers see only the message text of the original
            // error.
            throw ReposException(t.message.toString())
        }

    }

    /**
     * Remote variant of reportProblem: the same cleanup and backups, but no screenshot (there is
     * no view) and no intent returned. It ends in sendRemoteMail, which queues an upload tagged
     * with logId and appName. Errors are wrapped in ReposException the same way.
     */
    @Throws(ReposException::class)
    fun reportProblemRemoteLog(appName: String, logId: Long?) {

        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        var currentDateandTime: String? = null
        try {
            val date = Date()
            currentDateandTime = sdf.format(date)
            if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                val dirPathLog: String = Constants.DIRECTORY_LOG_FILES
                val dirPathExcell: String = Constants.DIRECTORY_EXCELL_FILES
                Util.cleanDirectory(dirPathLog, ".jpg")
                Util.cleanDirectory(dirPathLog, ".db")
                Util.cleanDirectory(dirPathExcell, ".xls")
                Util.cleanDirectory(Constants.DIRECTORY_REPORT_PROBLEM, ".zip")

            } else
                    if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                        val dirPathLog = ConstantsWaiter.DIRECTORY_LOG_FILES
                        val dirPathReportProblem: String = ConstantsWaiter.DIRECTORY_REPORT_PROBLEM
                        Util.cleanDirectory(dirPathLog, ".jpg")
                        Util.cleanDirectory(dirPathLog, ".db")
                        Util.cleanDirectory(dirPathReportProblem, ".zip")
                    } else
                        if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                            val dirPathLog: String = ConstantsKitchen.DIRECTORY_LOG_FILES
                            val dirPathReportProblem: String = ConstantsKitchen.DIRECTORY_REPORT_PROBLEM
                            Util.cleanDirectory(dirPathLog, ".jpg")
                            Util.cleanDirectory(dirPathLog, ".db")
                            Util.cleanDirectory(dirPathReportProblem, ".zip")
                        } else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                            val dirPathLog: String = ConstantsRemote.DIRECTORY_LOG_FILES
                            val dirPathReportProblem: String = ConstantsRemote.DIRECTORY_REPORT_PROBLEM
                            Util.cleanDirectory(dirPathLog, ".jpg")
                            Util.cleanDirectory(dirPathLog, ".db")
                            Util.cleanDirectory(dirPathReportProblem, ".zip")
                        } else {
                            val dirPathLog = ConstantsBupos.DIRECTORY_LOG_FILES
                            val dirPathReportProblem = ConstantsBupos.DIRECTORY_REPORT_PROBLEM
                            val dirPathExcell: String = ConstantsBupos.DIRECTORY_EXCELL_FILES
                            Util.cleanDirectory(dirPathLog, ".jpg")
                            Util.cleanDirectory(dirPathLog, ".db")
                            Util.cleanDirectory(dirPathReportProblem, ".zip")
                            Util.cleanDirectory(dirPathExcell, ".xls")
                        }
            // Without a view there is no screenshot. Only database and spreadsheet backups are
            // taken, in the same flavor order as reportProblem.
            if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                val dirPathLog: String = Constants.DIRECTORY_LOG_FILES
                val dirPathExcell: String = Constants.DIRECTORY_EXCELL_FILES

                DatabaseHelper.backupDataBase(dirPathLog)
                DatabaseHelper.backupDataExcell(dirPathExcell)
            } else
                    if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                        val dirPathLog: String = ConstantsWaiter.DIRECTORY_LOG_FILES

                        DatabaseHelper.backupDataBase(dirPathLog)
                    } else
                    if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                        val dirPathLog: String = ConstantsKitchen.DIRECTORY_LOG_FILES

                        DatabaseHelper.backupDataBase(dirPathLog)
                    } else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                    val dirPathLog: String = ConstantsRemote.DIRECTORY_LOG_FILES

                    DatabaseHelper.backupDataBase(dirPathLog)

                } else {
                    val dirPathLog = ConstantsBupos.DIRECTORY_LOG_FILES
                    val dirPathExcell: String = ConstantsBupos.DIRECTORY_EXCELL_FILES

                    DatabaseHelper.backupDataBase(dirPathLog)
                    DatabaseHelper.backupDataExcell(dirPathExcell)
                }
            // The same Date is reused, so the zip name and the upload file name match this call's
            // stamp.
            sendRemoteMail(date,logId,appName)

        } catch (t: Throwable) {
            val errorMsg = "reportProblem error. " + Util.getErrorMsg(t)
            log.error(errorMsg)
            throw ReposException(t.message.toString())
        }

    }

    /**
     * Builds the mail intent for reportProblem. It writes the device and app summary into
     * "Software Info.txt" in the log folder, zips that folder through collectAndCompressFiles,
     * fills in recipient, subject and body, and attaches the zip through a FileProvider URI. It
     * also queues an upload when problemText starts with the localized R.string.problem text.
     * Errors are logged and rethrown unchanged.
     */
    @Throws(ReposException::class, IOException::class)
    fun sendMail(date: Date, problemText: String): Intent {
        // The ACTION_SEND intent carries the recipient, subject, text and attachment.
        val intent = Intent(Intent.ACTION_SEND)
        // Used as the selector below, this ACTION_SENDTO "mailto:" intent limits the chooser to
        // mail apps, while the ACTION_SEND intent still carries the attachment.
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.parse("mailto:")


        val recipientEmail: String
        // Only the BUPOS family gets the second address. REPOS, WAITER, KITCHEN, REMOTE and
        // unmatched flavors all get the first.
        recipientEmail = if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            "info@vendor-a.example;"
        } else {
            if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                "info@vendor-b.example;"
            } else {
                "info@vendor-a.example;"
            }
        }

        // This formats the same Date the caller used, so the stamp equals the one on the
        // screenshot.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val currentDateandTime = sdf.format(date)

        try {
            // getDefaultAdapter returns null on devices without Bluetooth. That case falls to the
            // final else and reports Build.DEVICE as the device name.
            val bluetoothAdapter :BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            val bluetoothName :String
            val bluetoothAddress:String
            if (bluetoothAdapter!=null){
                val applicationContextChecker: Context = AuthUI.getApplicationContext()
                // On newer Android releases, reading adapter.name needs BLUETOOTH_CONNECT, so the
                // name is read only once the permission check passes. Otherwise Build.DEVICE is
                // reported.
                if (ContextCompat.checkSelfPermission(applicationContextChecker, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothAddress =bluetoothAdapter.name
                    bluetoothName = bluetoothAdapter.name
                } else {
                    bluetoothAddress = "Bluetooth is Not Enabled"
                    bluetoothName = Build.DEVICE
                }
            }else{
                bluetoothAddress="No Bluetooth Device"
                bluetoothName =Build.DEVICE
            }
            //Bluetooth Info^
            val width = Resources.getSystem().displayMetrics.widthPixels
            val height = Resources.getSystem().displayMetrics.heightPixels
            //Resolution Info^
            var companyInfo=""
            // When restaurantData is null, the company block is left out and the summary starts
            // with the APK line.
            if(AppData.restaurantData!=null) {
                //Company Info^
                companyInfo = "Company Information\n"
                companyInfo += "Company Name : " + AppData.restaurantData.name + "\n"
                companyInfo += "Company Address : " + AppData.restaurantData.adress + "\n"
                companyInfo += "Company Phone : " + AppData.restaurantData.phoneNumber + "\n"
                companyInfo += "Working Hours : " + AppData.restaurantData.workinghours + "\n"
                companyInfo += "WebSite : " + AppData.restaurantData.webSite + "\n"
            }
            // The summary is plain "Label: value" lines, each ending in "\n". It is logged and
            // then written to the text file that goes into the zip.
            var softwareInfo=companyInfo
            // The APK and DB version lines are fixed literals, not read at run time.
            softwareInfo += "APK Version: v1.04.95d\n"
            softwareInfo += "APK Compile Time: " + AppData.compileTime + "\n"
            softwareInfo += "DB Version: 82\n"
            softwareInfo += "Android Version: " + Build.VERSION.RELEASE + "\n"
            softwareInfo += "Screen Resolution: " + width + "x" + height + "\n"

            softwareInfo += "Bluetooth DeviceName: " + bluetoothAddress + "\n"
            softwareInfo += "BOARD: " + Build.BOARD + "\n"
            softwareInfo += "BOOTLOADER: " + Build.BOOTLOADER + "\n"
            softwareInfo += "BRAND: " + Build.BRAND + "\n"
            softwareInfo += "DEVICE: " + bluetoothName + "\n"
            softwareInfo += "DISPLAY: " + Build.DISPLAY + "\n"
            softwareInfo += "HARDWARE: " + Build.HARDWARE + "\n"
            softwareInfo += "HOST: " + Build.HOST + "\n"
            softwareInfo += "ID: " + Build.ID + "\n"
            softwareInfo += "MANUFACTURER: " + Build.MANUFACTURER + "\n"
            softwareInfo += "MODEL: " + Build.MODEL + "\n"
            softwareInfo += "TIME: " + Build.TIME + "\n"
            softwareInfo += "USER: " + Build.USER + "\n"
            softwareInfo += "FIRST INSTALL TIME: : " + AppData.installTime + "\n"
            // ANDROID_ID is read again later for the upload path, so the summary and the storage
            // key carry the same device id.
            softwareInfo += "DEVICE ID: " + Settings.Secure.getString(AppData.mainApplication.applicationContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + "\n"
            val auth: FirebaseAuth
            // With a signed-in user whose email is null, the line reads "MAIL: null". With no user
            // at all, it reads "User Not Logged In".
            auth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val eMail: String? = auth.currentUser!!.email
                softwareInfo += "MAIL: " + eMail + "\n"
            } else {
                softwareInfo += "MAIL: " + "User Not Logged In" + "\n"
            }

            softwareInfo += "COUNTRY/CITY: " + AppData.countryCode + "/" + AppData.city + "\n"
            val defaultLanguage: String = Locale.getDefault().language
            softwareInfo += "LANGUAGE: $defaultLanguage\n"
            softwareInfo += "CURRENCY: " + AppData.currencyCode + "\n"

            softwareInfo += "SYSTEM IP: " + AppData.localIPAddress + "\n"

            softwareInfo += "CASH PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressCash + "/" + AppData.EthPrinterIpPortCash +
                    "/" + AppData.EthPrinterCodePageCash + "\n"

            softwareInfo += "KITCHEN PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressKitchen + "/" + AppData.EthPrinterIpPortKitchen +
                    "/" + AppData.EthPrinterCodePageKitchen + "\n"

            // lastOrderId and isSub rethrow database errors, which end the whole mail build. The
            // subscription-pack and survey getters return placeholders instead.
            softwareInfo += "ORDER COUNT: " + lastOrderId + "\n"
            softwareInfo += "ORDER COUNT ONLINE: " + AppData.OnlineOrderCount + "\n"
            softwareInfo += "IS ONLINE OPEN: " + AppData.isOnlineOrderActive + "\n"
            softwareInfo += "ONLINE SHOP DOMAIN: " + AppData.onlinerestaurantDomain + "\n"
            softwareInfo += "IS SUBSCRIBER: " + isSub() + "\n"
            softwareInfo += "SUBSCRIPTION PACK: " + getActiveSub() + "\n"
            softwareInfo += "SUBSCRIPTION TRAIL COUNT: " + AppData.purchasetrialcount + "\n"
            softwareInfo += "APP RATE: " + getLastSurveyRate() + "\n"
            softwareInfo += "APP RATE COMMENT: " + getLastSurveyComment()+ "\n"

            log.info(softwareInfo)

            // This must name the same folder collectAndCompressFiles zips for the flavor, or the
            // summary file would be left out of the attachment. Both use each flavor's
            // DIRECTORY_LOG_FILES, with ConstantsBupos as the fallback.
            val logDir: File
            logDir = if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                File(Constants.DIRECTORY_LOG_FILES)
            } else {
                if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    File(ConstantsBupos.DIRECTORY_LOG_FILES)
                } else  if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                    File(ConstantsWaiter.DIRECTORY_LOG_FILES)
                }else if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                    File(ConstantsKitchen.DIRECTORY_LOG_FILES)
                }else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                    File(ConstantsRemote.DIRECTORY_LOG_FILES)
                }else {
                    File(ConstantsBupos.DIRECTORY_LOG_FILES)
                }
            }
            // Only one level is created, and the result is ignored. If the folder still does not
            // exist, FileWriter throws an IOException and the report fails.
            if (!logDir.exists()) {
                logDir.mkdir()
            }

            val file = File(logDir, "Software Info.txt")
            log.info(file.absolutePath)

            //overrides the file when exists
            val fileWriter = FileWriter(file)

            fileWriter.append(softwareInfo)
            fileWriter.flush()
            fileWriter.close()
            // Must run after the summary is written so the file is inside the zip, and before
            // destinationFile is read below, because this call sets it.
            collectAndCompressFiles(currentDateandTime)
            // EXTRA_EMAIL takes an array, here with one entry.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmail))
            val userName: String
            // With no logged-in user, the subject names the login screen instead of a username.
            userName = if (AppData.user == null) {
                "login screen"
            } else {
                AppData.user.username
            }
            val body: String
            // The subject is the product name, a space, the R.string.reportProblem1 text, a
            // product tag with the version, the 14-digit stamp and the username, joined with "_".
            // For example, user "cashier1" gives "RePOS <reportProblem1>RePOS
            // _<version>_<stamp>_cashier1".
            if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                val name = "RePOS"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _v1.04.95d_" + sdf.format(date) + "_"+userName))
                body = "RePOS Sorun/Öneri Bildirim" + "(${LoginActivity.getStringResources().getString(R.string.reporterrortitle)})"
            } else if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                val name = "MarketPos"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "MarketPos _v1.04.95d_" + sdf.format(date) + "_"+userName))
                body = "MarketPOSSorun/Öneri Bildirim" + "(${LoginActivity.getStringResources().getString(R.string.reporterrortitle)})"
            } else if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                val name = "RePOS"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _Waiter_v1.04.95d_" + sdf.format(date) + "_"+userName))
                body = "RePOS Waiter" + "Sorun/Öneri Bildirim" + "(${LoginActivity.getStringResources().getString(R.string.reporterrortitle)})"
            } else if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                val name = "RePOS"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _Kitchen_v1.04.95d_" + sdf.format(date) + "_"+userName))
                body = "RePOS Kitchen" + "Sorun/Öneri Bildirim" + "(${LoginActivity.getStringResources().getString(R.string.reporterrortitle)})"
            } else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                val name = "MarketPos"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + "_Remote " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _Remote_v1.04.95d_" + sdf.format(date) + "_"+userName))
                // The REMOTE flavor has an empty body, so the message ends with the blank line
                // added before body.
                body = ""
            } else {
                val name = "MarketPos"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "MarketPos _v1.04.95d_" + sdf.format(date) + "_"+userName))
                body = "MarketPOSSorun/Öneri Bildirim" + "(${LoginActivity.getStringResources().getString(R.string.reporterrortitle)})"
            }
            var message: String
            // The message is built in this order: reportProblem2, the user's text, a line naming
            // the zip between the reportProblem4 and reportProblem5 texts, reportProblem3, then
            // the flavor body.
            message = LoginActivity.getStringResources().getString(R.string.reportProblem2) + "\n\n"
            message += problemText
            message += "\n\n"
            // trimIndent drops the first and last blank lines and the shared indentation. What
            // remains is a newline, the sentence naming the zip, and a newline, which gives that
            // sentence blank lines around it.
            message += """

           ${LoginActivity.getStringResources().getString(R.string.reportProblem4)} "${destinationFile.name}" ${LoginActivity.getStringResources().getString(R.string.reportProblem5)}

           """.trimIndent()
            message += LoginActivity.getStringResources().getString(R.string.reportProblem3) + "\n"
            message += "\n" + body
            intent.putExtra(Intent.EXTRA_TEXT, message)

            // An empty builder installs a VM policy that detects nothing. This replaces any VM
            // policy set earlier, for the whole process, and stays in force after this method
            // returns.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())



            // A missing or unreadable zip is only logged. The intent is still built, and
            // getUriForFile below still runs on that path.
            if (!destinationFile.exists() || !destinationFile.canRead()) {

                log.info("Attachment Error")

            }

            // Setting the selector makes the system resolve apps with the mailto intent while
            // delivering the ACTION_SEND intent to the chosen app.
            intent.selector = selectorIntent

            // A null appContext makes the !! below throw NullPointerException, which the catch
            // logs and rethrows.
            val context:Context?= MainApplication.appContext
            // The authority "com.fenmeria.provider" must match the FileProvider declared in the
            // manifest, and destinationFile must sit under one of that provider's configured
            // paths. Otherwise getUriForFile throws IllegalArgumentException and the whole report
            // fails.
            val uri = FileProvider.getUriForFile(context!!, "com.fenmeria" + ".provider", destinationFile)
            // appName starts as a fixed default and is replaced only when the user's role code
            // matches one of the five checks below. The checks are separate ifs, so a later match
            // would overwrite an earlier one.
            var appName: String? = "jdoe"
            // This flag is set to "0" on every sendMail call, whether or not an upload gets
            // queued.
            AppData.isInitialLogSent="0"
            // Only reports whose text begins with the localized R.string.problem string are
            // considered for upload. Any other report only gets the mail intent.
            if(problemText.startsWith( LoginActivity.getStringResources().getString(R.string.problem) ) ){
                // With no logged-in user, appName keeps its default.
                if (AppData.user != null) {
                if (AppData.user.roleCode == Constants.RoleCode.SERVICE.description) {
                    appName="ServiceUser"
                }
                if (AppData.user.roleCode == Constants.RoleCode.KITCHEN.description) {
                    appName="Kitchen"
                }
                if (AppData.user.roleCode == Constants.RoleCode.WAITER.description) {
                    appName="Waiter"
                }
                if (AppData.user.roleCode == Constants.RoleCode.COURIER.description) {
                    appName="Courier"
                }
                if (AppData.user.roleCode == Constants.RoleCode.REMOTE.description) {
                    appName="Remote"
                }
                }



                var eMail: String? = ""
                // The "mastermail" setting wins over the signed-in account's address. If neither
                // yields an address, no upload is queued.
                if(settingsService.getValue("mastermail")!="" && settingsService.getValue("mastermail")!= null){
                    // getValue is called up to three times for the same key. Each call reads the
                    // setting again.
                    eMail =settingsService.getValue("mastermail")
                }else if(auth.currentUser!= null){
                    eMail = auth.currentUser!!.email
                }

                // The upload is skipped for both null and empty addresses.
                if(!eMail.isNullOrEmpty()){

                // The same device id as in the summary becomes a folder level in the storage key.
                val androidId = Settings.Secure.getString(AppData.mainApplication.applicationContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID)
                var AWSS3Path ="logs/${eMail?.split("\\@".toRegex())?.get(0)!!}/android/"
                var uploadFileName =""
                // Only the REPOS and BUPOS families and the KITCHEN and WAITER flavors add a
                // product folder and file name. REMOTE and unmatched flavors keep an empty file
                // name, so their key ends in "<androidId>/".
                if ("reposPlay" == Constants.FlavorType.BUPOS.description ||
                "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description ||
                "reposPlay" == Constants.FlavorType.REPOS.description ||
                    "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                    if ("reposPlay" == Constants.FlavorType.BUPOS.description ||
                        "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        AWSS3Path+="marketpos/"
                        uploadFileName ="MarketPOS _v1.04.95d_${sdf.format(date)}_${appName}"

                    }else{
                        AWSS3Path+="repos/"
                        uploadFileName ="RePOS _v1.04.95d_${sdf.format(date)}_${appName}"
                    }
                }
                // The KITCHEN and WAITER groups cannot both match the same literal as the block
                // above unless descriptions repeat, so the key normally gains one product folder.
                if ("reposPlay" == Constants.FlavorType.KITCHEN.description ||
                "reposPlay" == Constants.FlavorType.WAITER.description) {
                    if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                        AWSS3Path+="kitchen/"
                        uploadFileName ="RePOS_kitchen _v1.04.95d_${sdf.format(date)}_${appName}"
                    }else{
                        AWSS3Path+="waiter/"
                        uploadFileName ="RePOS_waiter _v1.04.95d_${sdf.format(date)}_${appName}"
                    }
                }
                // A full key looks like "logs/owner/android/repos/<androidId>/RePOS
                // _<version>_<stamp>_Waiter".
                AWSS3Path+="$androidId/$uploadFileName"
                // The extras "MY_FILE_STRING" (the zip path) and "S3Path" (the key) are what this
                // intent hands to UploadService.
                val uploadIntent = Intent(AuthUI.getApplicationContext(), UploadService::class.java)
                uploadIntent.putExtra("MY_FILE_STRING", destinationFile.toString())
                uploadIntent.putExtra("S3Path", AWSS3Path)
                // enqueueWork needs the same job id (1000) for every enqueue to UploadService. The
                // work runs later in the background, after this method returns.
                JobIntentService.enqueueWork(AuthUI.getApplicationContext(), UploadService::class.java, 1000, uploadIntent)
                }
            }
            // The grant flags let the receiving mail app read the content URI attached as
            // EXTRA_STREAM without holding any storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The attachment is the content URI for destinationFile, not a raw file path.
            intent.putExtra(Intent.EXTRA_STREAM , uri)

            // The caller must start this intent. Nothing has been sent yet.
            return intent
        } catch (t: Throwable) {
            // Errors are rethrown unchanged here. reportProblem then wraps them in ReposException.
            log.error("sendMail error. " + Util.getErrorMsg(t))
            throw t
        }
    }

    /**
     * Same summary, zip and intent steps as sendMail, but the message uses fixed text instead of
     * the user's text, and the method returns nothing. The upload is queued on every call and also
     * carries "id" (logId) and "appName". With no mastermail set, the address comes from the
     * current Firebase user through !!, so with no user signed in it throws, is logged and
     * rethrown.
     */
    @Throws(ReposException::class, IOException::class)
    fun sendRemoteMail(date: Date, logId :Long?,appName: String) {
        // The same ACTION_SEND and mailto selector pair as in sendMail.
        val intent = Intent(Intent.ACTION_SEND)
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.parse("mailto:")


        val recipientEmail: String
        recipientEmail = if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            "info@vendor-a.example;"
        } else {
            if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                "info@vendor-b.example;"
            } else {
                "info@vendor-a.example;"
            }
        }

        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val currentDateandTime = sdf.format(date)

        try {
            // Bluetooth, resolution and company lines follow exactly the same rules as in
            // sendMail.
            val bluetoothAdapter :BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            val bluetoothName :String
            val bluetoothAddress:String
            if (bluetoothAdapter!=null){
                val applicationContextChecker: Context = AuthUI.getApplicationContext()
                if (ContextCompat.checkSelfPermission(applicationContextChecker, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothAddress =bluetoothAdapter.name
                    bluetoothName = bluetoothAdapter.name
                } else {
                    bluetoothAddress = "Bluetooth is Not Enabled"
                    bluetoothName = Build.DEVICE
                }
            }else{
                bluetoothAddress="No Bluetooth Device"
                bluetoothName =Build.DEVICE
            }
            //Bluetooth Info^
            val width = Resources.getSystem().displayMetrics.widthPixels
            val height = Resources.getSystem().displayMetrics.heightPixels
            //Resolution Info^
            var companyInfo=""
            if(AppData.restaurantData!=null) {
                //Company Info^
                companyInfo = "Company Information\n"
                companyInfo += "Company Name : " + AppData.restaurantData.name + "\n"
                companyInfo += "Company Address : " + AppData.restaurantData.adress + "\n"
                companyInfo += "Company Phone : " + AppData.restaurantData.phoneNumber + "\n"
                companyInfo += "Working Hours : " + AppData.restaurantData.workinghours + "\n"
                companyInfo += "WebSite : " + AppData.restaurantData.webSite + "\n"
            }
            // The summary text matches sendMail line for line, so the two copies must be changed
            // together to keep reports alike.
            var softwareInfo=companyInfo
            softwareInfo += "APK Version: v1.04.95d\n"
            softwareInfo += "APK Compile Time: " + AppData.compileTime + "\n"
            softwareInfo += "DB Version: 82\n"
            softwareInfo += "Android Version: " + Build.VERSION.RELEASE + "\n"
            softwareInfo += "Screen Resolution: " + width + "x" + height + "\n"

            softwareInfo += "Bluetooth DeviceName: " + bluetoothAddress + "\n"
            softwareInfo += "BOARD: " + Build.BOARD + "\n"
            softwareInfo += "BOOTLOADER: " + Build.BOOTLOADER + "\n"
            softwareInfo += "BRAND: " + Build.BRAND + "\n"
            softwareInfo += "DEVICE: " + bluetoothName + "\n"
            softwareInfo += "DISPLAY: " + Build.DISPLAY + "\n"
            softwareInfo += "HARDWARE: " + Build.HARDWARE + "\n"
            softwareInfo += "HOST: " + Build.HOST + "\n"
            softwareInfo += "ID: " + Build.ID + "\n"
            softwareInfo += "MANUFACTURER: " + Build.MANUFACTURER + "\n"
            softwareInfo += "MODEL: " + Build.MODEL + "\n"
            softwareInfo += "TIME: " + Build.TIME + "\n"
            softwareInfo += "USER: " + Build.USER + "\n"
            softwareInfo += "FIRST INSTALL TIME: : " + AppData.installTime + "\n"
            softwareInfo += "DEVICE ID: " + Settings.Secure.getString(AppData.mainApplication.applicationContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + "\n"
            val auth: FirebaseAuth
            auth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val eMail: String? = auth.currentUser!!.email
                softwareInfo += "MAIL: " + eMail + "\n"
            } else {
                softwareInfo += "MAIL: " + "User Not Logged In" + "\n"
            }
            softwareInfo += "COUNTRY/CITY: " + AppData.countryCode + "/" + AppData.city + "\n"
            val defaultLanguage: String = Locale.getDefault().language
            softwareInfo += "LANGUAGE: $defaultLanguage\n"
            softwareInfo += "CURRENCY: " + AppData.currencyCode + "\n"

            softwareInfo += "SYSTEM IP: " + AppData.localIPAddress + "\n"

            softwareInfo += "CASH PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressCash + "/" + AppData.EthPrinterIpPortCash +
                    "/" + AppData.EthPrinterCodePageCash + "\n"

            softwareInfo += "KITCHEN PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressKitchen + "/" + AppData.EthPrinterIpPortKitchen +
                    "/" + AppData.EthPrinterCodePageKitchen + "\n"

            // As in sendMail, errors in the order count or subscriber lookup rethrow and stop the
            // remote report.
            softwareInfo += "ORDER COUNT: " + lastOrderId + "\n"
            softwareInfo += "ORDER COUNT ONLINE: " + AppData.OnlineOrderCount + "\n"
            softwareInfo += "IS ONLINE OPEN: " + AppData.isOnlineOrderActive + "\n"
            softwareInfo += "ONLINE SHOP DOMAIN: " + AppData.onlinerestaurantDomain + "\n"
            softwareInfo += "IS SUBSCRIBER: " + isSub() + "\n"
            softwareInfo += "SUBSCRIPTION PACK: " + getActiveSub() + "\n"
            softwareInfo += "SUBSCRIPTION TRAIL COUNT: " + AppData.purchasetrialcount + "\n"
            softwareInfo += "APP RATE: " + getLastSurveyRate() + "\n"
            softwareInfo += "APP RATE COMMENT: " + getLastSurveyComment()+ "\n"

            log.info(softwareInfo)

            // The same flavor-to-folder mapping as sendMail, so the summary lands in the folder
            // that collectAndCompressFiles zips.
            val logDir: File
            logDir = if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                File(Constants.DIRECTORY_LOG_FILES)
            } else {
                if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    File(ConstantsBupos.DIRECTORY_LOG_FILES)
                } else  if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                    File(ConstantsWaiter.DIRECTORY_LOG_FILES)
                }else if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                    File(ConstantsKitchen.DIRECTORY_LOG_FILES)
                }else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                    File(ConstantsRemote.DIRECTORY_LOG_FILES)
                }else {
                    File(ConstantsBupos.DIRECTORY_LOG_FILES)
                }
            }
            if (!logDir.exists()) {
                logDir.mkdir()
            }

            val file = File(logDir, "Software Info.txt")
            log.info(file.absolutePath)

            //overrides the file when exists
            val fileWriter = FileWriter(file)

            fileWriter.append(softwareInfo)
            fileWriter.flush()
            fileWriter.close()
            // Sets destinationFile. It must run before the zip name is used in the message and in
            // the upload extra.
            collectAndCompressFiles(currentDateandTime)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmail))
            val userName: String
            userName = if (AppData.user == null) {
                "login screen"
            } else {
                AppData.user.username
            }

            // The subject rules match sendMail, but no body text is added here.
            if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                val name = "RePOS"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _v1.04.95d_" + sdf.format(date) + "_"+userName))
            } else if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                val name = "MarketPos"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "MarketPos _v1.04.95d_" + sdf.format(date) + "_"+userName))
            } else if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                val name = "RePOS"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _Waiter_v1.04.95d_" + sdf.format(date) + "_"+userName))
            } else if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                val name = "RePOS"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _Kitchen_v1.04.95d_" + sdf.format(date) + "_"+userName))
            } else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                val name = "MarketPos"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + "_Remote " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _Remote_v1.04.95d_" + sdf.format(date) + "_"+userName))
            } else {
                val name = "MarketPos"
                intent.putExtra(Intent.EXTRA_SUBJECT, name + " " + (LoginActivity.getStringResources().getString(R.string.reportProblem1) + "MarketPos _v1.04.95d_" + sdf.format(date) + "_"+userName))
            }
            var message: String
            message = LoginActivity.getStringResources().getString(R.string.reportProblem2) + "\n\n"
            // Fixed text takes the place of the user's problem description.
            message += "Remote Log Kaydi"
            message += "\n\n"
            // trimIndent gives the same newline, zip sentence, newline block as in sendMail.
            message += """

           ${LoginActivity.getStringResources().getString(R.string.reportProblem4)} "${destinationFile.name}" ${LoginActivity.getStringResources().getString(R.string.reportProblem5)}

           """.trimIndent()
            message += LoginActivity.getStringResources().getString(R.string.reportProblem3) + "\n"
            intent.putExtra(Intent.EXTRA_TEXT, message)

            // Same process-wide VM policy replacement as in sendMail.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())



            // A missing zip is only logged, and the upload below is still queued with its path.
            if (!destinationFile.exists() || !destinationFile.canRead()) {

                log.info("Attachment Error")

            }

            intent.selector = selectorIntent

            val context:Context?= MainApplication.appContext
            // The authority must match the manifest's FileProvider, and destinationFile must lie
            // under one of its paths, or getUriForFile throws IllegalArgumentException.
            val uri = FileProvider.getUriForFile(context!!, "com.fenmeria" + ".provider", destinationFile)

            // Unlike sendMail, there is no empty-address check below, so a user with a null email
            // reaches the !! in the key builder and throws.
            var eMail: String? = ""
            // A non-empty "mastermail" setting wins over the signed-in account's address.
            if(settingsService.getValue("mastermail")!="" && settingsService.getValue("mastermail")!= null){
                eMail =settingsService.getValue("mastermail")
            }else{
                eMail = auth.currentUser!!.email
            }
            val androidId = Settings.Secure.getString(AppData.mainApplication.applicationContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID)
            // The local part of the address becomes the first folder of the key, as in sendMail.
            var AWSS3Path ="logs/${eMail?.split("\\@".toRegex())?.get(0)!!}/android/"
            var uploadFileName =""
            // Same product folder and file-name rules as sendMail, but here appName comes from the
            // caller instead of the user's role.
            if ("reposPlay" == Constants.FlavorType.BUPOS.description ||
            "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description ||
                "reposPlay" == Constants.FlavorType.REPOS.description ||
                "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                if ("reposPlay" == Constants.FlavorType.BUPOS.description ||
                    "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    AWSS3Path+="marketpos/"
                    uploadFileName ="MarketPOS _v1.04.95d_${sdf.format(date)}_${appName}"

                }else{
                    AWSS3Path+="repos/"
                    uploadFileName ="RePOS _v1.04.95d_${sdf.format(date)}_${appName}"
                }
            }
            if ("reposPlay" == Constants.FlavorType.KITCHEN.description ||
                "reposPlay" == Constants.FlavorType.WAITER.description) {
                if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                    AWSS3Path+="kitchen/"
                    uploadFileName ="RePOS_kitchen _v1.04.95d_${sdf.format(date)}_${appName}"
                }else{
                    AWSS3Path+="waiter/"
                    uploadFileName ="RePOS_waiter _v1.04.95d_${sdf.format(date)}_${appName}"
                }
            }
            // For REMOTE and unmatched flavors, uploadFileName is empty, so the key ends in
            // "<androidId>/".
            AWSS3Path+="$androidId/$uploadFileName"
            // Besides the file and key, this intent carries "id" and "appName" so the upload can
            // be tied to the log entry.
            val uploadIntent = Intent(AuthUI.getApplicationContext(), UploadService::class.java)
            uploadIntent.putExtra("MY_FILE_STRING", destinationFile.toString())
            uploadIntent.putExtra("S3Path", AWSS3Path)
            uploadIntent.putExtra("id", logId)
            uploadIntent.putExtra("appName", appName)

            // The job id 1000 is the same as in sendMail, as enqueueWork requires for one service
            // class.
            JobIntentService.enqueueWork(AuthUI.getApplicationContext(), UploadService::class.java, 1000, uploadIntent)
            // The grants and attachment are set up as in sendMail, but this method does not return
            // the intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM , uri)
        } catch (t: Throwable) {
            log.error("sendMail error. " + Util.getErrorMsg(t))
            throw t
        }

    }

    /**
     * Zips the flavor's log folder into its report-problem folder as "<prefix>_<stamp>.zip" and
     * points destinationFile at the result. The parameter named sdf is the 14-digit stamp string,
     * not a formatter. For example, the WAITER flavor gives "RePOS_Waiter_<stamp>.zip". A zip that
     * is not a file afterwards is logged, and the method returns normally. Any thrown error
     * becomes ReposException carrying only the message.
     */
    @Throws(ReposException::class)
    fun collectAndCompressFiles(sdf: String) {
        // The branch order matches the other dispatches: the REPOS family, WAITER, KITCHEN,
        // REMOTE, then an else that covers BUPOS and anything unmatched.
        if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            var name = "RePOS"
            name = name.replace(" ".toRegex(), "")
            // A stamp of 14 digits gives a name like "RePOS_<stamp>.zip". Because the name is
            // unique per second, two reports within the same second would overwrite one another.
            val compressFileName = "${name}_${sdf}.zip"

            try {
                val sourceFolderPath = Constants.DIRECTORY_LOG_FILES

                val selectedPath = Constants.DIRECTORY_REPORT_PROBLEM

                // The source is the same log folder where the screenshot, database backup and
                // "Software Info.txt" were written, so all of them end up in one archive.
                zipFileAtPath(sourceFolderPath, selectedPath, compressFileName)

                log.info("Sending file " + selectedPath + "/" + compressFileName)

                // destinationFile is assigned before the existence check, so callers see the path
                // even when the zip is missing.
                destinationFile = File(selectedPath + "/" + compressFileName)

                // zipFileAtPath returns without throwing when a folder cannot be made, so this
                // check is the only sign that no zip was written.
                if (!destinationFile.isFile) {
                    log.error("File($selectedPath/$compressFileName) could NOT be created!")
                    return
                }

            } catch (t: Throwable) {
                // The original error is logged in full, while the rethrown ReposException carries
                // only its message.
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                throw ReposException(t.message.toString())
            }

        } else if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                // The WAITER prefix. The source and target folders come from ConstantsWaiter.
                var name = "RePOS_Waiter"
                name = name.replace(" ".toRegex(), "")
                val compressFileName = "${name}_${sdf}.zip"

                try {
                    val sourceFolderPath = ConstantsWaiter.DIRECTORY_LOG_FILES

                    val selectedPath = ConstantsWaiter.DIRECTORY_REPORT_PROBLEM

                    zipFileAtPath(sourceFolderPath, selectedPath, compressFileName)

                    log.info("Sending file " + selectedPath + "/" + compressFileName)

                    destinationFile = File(selectedPath + "/" + compressFileName)

                    if (!destinationFile.isFile) {
                        log.error("File($selectedPath/$compressFileName) could NOT be created!")
                        return
                    }

                } catch (t: Throwable) {
                    log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                    throw ReposException(t.message.toString())
                }
            }else if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                // The KITCHEN prefix. The source and target folders come from ConstantsKitchen.
                var name = "RePOS_Kitchen"
                name = name.replace(" ".toRegex(), "")
                val compressFileName = "${name}_${sdf}.zip"

                try {
                    val sourceFolderPath = ConstantsKitchen.DIRECTORY_LOG_FILES

                    val selectedPath = ConstantsKitchen.DIRECTORY_REPORT_PROBLEM

                    zipFileAtPath(sourceFolderPath, selectedPath, compressFileName)

                    log.info("Sending file " + selectedPath + "/" + compressFileName)

                    destinationFile = File(selectedPath + "/" + compressFileName)

                    if (!destinationFile.isFile) {
                        log.error("File($selectedPath/$compressFileName) could NOT be created!")
                        return
                    }

                } catch (t: Throwable) {
                    log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                    throw ReposException(t.message.toString())
                }

            } else if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
                // The REMOTE prefix. The source and target folders come from ConstantsRemote.
                var name = "MarketPos_Remote"
                name = name.replace(" ".toRegex(), "")
                val compressFileName = "${name}_${sdf}.zip"

                try {
                    val sourceFolderPath = ConstantsRemote.DIRECTORY_LOG_FILES

                    val selectedPath = ConstantsRemote.DIRECTORY_REPORT_PROBLEM

                    zipFileAtPath(sourceFolderPath, selectedPath, compressFileName)

                    log.info("Sending file " + selectedPath + "/" + compressFileName)

                    destinationFile = File(selectedPath + "/" + compressFileName)

                    if (!destinationFile.isFile) {
                        log.error("File($selectedPath/$compressFileName) could NOT be created!")
                        return
                    }

                } catch (t: Throwable) {
                    log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                    throw ReposException(t.message.toString())
                }

            } else {
                // The fallback prefix for BUPOS and any unmatched flavor. The source and target
                // folders come from ConstantsBupos, matching the final else in the other
                // dispatches.
                var name = "MarketPos"
                name = name.replace(" ".toRegex(), "")
                val compressFileName = "${name}_${sdf}.zip"

                try {
                    val sourceFolderPath = ConstantsBupos.DIRECTORY_LOG_FILES

                    val selectedPath = ConstantsBupos.DIRECTORY_REPORT_PROBLEM

                    zipFileAtPath(sourceFolderPath, selectedPath, compressFileName)

                    log.info("Sending file " + selectedPath + "/" + compressFileName)

                    destinationFile = File(selectedPath + "/" + compressFileName)

                    if (!destinationFile.isFile) {
                        log.error("File($selectedPath/$compressFileName) could NOT be created!")
                        return
                    }

                } catch (t: Throwable) {
                    log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                    throw ReposException(t.message.toString())
                }
            }
    }
}
