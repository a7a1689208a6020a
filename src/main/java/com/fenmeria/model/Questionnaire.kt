/*
 * Holds one questionnaire's answers and contact details as strings, plus an integer Firebase
 * save-state code.
 */
package com.fenmeria.model

/**
 * Every field has a default, so a no-argument instance starts with the NOT_SAVED code.
 */
data class Questionnaire(
    var id: Int = 0,
    var businessType : String = "",
    var usageTime : String = "",
    var pricePerformance : String = "",
    var convenienceRating : String = "",
    var functionAddReccomend : String = "",
    var reccomendationToFriend : String = "",
    var name : String = "",
    var email : String = "",
    var firebaseSaveState: Int = Constants.QuestionnaireFirebaseSaveState.NOT_SAVED.code,
    var date: String = ""
)
