package com.fenmeria.util

import android.content.ContentValues
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Questionnaire
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Success callbacks of the survey uploads, picked by classId. 4: a rating row (second is its
 * SurveyInfo) reached the cloud, which is logged. 5: a questionnaire (first) reached the cloud and
 * is marked SAVED locally, so it is not sent again.
 */
class VoteHelperCallback(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        when (classId) {
            4 -> {
                log.info("rating uploaded -> $second")
            }
            else -> {
                val questionnaire = first as Questionnaire
                questionnaire.firebaseSaveState = Constants.QuestionnaireFirebaseSaveState.SAVED.code
                val values = ContentValues()
                values.put("FIREBASE_SAVE_STATE", questionnaire.firebaseSaveState)
                AppData.dbHelper.writableDatabase.update(
                    "QUESTIONNAIRE", values, "ID=?", arrayOf(questionnaire.id.toString())
                )
                log.info("questionnaire uploaded -> " + questionnaire.id)
            }
        }
        return null
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(VoteHelperCallback::class.java)
    }
}

/**
 * The name the success forwarders cast the survey upload callback to.
 */
typealias VoteHelperLambda5 = VoteHelperCallback
