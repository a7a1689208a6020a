/*
 * Holds a nullable, mutable list of remote log response records.
 */
package com.fenmeria.chat

data class RemoteLogResponseListModel(val remoteLogResponseList: MutableList<RemoteLogResponseModel>?)
