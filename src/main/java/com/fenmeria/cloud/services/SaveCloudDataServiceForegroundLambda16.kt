/*
 * Failure callback chosen by id. A failed domain upload (0) is logged, but the chain still goes on
 * to addCloudGlobalSettings. A failed settings upload (1) stops after logging.
 */
package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnFailureListener

class SaveCloudDataServiceForegroundLambda16 constructor(
    private val service: SaveCloudDataServiceForeground, private val id: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (id) {
            0 -> {
                service.log.info("Error -> addDomainToCloud -> Exception : " + e.cause)
                service.addCloudGlobalSettings()
            }

            1 -> {
                service.log.info("Error -> addCloudGlobalSettings -> Exception : ", e)
            }

            else -> {
                service.log.info("Error -> addDomainToCloud -> Exception : " + e.cause)
            }
        }
    }
}
