/*
 * A single ActivityResultContract whose behaviour is picked by the constructor value idx. Value 0
 * opens a document picker. Value 1 requests runtime permissions. Values 3 and 4 launch an
 * IntentSenderRequest. Value 2, and any other value, launches a supplied Intent. Input and output
 * are typed Any, so callers must pass and read the type that matches idx; a mismatched input fails
 * with ClassCastException in createIntent. The launcher calls getSynchronousResult first and
 * starts the createIntent intent only when it gets null; parseResult then uses the same idx to
 * decode the reply.
 */
package com.fenmeria.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions.Companion.ACTION_REQUEST_PERMISSIONS
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions.Companion.EXTRA_PERMISSIONS
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions.Companion.EXTRA_PERMISSION_GRANT_RESULTS
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult

/**
 * idx is fixed per instance, so each instance handles one kind of request. Values above 4 fall to
 * the else branches, which take a plain Intent and return a FirebaseUI authentication result.
 */
class MyOpenDocumentContract(private val idx : Int) : ActivityResultContract<Any, Any?>() {

    override fun createIntent(context: Context, input: Any ): Intent {

        when(idx){

            0 ->{return (Intent(Intent.ACTION_OPEN_DOCUMENT)
                .putExtra(Intent.EXTRA_MIME_TYPES,input as Array<String>)
                .setType("*/*")).apply {
                // CATEGORY_OPENABLE restricts the picker to documents that can be opened as
                // streams.
                this.addCategory(Intent.CATEGORY_OPENABLE)
            }}
            // Input is the array of permission names, which the permission request activity reads
            // from EXTRA_PERMISSIONS.
            1 ->{return Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, (input as Array<String>))}
            // The supplied intent is launched unchanged.
            2 ->{return (input as Intent)}
            3 ->{
                // Wraps the request in the extra that the StartIntentSenderForResult launch path
                // reads.
                return Intent(ActivityResultContracts.StartIntentSenderForResult
                    .ACTION_INTENT_SENDER_REQUEST)
                    .putExtra(
                        ActivityResultContracts.StartIntentSenderForResult
                            .EXTRA_INTENT_SENDER_REQUEST,
                        (input as IntentSenderRequest)
                    )

            }

            // Works like case 3, but first moves any activity-options bundle from the fill-in
            // intent onto the outer intent.
            4->{ var intentSenderRequest = (input as IntentSenderRequest)
            val intent: Intent =
                Intent(ActivityResultContracts.StartIntentSenderForResult
                    .ACTION_INTENT_SENDER_REQUEST)
            var fillInIntent: Intent? =
                intentSenderRequest.fillInIntent
            if (fillInIntent != null) {
                val options = fillInIntent
                    .getBundleExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE)
                if (options != null) {
                    intent.putExtra(
                        ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE,
                        options
                    )
                    // After copying, the bundle is removed from the fill-in intent, so it stays
                    // only on the outer intent.
                    fillInIntent.removeExtra(
                        ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE
                    )
                    // When the fill-in intent carries this flag, the request is rebuilt with the
                    // same sender and flags but with no fill-in intent.
                    if (fillInIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                        intentSenderRequest = IntentSenderRequest.Builder(
                            intentSenderRequest.intentSender
                        )
                            .setFillInIntent(null)
                            .setFlags(
                                intentSenderRequest.flagsValues,
                                intentSenderRequest.flagsMask
                            )
                            .build()
                    }
                }
            }
            intent.putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST,
                intentSenderRequest)
            // Logs only when FragmentManager verbose logging is enabled.
            if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                Log.v(
                    "FragmentManager",
                    "CreateIntent created the following intent: $intent"
                )
            }
            return intent


        }

            else->{ return  input as Intent}


        }

    }


    /**
     * A non-null return skips the launch entirely. Only idx 1 can return early with a result.
     */
    override fun getSynchronousResult(context: Context, input: Any): SynchronousResult<Any?>? {


        when(idx){

            0 ->{ return null}
            1 -> {
                // An empty permission list yields an empty map at once, without launching
                // anything.
                if ((input as Array<String>).isEmpty()) {
                return SynchronousResult(emptyMap<String, Boolean>())
            }

                val permissionMap = mutableMapOf<String, Boolean>()
                var allGranted = true

                // Stops at the first permission that is not granted, then discards the partial map
                // and returns null so the request is launched. For example, with CAMERA granted
                // and RECORD_AUDIO denied, the loop breaks after CAMERA.
                for (permission in input) {
                    if (ContextCompat.checkSelfPermission(context,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false
                        break
                    }
                    permissionMap[permission] = true
                }

                // allGranted stays true only when every permission was checked, so the map holds
                // each one mapped to true.
                if (allGranted) {
                    // Permission is already granted
                    return SynchronousResult(permissionMap)
                }

                return null
            }
            else -> {
                return super.getSynchronousResult(context, input)
            }
        }
    }

    /**
     * The result type depends on idx: a Uri or null for 0, a permission map for 1, ActivityResult
     * for 2 to 4, and FirebaseAuthUIAuthenticationResult otherwise.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Any? {

        when(idx) {

            // Any code other than RESULT_OK gives null, and so does a missing intent.
            0 -> { return if ((resultCode == Activity.RESULT_OK))  intent?.data else null }
            1 -> {
                // A canceled request, a missing intent or missing arrays each yield an empty map
                // rather than null.
                if (resultCode != Activity.RESULT_OK) {
                    return emptyMap<String, Boolean>()
                }

                if (intent == null) {
                    return emptyMap<String, Boolean>()
                }

                val permissions: Array<String>? =
                    intent.getStringArrayExtra(EXTRA_PERMISSIONS)


                val grantResults: IntArray? =
                    intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)


                if (grantResults == null || permissions == null) {
                    return emptyMap<String, Boolean>()
                }

                val size: Int = grantResults.size
                val resultList: ArrayList<Boolean> = ArrayList(size)
                for (i in 0 until size) {
                    resultList.add(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                }

                // Names are paired with results by position, and zip stops at the shorter list.
                // For example, 3 names with 2 results give a 2-entry map.
                return permissions.filterNotNull()
                    .zip(resultList)
                    .toMap()
            }
            // The raw code and data are returned for the caller to interpret.
            2 -> { return ActivityResult(resultCode, intent)  }
            3 -> { return ActivityResult(resultCode, intent)  }
            4 -> { return ActivityResult(resultCode, intent) }

            else->{ return FirebaseAuthUIAuthenticationResult(
                    resultCode,
                    IdpResponse.fromResultIntent(intent)
                ) }
        }

    }


}
