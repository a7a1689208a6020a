/*
 * Describes one remote log response record. Every field except applicationId is nullable, so a
 * record can be built from partial data.
 */
package com.fenmeria.chat

data class RemoteLogResponseModel(val id: Long?,
                                  val storagePath: String?,
                                  val deviceId: String?,
                                  val user_type: Int?,
                                  val requestTime: Long?,
                                  val responseTime: Long?,
                                  val mainMail: String?,
                                  val applicationId: String)
