/*
 * Holds one chat message as mutable nullable fields for the Firebase-backed message list.
 */
package com.fenmeria.chat

import androidx.annotation.Keep

@Keep
data class FriendlyMessage(
    var key: String? = null,
    var masterMail: String? = null,
    var text: String? = null,
    var name: String? = null,
    var photoUrl: String? = null,
    var imageUrl: String? = null,
    var mail: String? = null,
    var time: Long? = null,
    var storagePath: String? = null,
    var markAsRead: Boolean? = null,
    var notificationShow: Boolean? = null
) {
    /**
     * Unlike the null defaults, this no-argument form starts with empty strings, time 0, unread,
     * and notification shown.
     */
    constructor() : this("", "", "", "", "", "", "", 0, "", false, true)

}
