package com.fenmeria.s3

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.JobIntentService
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.fenmeria.cloud.CreateAccountCallback
import com.google.firebase.auth.FirebaseAuth
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File

/**
 * Uploads a problem report archive to S3. The intent carries the file ("MY_FILE_STRING"), the key
 * it gets in the bucket ("S3Path") and, for a log the cloud asked for, the request id ("id") and
 * the app name ("appName"). The bucket, its region and the Cognito pool come from the app's AWS
 * configuration (res/raw/awsconfiguration.json). A finished upload is published on
 * LiveSubject.FILE_UPLOAD_FILE (its key); an asked-for log is then answered to the cloud.
 */
class UploadService : JobIntentService() {
    /**
     * The signed-in account, set when the answer to a log request is written.
     */
    var auth: FirebaseAuth? = null

    /**
     * Key of the last file uploaded.
     */
    var uploadedPath: String? = null

    override fun onHandleWork(intent: Intent) {
        val filePath = intent.getStringExtra("MY_FILE_STRING")
        val s3Path = intent.getStringExtra("S3Path")
        if (filePath == null || s3Path == null) {
            log.error("onHandleWork: file or S3 path missing")
            return
        }
        val requestId = if (intent.hasExtra("id")) intent.getLongExtra("id", -1L) else null
        val appName = intent.getStringExtra("appName")
        try {
            val configuration = AWSConfiguration(applicationContext)
            val s3Settings = configuration.optJsonObject("S3TransferUtility")
            val bucket = s3Settings.getString("Bucket")
            val region = Region.getRegion(s3Settings.getString("Region"))
            val s3Client = AmazonS3Client(CognitoCachingCredentialsProvider(applicationContext, configuration), region)
            s3Client.putObject(bucket, s3Path, File(filePath))
        } catch (e: Exception) {
            log.error("upload of $filePath failed: " + e.message)
            return
        }
        log.info("uploaded $filePath as $s3Path")
        uploadedPath = s3Path
        LiveSubject.FILE_UPLOAD_FILE.onNext(s3Path)
        if (requestId != null) {
            // The answer shows a toast, so it runs on the main thread.
            Handler(Looper.getMainLooper()).post {
                CreateAccountCallback(this, 4, requestId.toString(), appName).invoke(null)
            }
        }
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(UploadService::class.java)
    }
}
