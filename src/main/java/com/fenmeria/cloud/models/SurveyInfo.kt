/*
 * Firestore record of a survey response, with each property written under the key named by its
 * getter's PropertyName annotation.
 */
package com.fenmeria.cloud.models

import com.google.firebase.firestore.PropertyName
import java.util.Date

data class SurveyInfo(
    @get:PropertyName("id")
    val id: Int,

    @get:PropertyName("point")
    val point: String,

    @get:PropertyName("message")
    val message: String,

    @get:PropertyName("date")
    val date: Date,

    @get:PropertyName("state")
    val state: String,

    @get:PropertyName("deviceId")
    val deviceId: String,

    @get:PropertyName("userMail")
    val userMail: String
)
