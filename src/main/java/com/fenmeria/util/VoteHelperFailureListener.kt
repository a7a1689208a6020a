package com.fenmeria.util

import com.google.android.gms.tasks.OnFailureListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Failure of a survey upload (classId 12: a rating, 21: a questionnaire). The row stays local and
 * is sent again on the next run, so the failure is only logged.
 */
class VoteHelperFailureListener(
    private val owner: Any?,
    private val classId: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        val what = if (classId == 12) "rating" else "questionnaire"
        log.error("$what upload failed (" + owner?.javaClass?.simpleName + "): " + Util.getErrorMsg(e))
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(VoteHelperFailureListener::class.java)
    }
}
