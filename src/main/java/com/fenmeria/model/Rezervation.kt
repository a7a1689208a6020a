package com.fenmeria.model

import java.util.Date

/**
 * Not a data class, so equality is by identity; all ids default to -1.
 */
class Rezervation(
    var id: Long = -1L,        //default -1
    var customerHistoryId: Long? = -1L,
    var tableHistoryId: Long? = -1L,
    var note: String? = "",
    var date: Date? = null
) {
    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    var modifiedTime: Long = 0L

    override fun toString(): String {
        return "Rezervation(id=$id, customerHistoryId=$customerHistoryId, tableHistoryId=$tableHistoryId, note=$note, date=$date)"
    }
}
