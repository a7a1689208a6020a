package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnFailureListener

/**
 * Failure callback selected by id.
 */
class SaveCloudDataServiceForegroundLambda16 constructor(
    private val f: SaveCloudDataServiceForeground, private val id: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (id) {
            // A failed domain write still goes on to the global settings upload.
            0 -> {
                f.log.info("Error -> addDomainToCloud -> Exception : " + e.cause)
                f.addCloudGlobalSettings()
            }

            // Only logged; the upload chain stops here.
            1 -> {
                f.log.info("Error -> addCloudGlobalSettings -> Exception : ", e)
            }

            else -> {
                // Other ids reuse the domain write message.
                f.log.info("Error -> addDomainToCloud -> Exception : " + e.cause)
            }
        }
    }
}
