/*
 * Builds read-only Firestore queries against one user's tables and returns the pending fetch
 * tasks. Every method follows the same path: the VERSION collection, the USERS document, a
 * collection named by the user's mail, the DB_TABLES document, and then one table's collection.
 * Each method then calls get(), which runs asynchronously. Most methods fetch only documents whose
 * id field is above a lower bound, so a caller that passes the highest id it already holds gets
 * back only the newer rows. Nothing is kept between calls apart from the shared Firestore
 * instance.
 */
package com.fenmeria.cloud.repositories

import android.content.ContextWrapper
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.fenmeria.model.Constants
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CloudDataGetRepository(contextWrapper: ContextWrapper?) {

    val log: Logger = LoggerFactory.getLogger(CloudDataGetRepository::class.java)
    /**
     * The default app's Firestore instance, shared by every query below.
     */
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()

    /**
     * The returned Task yields a QuerySnapshot but is typed Task<*>, so callers must cast the
     * result. With an id of 42, documents whose ids are above 42, such as 43 and 44, come back in
     * ascending id order, and documents with no id field are left out.
     */
    public fun getCourierOrdersFromCloud(id: Long, mail: String): Task<*> {
        log.info("ALEX -> Thread : getCourierOrdersFromCloud *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.COURIER_ORDERS.description).orderBy("id")
            .whereGreaterThan("id", id).get()
    }

    /**
     * The fixed 0L bound returns every expense whose id is positive, which is the whole table when
     * ids start from 1.
     */
    public fun getExpensesFromCloud(mail: String): Task<*> {
        log.info("ALEX -> Thread : getExpensesFromCloud *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.EXPENSES.description).orderBy("id")
            .whereGreaterThan("id", 0L).get()
    }

    /**
     * Uses the same incremental pattern as courier orders, applied to the lending table; an id of
     * 0 fetches every row with a positive id.
     */
    public fun getLendingOrdersFromCloud(id: Long, mail: String): Task<*> {
        log.info("ALEX -> Thread : getLendingOrdersFromCloud *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.LENDING_ORDERS.description).orderBy("id")
            .whereGreaterThan("id", id).get()
    }

    /**
     * Sorting descending and keeping the first 100 gives the 100 orders with the highest ids,
     * highest first. A table with fewer rows returns all of them.
     */
    public fun getOrdersFromCloudWithLimit(mail: String): Task<*> {
        log.info("ALEX -> Thread : getOrdersFromCloudWithLimit *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.ORDER.description).orderBy("id", Query.Direction.DESCENDING)
            .limit(100).get()
    }

    /**
     * Incremental counterpart of the limited fetch on the same ORDER table: it returns only orders
     * whose id is above the given one, in ascending order, with no cap on the count.
     */
    public fun getOrdersFromCloudmail(id: Long, mail: String): Task<*> {
        log.info("ALEX -> Thread : getOrdersFromCloudWithTime *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.ORDER.description).orderBy("id")
            .whereGreaterThan("id", id).get()
    }

    public fun getPocketOrdersFromCloud(id: Long, mail: String): Task<*> {
        log.info("ALEX -> Thread : getPocketOrdersFromCloud *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.POCKET_ORDERS.description).orderBy("id")
            .whereGreaterThan("id", id).get()
    }

    /**
     * Like the expenses fetch, the fixed 0L bound reloads the whole printer selection table on
     * each call rather than only new rows.
     */
    public fun getPrinterSelectionFromCloud(mail: String): Task<*> {
        log.info("ALEX -> Thread : getPrinterSelectionFromCloud *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.PRINTER_SELECTION.description).orderBy("id")
            .whereGreaterThan("id", 0L).get()
    }

    public fun getRecordOrdersFromCloud(id: Long, mail: String): Task<*> {
        log.info("ALEX -> Thread : getRecordOrdersFromCloud *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.RECORD_ORDERS.description).orderBy("id")
            .whereGreaterThan("id", id).get()
    }

    public fun getRezervationsFromCloud(id: Long, mail: String): Task<*> {
        log.info("ALEX -> Thread : getRezervationsFromCloud *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.REZERVATION.description).orderBy("id")
            .whereGreaterThan("id", id).get()
    }

    /**
     * Has no filter, order or limit, so the whole settings collection is read, and rows arrive in
     * Firestore's default document-ID order rather than by the id field.
     */
    public fun getSettings(mail: String): Task<*> {
        log.info("ALEX -> Thread : getSettings *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.SETTINGS.description).get()
    }

    /**
     * As with the other incremental fetches, any rows between a stale id and the newest one are
     * returned again on every call.
     */
    public fun getStockHistoriesFromCloud(id: Long, mail: String): Task<*> {
        log.info("ALEX -> Thread : getStockHistoriesFromCloud *Run")
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.STOCK_HISTORY.description).orderBy("id")
            .whereGreaterThan("id", id).get()
    }
}
