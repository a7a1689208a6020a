package com.fenmeria.cloud.repositories

import android.content.Context
import android.provider.Settings
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SynchronsationActionState
import com.fenmeria.services.SettingsServiceImpl
import java.util.Date
import org.slf4j.Logger

class CloudDataSyncRepository(@JvmField val context: Context, @JvmField val log: Logger)
{
    companion object
    {
        // Picks the remote log user matching the build flavor.
        @JvmStatic
        @Throws(Exception::class)
        fun getRemoteLogUser(): String
        {
            // Branches are tried in order against the fixed "reposPlay" literal; the first flavor
            // whose description matches wins, and none matching throws.
            return when
            {
                "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description -> Constants.RemoteLogUser.REPOS.description!!

                "reposPlay" == Constants.FlavorType.WAITER.description -> Constants.RemoteLogUser.WAITER.description!!

                "reposPlay" == Constants.FlavorType.KITCHEN.description -> Constants.RemoteLogUser.KITCHEN.description!!

                "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description -> Constants.RemoteLogUser.MARKETPOS.description!!

                else -> throw Exception("Wrong Operation Cause -> reposPlay")
            }
        }

        @JvmStatic
        fun isOptionsSame(
            optionList: MutableList<OrderContentDetail.ContentItem.ContentOptions>?,
            contentOptionsList: List<OrderContentDetail.ContentItem.ContentOptions>?
        ): Boolean
        {
            // Null or empty on either side gives false, even when both are empty.
            if (optionList.isNullOrEmpty() || contentOptionsList.isNullOrEmpty())
            {
                return false
            }

            // Only propName is compared, as a multiset: order is ignored but repeat counts must
            // match.
            val directionHashMap = HashMap<String?, Int>()
            for (options in optionList)
            {
                directionHashMap[options.propName] = directionHashMap[options.propName]?.plus(1) ?: 1
            }
            for (temp in contentOptionsList)
            {
                // A name absent from the first list ends the check at once, and counts may go
                // negative, so the zero check below also catches extra copies: ["a"] vs ["a","a"]
                // leaves a=-1 and gives false.
                directionHashMap[temp.propName] = directionHashMap[temp.propName]?.minus(1) ?: return false
            }
            for (count in directionHashMap.values)
            {
                if (count != 0) return false
            }
            return true
        }

        @JvmStatic
        fun notifySyncActivityObservers(batch: String?)
        {
            for (observer in AppData.mCloudSyncActivityObservers)
            {
                observer.onDataChangedFromCloudSync(batch)
            }
        }

        @JvmStatic
        fun notifySyncObservers(id: Long, from: String?)
        {
            for (observer in AppData.mCloudSyncObservers)
            {
                observer.onDataChangedFromCloudSync(id, from)
            }
        }
    }

    /**
     * addSyncState reads this without assigning it, so it must be set first
     * (addUpdateActionComleted does) or access throws UninitializedPropertyAccessException.
     */
    lateinit var db: FirebaseFirestore

    fun addSyncState(mail: String, syncState: String): Task<Void> {
        (getSettingsService() as SettingsServiceImpl).insertOrUpdate(
            "synchorizedActionState",
            syncState
        )
        // For kitchen and waiter flavors the document id gets a suffix, so their entries differ
        // from the bare device ID.
        var androidID: String = if ("reposPlay" == Constants.FlavorType.KITCHEN.description
            || "reposPlay" == Constants.FlavorType.WAITER.description
        ) {
            Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) + "_" + "reposPlaySync"
        } else {
            Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
        }
        var synchronsationActionState = SynchronsationActionState(1, syncState, androidID.toString(), Date(System.currentTimeMillis()))
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.toString())
            .collection(mail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(mail)
            .document(androidID).set(synchronsationActionState)

    }


    fun addUpdateActionComleted(): Task<Void>? {
        log.info("DEV -> Thread : addUpdateActionComleted")
        // Null when nobody is signed in or masterMail is empty; the let also yields null when
        // masterMail is null.
        return  if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                db = FirebaseFirestore.getInstance()
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.toString())
                    .collection(it)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection("SETTINGS")
                    .document("UPDATE_ACTION1").set(
                        mutableMapOf("cloud_updateaction" to "Completed")
                    )
            }
        } else null
    }
}
