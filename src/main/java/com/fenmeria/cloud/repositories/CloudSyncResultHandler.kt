/*
 * Holds two callbacks that end a cloud sync step. CloudSyncResultHandler turns each user document
 * in a Firestore query result into a local User, saves it, and signals observers, with an extra
 * signal when the change concerns the signed-in or last logged-in user. MenuImageResultHandler
 * stores downloaded image bytes on a menu and saves it. Both call refreshSyncDatenew with the
 * shared sync-time holder, the snapshot size and the running count, reading the holders when they
 * are invoked, not when they are built.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.fenmeria.model.User
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

class CloudSyncResultHandler(
    private val repository: CloudDataSyncRepository,
    private val syncMillis: Long,
    private val auth: FirebaseAuth,
    private val dateRef: Ref.ObjectRef<Any?>,
    private val syncDate: Ref.ObjectRef<Any?>,
    private val size: Int,
    private val sizeRef: Ref.IntRef
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // A result that is not a QuerySnapshot throws ClassCastException; an empty snapshot runs
        // no iteration, so no save, notification or sync-date refresh happens.
        for (document in result as QuerySnapshot) {
            val userData = User()
            val data = document.data
            // Logs a copy of the map with the password entry removed.
            repository.log.info("userData ->" + (data - "password"))

            // Nothing here catches errors: a missing or non-numeric enabled, id or roleCode throws
            // NumberFormatException, and a missing password or username fails its cast, ending the
            // whole loop.
            userData.enabled = data["enabled"].toString().toInt()

            userData.password = data["password"] as String

            userData.id = data["id"].toString().toLong()

            // role stays null when absent, while phone, country_code and mail default to empty
            // strings.
            if (data["role"] != null) userData.role = data["role"] as String
            else userData.role = null
            userData.roleCode = data["roleCode"].toString().toInt()

            userData.username = data["username"] as String

            if (data["phone"] != null) userData.phone = data["phone"] as String
            else userData.phone = ""

            if (data["country_code"] != null) userData.country_code =
                data["country_code"] as String
            else userData.country_code = ""


            if (data["mail"] != null) userData.mail = data["mail"] as String
            else userData.mail = ""

            // Read before the update so the checks below compare the old local mail with the
            // incoming one.
            val user = repository.userService.getUser(userData.id)
            repository.userService.update(
                userData,
                false,
                Constants.DataOperationAction.CLOUD.action
            )

            // Sent for every document, before the current-user checks.
            CloudDataSyncRepository.notifySyncObservers(syncMillis, Constants.TableName.USER.description)

            // Only runs when the stored user, its mail and the signed-in account's email are all
            // present.
            if (user != null && user.mail != null && auth.currentUser != null && auth.currentUser!!.email != null) {
                if (user.mail == auth.currentUser!!.email) {
                    // Stored a@x, signed in as a@x, cloud b@x: the signal names a mail change.
                    if (user.mail != userData.mail) {
                        CloudDataSyncRepository.notifySyncActivityObservers("CurrentUserSyncUpdateMailChanged");
                    } else {
                        CloudDataSyncRepository.notifySyncActivityObservers("CurrentUserSyncUpdate");
                    }
                } else if ((repository.settingsService as SettingsServiceImpl).getValue("lastUserIdLogged") != null
                    && userData.id == (repository.settingsService)!!.getValue("lastUserIdLogged").toLong()
                ) {
                    CloudDataSyncRepository.notifySyncActivityObservers("CurrentUserSyncUpdate");
                }
            }

            val last = dateRef.element as Date
            val lastValue = syncDate.element as AtomicLong
            val size2 = sizeRef.element
            // Called once per document, so a two-document snapshot refreshes twice with the same
            // arguments.
            repository.refreshSyncDatenew(
                lastValue,
                size,
                size2
            )
        }
    }
}

class MenuImageResultHandler(
    private val menu: Menu,
    private val repository: CloudDataSyncRepository,
    private val dateRef: Ref.ObjectRef<Any?>,
    private val syncDate: Ref.ObjectRef<Any?>,
    private val size: Int,
    private val sizeRef: Ref.IntRef,
    private val syncMillis: Long
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // A null result is stored, clearing the image bytes.
        menu.imgData = result as ByteArray?
        (repository.menuService as MenuServiceImpl).update(
            menu,
            Constants.DataOperationAction.CLOUD.action
        )

        val last = dateRef.element as Date
        val lastValue = syncDate.element as AtomicLong
        val size2 = sizeRef.element
        // Refreshes the sync date before observers hear of the menu change.
        repository.refreshSyncDatenew(
            lastValue,
            size,
            size2
        )

        CloudDataSyncRepository.notifySyncObservers(syncMillis, Constants.TableName.MENU.description)
        repository.log.info("SuccessFull -> getMenuImageFromCloudOperation (Jordan) -> " + menu.menuName)
    }
}
