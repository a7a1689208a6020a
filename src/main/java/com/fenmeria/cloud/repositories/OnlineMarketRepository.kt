package com.fenmeria.cloud.repositories

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.AppData
import com.fenmeria.services.SettingsService
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Cloud access of the online market settings: the organization (domain) records under
 * _ORGANIZATIONS. The caller assigns db before use.
 */
class OnlineMarketRepository(@JvmField val context: Context) {
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()
    val settingsService: SettingsService = AppData.mainApplication.component!!.settingsService!!
    val log: Logger = LoggerFactory.getLogger(OnlineMarketRepository::class.java)
}
