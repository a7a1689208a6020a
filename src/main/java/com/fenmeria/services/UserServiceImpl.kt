/*
 * Keeps users, their authorizations and their history rows in the local SQLite database reached
 * through AppData.dbHelper, and mirrors local changes to the cloud. Each write takes an action
 * name: with LOCALDB it writes the row, records a CloudOperation in WAITING state through
 * cloudOperationService, then hands the re-read row and that operation id to
 * CloudDataOperationRepository; with CLOUD it stores data as received and queues nothing.
 * Passwords are hashed here unless they come from the cloud. userDao is filled from the Dagger
 * component at construction, and most write methods cast it to UserDaoImpl to use its id
 * generator, row readers and cloudOperationService. createUser, UserAuthorizationscreate and
 * create pick insert or update by whether the row already exists.
 */
package com.fenmeria.services

import android.content.ContentValues

import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.dao.UserDao
import com.fenmeria.dao.UserDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.model.UserAuthorizationsDTO
import com.fenmeria.model.UserHistory
import com.fenmeria.model.User_Auth
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.Util

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class UserServiceImpl : UserService {
    lateinit var userDao: UserDao
    val log: Logger = LoggerFactory.getLogger(PlayStoreWaiterControllerService::class.java)

    override fun getUserHistoryWithHID(HID: Long): UserHistory? {
        return userDao.getUserHistoryWithHID(HID)
    }

    init {
        // The application component must be a DaggerAppComponent and its provider must yield a
        // UserDao, or construction fails with a ClassCastException; later casts to UserDaoImpl
        // also need that concrete type.
        userDao = (AppData.mainApplication.component as DaggerAppComponent).providegetUserDaoProvider.get() as UserDao
    }

    override fun getUser(id: Long): User? {
        return userDao.getUser(id);
    }

    /**
     * Looks up by exact USER_NAME and returns null both for a null name and for a name with no
     * row; if several rows share the name only the first returned row is used.
     */
    override fun getUser(userName: String?): User? {
        val db = AppData.dbHelper.writableDatabase

        if (userName == null)
            return null

        var user: User? = null
        try {
            // The name is passed as a bound argument, and the returned User takes the caller's
            // userName rather than a value read back from the row.
            db.rawQuery("SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE, COUNTRY_CODE ,MAIL FROM USER WHERE USER_NAME=?", arrayOf(userName)).use { cursor ->
                if (cursor.moveToNext()) {

                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val password = cursor.getString(cursor.getColumnIndex("PASSWORD"))
                    val roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"))
                    val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    val phone = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val country_code = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val mail = cursor.getString(cursor.getColumnIndex("MAIL"))
                    user = User(id, userName, password, roleCode, enabled, phone, country_code, mail)
                }
            }
        } catch (e: Throwable) {
            // Errors are recorded and then rethrown, so callers still see the failure; this
            // pattern repeats in every method of the class.
            UserDaoImpl.logger.recordException("db error. getUser: ", Util.getErrorMsg(e), e)
            throw e
        }

        return user
    }

    /**
     * Maps a role description string to its numeric code by case-sensitive comparison against each
     * Constants.Role entry, e.g. a string equal to Constants.Role.ADMIN.description yields
     * Constants.RoleCode.ADMIN.description; any other string, including an empty one, yields 0.
     */
    override fun getRoleCode(role: String): Int {

        if (role.equals(Constants.Role.CASH_REGISTER.description))
            return Constants.RoleCode.CASH_REGISTER.description
        else if (role.equals(Constants.Role.SERVICE.description))
            return Constants.RoleCode.SERVICE.description
        else if (role.equals(Constants.Role.ADMIN.description))
            return Constants.RoleCode.ADMIN.description
        else if (role.equals(Constants.Role.KITCHEN.description))
            return Constants.RoleCode.KITCHEN.description
        else if (role.equals(Constants.Role.WAITER.description))
            return Constants.RoleCode.WAITER.description
        else if (role.equals(Constants.Role.COURIER.description))
            return Constants.RoleCode.COURIER.description
        else if (role.equals(Constants.Role.REMOTE.description))
            return Constants.RoleCode.REMOTE.description
        else
            return 0

    }

    /**
     * Returns the highest HID stored in USER_HISTORY for the given user ID, reading the unnamed
     * aggregate column by index 0; the 1L value is returned only when the cursor has no row at
     * all.
     */
    override fun getMaxUserHistroyId(id: Long): Long {
        val db = AppData.dbHelper.writableDatabase
        try {
            db.rawQuery("SELECT MAX(HID) FROM USER_HISTORY WHERE ID=?", arrayOf(java.lang.Long.toString(id))).use { cursor ->
                return if (cursor.moveToNext()) {
                     cursor.getLong(0)
                }else{
                     (1L)
                }
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. getMaxUserHistroyId: ", Util.getErrorMsg(e), e)
            throw e
        }
    }

    /**
     * Inserts a new USER row and, for LOCALDB, also a matching USER_HISTORY row plus two queued
     * cloud inserts. The steps run without a transaction, so if a later step throws, rows already
     * inserted stay in place.
     */
    override fun insert(user: User,  actionName: String) {
        val iUserDao = userDao as UserDaoImpl
        val db = AppData.dbHelper.writableDatabase
        val values = ContentValues()

        try {
            // a new id is generated when the user has none yet
            val id = if (user.id != -1L && user.id != 0L) user.id else iUserDao.checkIfExistsAndGenerateNewID("USER", "ID", System.currentTimeMillis())
            values.put("ID", id)
            values.put("USER_NAME", user.username)

            // Cloud data is stored as received, while a locally entered password is salted and
            // hashed with SHA-256; an empty password is stored as an empty string in both cases,
            // so no hash of an empty value is ever written.
            if (actionName.equals(Constants.DataOperationAction.CLOUD.action)) {
                values.put("PASSWORD", if (!user.password.equals("")) user.password else "")
            } else {
                values.put("PASSWORD", if (!user.password.equals("")) SecurityUtil.getHash(user.password, "SHA-256", "_56%rdr") else "")
            }
            values.put("ROLE", user.roleCode)
            values.put("ENABLED", user.enabled)
            values.put("PHONE", user.phone)
            values.put("COUNTRY_CODE", user.country_code)
            values.put("MAIL", user.mail)
            // insertOrThrow throws on a constraint failure such as a duplicate ID, which is logged
            // and rethrown by the catch below.
            db.insertOrThrow("USER", null, values)

            if (actionName.equals(Constants.DataOperationAction.LOCALDB.action)) {
                val cop = CloudDataOperationRepository()

                // The history row gets its own id from the USER_HISTORY.HID column and records the
                // name, role code and mail the user was created with.
                val hid = iUserDao.checkIfExistsAndGenerateNewID("USER_HISTORY", "HID", System.currentTimeMillis())
                // The same ContentValues object is reused, so it is cleared first to keep the USER
                // columns out of the history insert.
                values.clear();
                values.put("HID", hid)
                values.put("ID", id)
                values.put("USER_NAME", user.username)
                values.put("ROLECODE", user.roleCode)
                values.put("MAIL", user.mail)
                db.insertOrThrow("USER_HISTORY", null, values)
                values.clear();

                // The row id recorded for the USER operation comes from UserDaoImpl.getMaxID(),
                // not from the id variable used for the insert above.
                var operation = CloudOperation(-1, Constants.TableName.USER.description, UserDaoImpl.getMaxID(), Constants.CloudOperationType.INSERT.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val cloudOpId = iUserDao.cloudOperationService.insert(operation)

                var historyOperation = CloudOperation(-1, Constants.TableName.USER_HISTORY.description, hid, Constants.CloudOperationType.INSERT.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val historyCloudOpId = iUserDao.cloudOperationService.insert(historyOperation)

                // Both rows are read back from the database before being sent, so the cloud
                // receives the stored values, including the hashed password, paired with their own
                // operation ids.
                cop.insertUpdateUser(iUserDao.getUser(id), cloudOpId);
                cop.insertUserHistory(iUserDao.getUserHistoryWithHID(hid), historyCloudOpId);
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e)
            throw e
        }
    }

    /**
     * Inserts an authorization after removing any existing row for the same user and code, so each
     * user holds at most one row per code through this path.
     */
    override fun insertAuth(auth: User_Auth, actionName: String) {
        val iUserDao = userDao as UserDaoImpl
        val db = AppData.dbHelper.writableDatabase
        val values = ContentValues()

        try {
            // As for users, an id of -1 or 0 makes a new one be generated against
            // USER_AUTHORIZATIONS.ID.
            val id = if (auth.id != -1L && auth.id != 0L) auth.id else iUserDao.checkIfExistsAndGenerateNewID("USER_AUTHORIZATIONS", "ID", System.currentTimeMillis())
            val action = Constants.DataOperationAction.LOCALDB
            // an existing authorization with the same user and code is replaced
            iUserDao.deleteUserAuth(auth.userId, auth.authCode, action.action)

            values.put("ID", id)
            values.put("USER_ID", auth.userId)
            values.put("AUTH_CODE", auth.authCode)
            values.put("ENABLED", auth.enabled)
            db.insertOrThrow("USER_AUTHORIZATIONS", null, values)

            // Only a LOCALDB insert queues a cloud INSERT, and the row sent is read back by its id
            // after insertion.
            if (actionName.equals(action.action)) {
                val cop = CloudDataOperationRepository()
                var operation = CloudOperation(-1, Constants.TableName.USER_AUTHORIZATIONS.description, id, Constants.CloudOperationType.INSERT.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val cloudOpId = iUserDao.cloudOperationService.insert(operation)
                cop.insertUpdateUserAuth(iUserDao.getUserAuth(id), cloudOpId)
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. insertAuth: ", Util.getErrorMsg(e), e)
            throw e
        }
    }

    /**
     * Passes straight to the DAO, which removes the row for one user and one authorization code.
     */
    override fun deleteUserAuth(userId: Long,authCode:Int, actionName: String) {
        userDao.deleteUserAuth(userId, authCode,actionName);
    }

    /**
     * Removes every authorization of a user and, for LOCALDB, queues one cloud DELETE per removed
     * row.
     */
    override fun deleteUserAuth(userId: Long,  actionName: String) {
        val iUserDao = userDao as UserDaoImpl

        val log = UserDaoImpl.logger
        val db = AppData.dbHelper.writableDatabase
        var userAuth: User_Auth
        val dbRead = AppData.dbHelper.writableDatabase
        val auths = ArrayList<User_Auth>()
        try {
            // The rows are read before the delete because their ids are needed afterwards to build
            // the cloud operations; reading after the delete would find none. Both handles come
            // from the writable database.
            dbRead.rawQuery("SELECT ID, USER_ID, AUTH_CODE, ENABLED FROM USER_AUTHORIZATIONS WHERE USER_ID=?", arrayOf(java.lang.Long.toString(userId))).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val usrId = cursor.getLong(cursor.getColumnIndex("USER_ID"))
                    val authCode = cursor.getInt(cursor.getColumnIndex("AUTH_CODE"))
                    val enabledI = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    userAuth = User_Auth(id, usrId, authCode, enabledI)
                    auths.add(userAuth)
                }
            }
        } catch (e: Throwable) {
            log.recordException("db error. getUserAuthList: ", Util.getErrorMsg(e), e)
            throw e
        }

        try {
            // The user id is a Long concatenated into the clause, so the value is always numeric
            // text.
            var whereClause = "USER_ID = " + userId
            db.delete("USER_AUTHORIZATIONS", whereClause, null)
            if (actionName.equals(Constants.DataOperationAction.LOCALDB.action)) {
                val cop = CloudDataOperationRepository()
                // One DELETE operation is created per authorization found, e.g. a user with three
                // authorizations yields three operations; a user with none yields no operations.
                for (usrAuth in auths) {
                    val name = Constants.TableName.USER_AUTHORIZATIONS
                    var operation = CloudOperation(-1, name.description, usrAuth.id, Constants.CloudOperationType.DELETE.code,
                            Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                    val cloudOpId = iUserDao.cloudOperationService.insert(operation)
                    cop.deleteCloudData(name.description, usrAuth.id, cloudOpId)

                }
            }
        } catch (e: Throwable) {
            log.recordException("db error. deleteCourierOrder: ", Util.getErrorMsg(e), e)
            throw e
        }

    }


    /**
     * Deletes one authorization by its id. The number of deleted rows is not checked, so a LOCALDB
     * call queues the cloud DELETE even when no row matched.
     */
    override fun deleteUserAuthWithId(id: Long,  actionName: String) {
        val iUserDao = userDao as UserDaoImpl
        val db = AppData.dbHelper.writableDatabase
        try {
            var whereClause = "ID = " + id
            db.delete("USER_AUTHORIZATIONS", whereClause, null)
            if (actionName.equals(Constants.DataOperationAction.LOCALDB.action)) {
                val cop = CloudDataOperationRepository()
                val name = Constants.TableName.USER_AUTHORIZATIONS
                var operation = CloudOperation(-1, name.description, id, Constants.CloudOperationType.DELETE.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val cloudOpId = iUserDao.cloudOperationService.insert(operation)
                cop.deleteCloudData(name.description, id, cloudOpId)

            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. deleteUserAuthWithId: ", Util.getErrorMsg(e), e)
            throw e
        }
    }

    override fun getUserAuth(id: Long): User_Auth? {
        return userDao.getUserAuth(id);
    }


    /**
     * Returns every user except the one named 'master', sorted by USER_NAME; an empty table yields
     * an empty list, never null.
     */
    override fun getUserList(): ArrayList<User> {

        val db = AppData.dbHelper.writableDatabase


        val userList = ArrayList<User>()

        try {
            db.rawQuery("SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED ,PHONE, COUNTRY_CODE ,MAIL FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val username = cursor.getString(cursor.getColumnIndex("USER_NAME"))
                    val password = cursor.getString(cursor.getColumnIndex("PASSWORD"))
                    val roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"))
                    val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    val phone = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val country_code = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val mail = cursor.getString(cursor.getColumnIndex("MAIL"))
                    userList.add(User(id, username, password, roleCode, enabled, phone, country_code, mail))
                }
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. getUserList: ", Util.getErrorMsg(e), e)
            throw e
        }

        return userList
    }

    /**
     * Updates a user row with only the columns given below, then for LOCALDB queues the update,
     * may remove the old cloud user data and may add a history row.
     */
    override fun update(user: User, clearPassword: Boolean, actionName: String) {
        val iUserDao = userDao as UserDaoImpl

        val db = AppData.dbHelper.writableDatabase

        val values = ContentValues()

        try {
            values.put("USER_NAME", user.username)
            values.put("ENABLED", user.enabled)

            // Password rules: clearPassword stores an empty string; otherwise an empty incoming
            // password leaves the PASSWORD column out of the update, so the stored value is kept.
            if (clearPassword)
                values.put("PASSWORD", "");
            else if (!user.password.equals("")) {

                if (actionName.equals(Constants.DataOperationAction.CLOUD.action)) {
                    values.put("PASSWORD", user.password)
                } else {

                    // a 64 character password is already a SHA-256 hash
                    if ((user.password).length == 64) {
                        values.put("PASSWORD", user.password)
                    } else {
                        values.put("PASSWORD", SecurityUtil.getHash(user.password, "SHA-256", "_56%rdr"))
                    }
                }
            }
            // The ROLE column is written only when user.role is non-null, but the value written is
            // user.roleCode.
            if (user.role != null)
                values.put("ROLE", user.roleCode)

            values.put("PHONE", user.phone)
            values.put("COUNTRY_CODE", user.country_code)
            values.put("MAIL", user.mail)

            // The row is read before the update so the old name, role code and mail can be
            // compared with the stored values afterwards.
            val userBeforeInsert = iUserDao.getUser(user.id)
            val whereClause = "ID=?"
            db.update("USER", values, whereClause, arrayOf(java.lang.Long.toString(user.id)))

            if (actionName.equals(Constants.DataOperationAction.LOCALDB.action)) {
                val cop = CloudDataOperationRepository()

                val name = Constants.TableName.USER
                var userOperation = CloudOperation(-1, name.description, user.id, Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val userCloudOpId = iUserDao.cloudOperationService.insert(userOperation)

                // Comparisons use the re-read row, so they reflect what was actually written, not
                // only what the caller passed.
                val userFromDatabase = iUserDao.getUser(user.id)
                cop.insertUpdateUser(userFromDatabase, userCloudOpId);
                // When the mail changed, the user as it was before the update is passed to
                // deleteCloudUserData; the new row has already been sent just above.
                if (userBeforeInsert.mail != userFromDatabase.mail){
                    cop.deleteCloudUserData(userBeforeInsert)
                }

                // A history row is added only when name, role code or mail changed; e.g. a change
                // of phone alone adds none, while a mail change adds one and also triggers the
                // removal above.
                if (!userBeforeInsert.username.equals(userFromDatabase.username) || !(userBeforeInsert.roleCode == userFromDatabase.roleCode) || userBeforeInsert.mail != userFromDatabase.mail) {

                    val hid = iUserDao.checkIfExistsAndGenerateNewID("USER_HISTORY", "HID", System.currentTimeMillis())
                    values.clear();
                    values.put("HID", hid)
                    values.put("ID", user.id)
                    values.put("USER_NAME", user.username)
                    values.put("ROLECODE", user.roleCode)
                    values.put("MAIL", user.mail)
                    db.insertOrThrow("USER_HISTORY", null, values)

                    values.clear();

                    val historyTableName = Constants.TableName.USER_HISTORY
                    var operation = CloudOperation(-1, historyTableName.description, hid, Constants.CloudOperationType.INSERT.code,
                            Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                    val cloudOpId = iUserDao.cloudOperationService.insert(operation)
                    val userHistoryFromDatabase = iUserDao.getUserHistoryWithHID(hid)
                    cop.insertUserHistory(userHistoryFromDatabase, cloudOpId);
                }
            }

        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. update: ", Util.getErrorMsg(e), e)
            throw e
        }
    }

    /**
     * Like getUser by name, but the role must also match; the role is bound as text built from its
     * Long value and the returned User takes the caller's roleCode.
     */
    override fun getUserWithNameAndRole(roleCode: Int, userName: String?) :User?{
        val db = AppData.dbHelper.writableDatabase

        if (userName == null)
            return null

        var user: User? = null
        try {
            db.rawQuery("SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE, COUNTRY_CODE ,MAIL FROM USER WHERE USER_NAME=? AND ROLE=?", arrayOf(userName,java.lang.Long.toString(roleCode.toLong()))).use { cursor ->
                if (cursor.moveToNext()) {

                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val password = cursor.getString(cursor.getColumnIndex("PASSWORD"))
                    val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    val phone = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val country_code = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val mail = cursor.getString(cursor.getColumnIndex("MAIL"))
                    user = User(id, userName, password, roleCode, enabled, phone, country_code, mail)
                }
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. getUser: ", Util.getErrorMsg(e), e)
            throw e
        }

        return user
    }


    /**
     * Replaces only the password of the user with user.id; other fields of user are not used.
     * Unlike the other update, a 64-character value is hashed again here unless the action is
     * CLOUD.
     */
    override fun update(user: User, pass: String, actionName: String) {
        val iUserDao = userDao as UserDaoImpl

        val db = AppData.dbHelper.writableDatabase

        val values = ContentValues()

        try {
            if (actionName.equals(Constants.DataOperationAction.CLOUD.action)) {
                values.put("PASSWORD", pass)
            } else {
                values.put("PASSWORD", SecurityUtil.getHash(pass, "SHA-256", "_56%rdr"))
            }

            val whereClause = "ID=?"

            db.update("USER", values, whereClause, arrayOf(java.lang.Long.toString(user.id)))


            // For LOCALDB the whole user row is read back and sent, not just the password column.
            if (actionName.equals(Constants.DataOperationAction.LOCALDB.action)) {
                val cop = CloudDataOperationRepository()
                val name = Constants.TableName.USER
                var operation = CloudOperation(-1, name.description, user.id, Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val cloudOpId = iUserDao.cloudOperationService.insert(operation)

                cop.insertUpdateUser(iUserDao.getUser(user.id), cloudOpId);
            }


        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. update2: ", Util.getErrorMsg(e), e)
            throw e
        }
    }


    /**
     * Returns true at once when the user's ROLE is the ADMIN or SERVICE code, without looking at
     * authorizations; otherwise it needs a row for that user and code whose ENABLED is exactly 1.
     */
    override fun isUserAuthorized(authCode: Int, usrId: Long): Boolean {

        val db = AppData.dbHelper.writableDatabase

        var isAllowed = false
        try {
            // admins and service users are always authorized
            db.rawQuery("SELECT ROLE FROM USER WHERE ID = ?", arrayOf<String>(usrId.toString() + "")).use { cursor ->
                isAllowed = if (cursor.moveToFirst()) {
                    val role = cursor.getInt(cursor.getColumnIndex("ROLE"))
                    role == Constants.RoleCode.ADMIN.description || role == Constants.RoleCode.SERVICE.description
                } else
                    false
            }

            if (isAllowed)
                return true

            // Only the first matching row is examined; e.g. ENABLED 0 or 2 gives false, ENABLED 1
            // gives true, and no row gives false.
            db.rawQuery("SELECT ENABLED FROM USER_AUTHORIZATIONS WHERE USER_ID=? AND AUTH_CODE =?", arrayOf(java.lang.Long.toString(usrId), Integer.toString(authCode))).use { cursor ->
                isAllowed = cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. isUserAuthorized: ", Util.getErrorMsg(e), e)
            throw e
        }

        return isAllowed
    }

    /**
     * Returns all authorization rows of all users with no filter or ordering; an empty table gives
     * an empty list.
     */
    override fun getAllUserAuthList(): ArrayList<User_Auth> {
        val db = AppData.dbHelper.writableDatabase

        var auths = ArrayList<User_Auth>()
        var userAuth: User_Auth
        try {
            db.rawQuery("SELECT ID, USER_ID, AUTH_CODE, ENABLED FROM USER_AUTHORIZATIONS", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val usrId = cursor.getLong(cursor.getColumnIndex("USER_ID"))
                    val authCode = cursor.getInt(cursor.getColumnIndex("AUTH_CODE"))
                    val enabledI = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    userAuth = User_Auth(id, usrId, authCode, enabledI)
                    auths.add(userAuth)
                }
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. getUserAuthList: ", Util.getErrorMsg(e), e)
            throw e
        }

        return auths
    }

    /**
     * Clears USER and USER_AUTHORIZATIONS inside one transaction, so either both are emptied or,
     * on an error, neither is. USER_HISTORY is left as is and no cloud operations are queued.
     */
    override fun deleteAllUsers() {

        val db = AppData.dbHelper.writableDatabase


        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM USER")
            db.execSQL("DELETE FROM USER_AUTHORIZATIONS")

            // Without setTransactionSuccessful, endTransaction in the finally block rolls the
            // deletes back.
            db.setTransactionSuccessful()
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e)
            throw e
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Deletes one user by id and, for LOCALDB, queues a cloud DELETE and removes the user's cloud
     * data.
     */
    override fun delete(id: Long, actionName: String?) {
        val iUserDao = userDao as UserDaoImpl

        val db = AppData.dbHelper.writableDatabase

        // The user is read before the delete so deleteCloudUserData still receives the removed
        // row's data.
        val user=iUserDao.getUser(id)
        try {
            var whereClause = "ID = " + id

            db.delete("USER", whereClause, null)
            // actionName may be null; Kotlin's nullable equals then returns false, so nothing is
            // queued.
            if (actionName.equals(Constants.DataOperationAction.LOCALDB.action)) {
                val cop = CloudDataOperationRepository()
                val name = Constants.TableName.USER
                var operation = CloudOperation(-1, name.description, id, Constants.CloudOperationType.DELETE.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val cloudOpId = iUserDao.cloudOperationService.insert(operation)
                cop.deleteCloudData(name.description, id, cloudOpId)
                cop.deleteCloudUserData(user)
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e)
            throw e
        }


    }

    /**
     * Empties USER_HISTORY in its own transaction; users and authorizations are untouched and
     * nothing is queued to the cloud.
     */
    override fun deleteAllHistories() {

        val db = AppData.dbHelper.writableDatabase


        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM USER_HISTORY")

            db.setTransactionSuccessful()
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. deleteAllHistories: ", Util.getErrorMsg(e), e)
            throw e
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Returns users with the given role code except 'master'; there is no ORDER BY, so the row
     * order is whatever the database returns, and each User takes the role argument as its code.
     */
    override fun getUserList(role: Int): java.util.ArrayList<User> {
        val db = AppData.dbHelper.writableDatabase


        val userList = ArrayList<User>()

        try {
            db.rawQuery("SELECT ID, USER_NAME, ENABLED , PASSWORD,PHONE, COUNTRY_CODE ,MAIL FROM USER WHERE ROLE=? AND USER_NAME <> 'master'", arrayOf<String>(role.toString() + "")).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val username = cursor.getString(cursor.getColumnIndex("USER_NAME"))
                    val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    val password = cursor.getString(cursor.getColumnIndex("PASSWORD"))
                    val phone = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val country_code = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val mail = cursor.getString(cursor.getColumnIndex("MAIL"))

                    userList.add(User(id, username, password, role, enabled, phone, country_code, mail))
                }
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. getUserList: ", Util.getErrorMsg(e), e)
            throw e
        }

        return userList
    }

    /**
     * Same row mapping as getUserList(role), but the role code is fixed in the SQL text and ROLE
     * is read from each row.
     */
    override fun getWaiterUserList(): java.util.ArrayList<User> {
        val db = AppData.dbHelper.writableDatabase


        val userList = ArrayList<User>()

        try {
            db.rawQuery("SELECT ID, USER_NAME, ENABLED , PASSWORD,PHONE,ROLE ,COUNTRY_CODE ,MAIL FROM USER WHERE ROLE==4 AND USER_NAME <> 'master'", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val username = cursor.getString(cursor.getColumnIndex("USER_NAME"))
                    val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    val roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"))
                    val password = cursor.getString(cursor.getColumnIndex("PASSWORD"))
                    val phone = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val country_code = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val mail = cursor.getString(cursor.getColumnIndex("MAIL"))

                    userList.add(User(id, username, password, roleCode, enabled, phone, country_code, mail))
                }
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. getWaiterUserList: ", Util.getErrorMsg(e), e)
            throw e
        }

        return userList
    }

    /**
     * Same as getWaiterUserList except for the fixed role code in the query.
     */
    override fun getKitchenUserList(): java.util.ArrayList<User> {
        val db = AppData.dbHelper.writableDatabase


        val userList = ArrayList<User>()

        try {
            db.rawQuery("SELECT ID, USER_NAME, ENABLED , PASSWORD,PHONE,ROLE ,COUNTRY_CODE ,MAIL FROM USER WHERE ROLE==5 AND USER_NAME <> 'master'", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val username = cursor.getString(cursor.getColumnIndex("USER_NAME"))
                    val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    val roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"))
                    val password = cursor.getString(cursor.getColumnIndex("PASSWORD"))
                    val phone = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val country_code = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val mail = cursor.getString(cursor.getColumnIndex("MAIL"))

                    userList.add(User(id, username, password, roleCode, enabled, phone, country_code, mail))
                }
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. getKitchenUserList: ", Util.getErrorMsg(e), e)
            throw e
        }

        return userList
    }

    /**
     * Stores a user received from the cloud: an existing id is updated, a new one inserted.
     */
    override fun createUser(user: User, actionName: String) {
        // update is called with clearPassword false, so an empty incoming password keeps the
        // stored one; insert instead stores an empty password as empty. actionName is passed
        // through unchanged, deciding hashing and queuing.
        if (userDao.getUser(user.id) != null) {
            update(user, false, actionName)
        } else {
            insert(user, actionName)
        }
    }

    /**
     * Overwrites USER_ID, AUTH_CODE and ENABLED of the row with auth.id; if no row has that id
     * nothing changes, yet a LOCALDB call still queues an UPDATE.
     */
    override fun updateAuth(auth: User_Auth, actionName: String) {
        val iUserDao = userDao as UserDaoImpl
        val db = AppData.dbHelper.writableDatabase
        val values = ContentValues()
        try {
            values.put("USER_ID", auth.userId)
            values.put("AUTH_CODE", auth.authCode)
            values.put("ENABLED", auth.enabled)
            db.update("USER_AUTHORIZATIONS", values, "ID=?", arrayOf(auth.id.toString()))
            if (actionName.equals(Constants.DataOperationAction.LOCALDB.action)) {
                val operation = CloudOperation(-1, Constants.TableName.USER_AUTHORIZATIONS.description, auth.id, Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val cloudOpId = iUserDao.cloudOperationService.insert(operation)
                // The row is read back after the update so the cloud receives the stored values.
                CloudDataOperationRepository().insertUpdateUserAuth(iUserDao.getUserAuth(auth.id), cloudOpId)
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. updateAuth: ", Util.getErrorMsg(e), e)
            throw e
        }
    }

    /**
     * Stores an authorization received from the cloud. The cloud object is read under the field
     * names of User_Auth; an existing id is updated, a new one inserted.
     */
    override fun UserAuthorizationscreate(userAuthorizationsDTO: UserAuthorizationsDTO) {
        // Gson turns the DTO into a JSON tree and reads it back as User_Auth, matching fields by
        // name; a User_Auth field with no same-named DTO field gets no value from the DTO.
        val gson = Gson()
        val auth = gson.fromJson(gson.toJsonTree(userAuthorizationsDTO), User_Auth::class.java)
        if (userDao.getUserAuth(auth.id) != null) {
            // Both branches use the CLOUD action, so neither updateAuth nor insertAuth queues this
            // authorization back to the cloud.
            updateAuth(auth, Constants.DataOperationAction.CLOUD.action)
        } else {
            insertAuth(auth, Constants.DataOperationAction.CLOUD.action)
        }
    }

    /**
     * Returns every history row of every user with no ordering; an empty table gives an empty
     * list.
     */
    override fun getAllHistoryList(): ArrayList<UserHistory> {
        val db = AppData.dbHelper.writableDatabase
        val histories = ArrayList<UserHistory>()
        try {
            db.rawQuery("SELECT HID, ID, USER_NAME, ROLECODE, MAIL FROM USER_HISTORY", null).use { cursor ->
                while (cursor.moveToNext()) {
                    histories.add(UserHistory(cursor.getLong(cursor.getColumnIndex("HID")), cursor.getLong(cursor.getColumnIndex("ID")),
                            cursor.getString(cursor.getColumnIndex("USER_NAME")), cursor.getInt(cursor.getColumnIndex("ROLECODE")),
                            cursor.getString(cursor.getColumnIndex("MAIL"))))
                }
            }
        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. getAllHistoryList: ", Util.getErrorMsg(e), e)
            throw e
        }
        return histories
    }

    /**
     * Inserts one history row directly, queuing nothing; insertOrThrow makes a duplicate HID fail
     * with an exception that is logged and rethrown.
     */
    override fun insertUserHistory(ur_hist: UserHistory) {

        val db = AppData.dbHelper.writableDatabase
        val values = ContentValues()

        try {
            values.clear()

            // A historyId of -1 or 0 means unset and is replaced by
            // UserDaoImpl.getNewUserHistroyId(); any other value is stored as given.
            val id = if (ur_hist.historyId == -1L || ur_hist.historyId == 0L) UserDaoImpl.getNewUserHistroyId() else ur_hist.historyId
            values.put("HID", id)
            values.put("ID", ur_hist.userId)
            values.put("USER_NAME", ur_hist.userName)
            values.put("ROLECODE", ur_hist.roleCode)
            values.put("MAIL", ur_hist.mail)
            db.insertOrThrow("USER_HISTORY", null, values)

        } catch (e: Throwable) {
            UserDaoImpl.logger.recordException("db error. insertUserHistory: ", Util.getErrorMsg(e), e)
            throw e
        }


    }


    /**
     * Stores a user history row received from the cloud unless its id is already stored.
     */
    override fun create(userHistory: UserHistory) {
        // A HID already present is skipped silently, so receiving the same history row twice
        // stores it once.
        if (userDao.getUserHistoryWithHID(userHistory.historyId) == null) {
            insertUserHistory(userHistory)
        }
    }
}
