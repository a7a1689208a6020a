/*
 * Holds a Firestore handle plus survey and settings services taken from the application's
 * component. Construction throws NullPointerException if the component or either service is null.
 * db starts null and must be assigned before use.
 */
package com.fenmeria.cloud.repositories

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.AppData
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SurveyServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DegerlendirmeRepository(@JvmField val context: Context) {
    var db: FirebaseFirestore? = null
    private val surveyService: SurveyServiceImpl
    val settingsService: SettingsService
    private val log: Logger = LoggerFactory.getLogger(DegerlendirmeRepository::class.java)

    init {
        /*
        Bu kisimda MainApplication tarafindan yonetilen AppComponent bilgileri alinmaktadir.
         */
        val appComponent = AppData.mainApplication.component!!
        surveyService = appComponent.surveyService!!
        settingsService = appComponent.settingsService!!
    }
}
