/*
 * Stores Play subscription records in the local SQLite table PLAY_SUBSCRIPTION_MANAGER. When the
 * caller's action equals the LOCALDB action, it also queues a matching cloud operation. Each write
 * method takes the writable database from AppData.dbHelper and changes the row. It then stores a
 * WAITING CloudOperation through the DAO's cloud operation service and passes the returned id,
 * together with the record, to CloudDataOperationRepository. Write failures are logged through the
 * DAO's static logger and rethrown, while the two list readers log the error and return what they
 * have collected. Every method casts playStoreManagerDao to PlayStoreManagerDaoImpl, so that field
 * must hold that implementation before any call.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.PlayStoreManagerDao;
import com.fenmeria.dao.PlayStoreManagerDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PlayStoreManager;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

    public final class PlayStoreManagerServiceImpl {
        /**
         * Must hold a PlayStoreManagerDaoImpl, because every method casts it to borrow its date
         * format, ID generator, lookups and cloud operation service; a null or different
         * implementation fails at the first cast.
         */
        public PlayStoreManagerDao playStoreManagerDao;

        // PlayStoreManagerServiceImpl.java
        public final void insert(PlayStoreManager manager, String action) {
            // The cast sits before the try block, so a wrong DAO type throws without reaching the
            // exception logger below.
            PlayStoreManagerDaoImpl dao = (PlayStoreManagerDaoImpl) playStoreManagerDao;

            // 1️⃣ Başlangıç logu
            PlayStoreManagerDaoImpl.logger.method("insert", "Insert method started for PlayStoreManager", true);

            SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Dates are stored as text produced by this format, while the list readers below parse
            // with the pattern "yyyy-MM-dd HH:mm:ss"; stored text must follow that pattern to be
            // read back.
            DateFormat dateFormat = dao.dateFormat;

            try {
                // 2️⃣ ID oluştur veya var olanı kullan
                long id;
                // Both -1 and 0 mean the record has no ID yet. The DAO then derives one from the
                // current time in milliseconds, and it is written back onto the manager so the
                // cloud operation below refers to the same row. Any other value is kept, so an
                // existing ID leads to that row being replaced.
                if (manager.getId() == -1L || manager.getId() == 0L) {
                    id = dao.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
                    manager.setId(id);
                    PlayStoreManagerDaoImpl.logger.flowMethodObject("insert", "Generated new ID", PlayStoreManager.class, id, true);
                } else {
                    id = manager.getId();
                    PlayStoreManagerDaoImpl.logger.flowMethodObject("insert", "Existing ID used", PlayStoreManager.class, id, true);
                }

                // 3️⃣ ContentValues doldur
                values.put("ID", id);
                values.put("SUBSCRIPTION_TYPE", manager.getSubscriptionType());
                values.put("PURCHASED_EMAIL", manager.getPurchasedEmail());
                values.put("MASTER_MAIL", manager.getMasterMail());
                // A null date stores SQL NULL instead of being formatted, and the readers turn
                // NULL back into a null Date; the next two columns follow the same rule.
                values.put("PURCHASED_DATE", manager.getPurchasedDate() == null ? null : dateFormat.format(manager.getPurchasedDate()));
                values.put("PURCHASE_UPDATE_DATE", manager.getPurchaseUpdateDate() == null ? null : dateFormat.format(manager.getPurchaseUpdateDate()));
                values.put("PURCHASE_END_DATE", manager.getPurchaseEndDate() == null ? null : dateFormat.format(manager.getPurchaseEndDate()));
                values.put("SUBSCRIPTION_SKU", manager.getSubscriptionSku());
                // The model's GbaNumber goes into the GPA_NUMBER column, and update and both
                // readers use the same pairing.
                values.put("GPA_NUMBER", manager.getGbaNumber());

                PlayStoreManagerDaoImpl.logger.flowMethodObject("insert", "ContentValues prepared", PlayStoreManager.class, id, true);

                // 4️⃣ DB insert
                long result = db.insertWithOnConflict(
                        "PLAY_SUBSCRIPTION_MANAGER",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                );
                // With CONFLICT_REPLACE, a row clashing on a unique key such as ID is removed and
                // this one inserted, so insert also acts as an upsert. The returned result is the
                // row id, or -1 if SQLite reported an error, and it is only logged here.
                PlayStoreManagerDaoImpl.logger.flowMethodObject("insert", "Inserted into PLAY_SUBSCRIPTION_MANAGER with CONFLICT_REPLACE", PlayStoreManager.class, result, true);

                // 5️⃣ Action kontrolü
                if (Constants.DataOperationAction.LOCALDB.getAction().equals(action)) {
                    PlayStoreManagerDaoImpl.logger.method("insert", "Action is LOCALDB, starting cloud operation insert", true);

                    CloudDataOperationRepository repository = new CloudDataOperationRepository();
                    // The operation carries -1 as its own ID, the table description, the manager's
                    // row ID, the INSERT code and the WAITING state, stamped with the current time
                    // both as a Date and in milliseconds.
                    CloudOperation cloudOperation = new CloudOperation(
                            -1L,
                            Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription(),
                            manager.getId(),
                            Constants.CloudOperationType.INSERT.getCode(),
                            Constants.CloudOperationState.WAITING.getCode(),
                            new Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                    );

                    // The operation must be stored first, because the id it returns is what links
                    // the repository entry to this queued operation.
                    long cloudOperationId = ((CloudOperationServiceImpl) dao.cloudOperationService).insert(cloudOperation);
                    PlayStoreManagerDaoImpl.logger.flowMethodObject("insert", "CloudOperation inserted/updated", CloudOperation.class, cloudOperationId, true);

                    repository.insertUpdatePlaySubscription(manager, cloudOperationId);
                    PlayStoreManagerDaoImpl.logger.flowMethodObject("insert", "CloudDataOperationRepository updated with playStoreManager", PlayStoreManager.class, manager.getId(), true);
                }

                // 6️⃣ Bitiş logu
                PlayStoreManagerDaoImpl.logger.method("insert", "Insert method finished successfully", true);

            } catch (Throwable e) {
                // The Throwable is rethrown unchanged after logging. No transaction wraps the
                // local write and the cloud step, so a failure in the cloud step leaves the row
                // already written.
                PlayStoreManagerDaoImpl.logger.recordException("Insert DB error", Util.getErrorMsg(e), e);
                throw e;
            }
        }


        /**
         * Rewrites the row whose ID equals manager.getId(). Unlike insert, it neither creates an
         * ID nor writes SUBSCRIPTION_SKU, so the SKU stored at insert time stays. If no row has
         * that ID, nothing changes locally, yet a cloud UPDATE is still queued for the LOCALDB
         * action.
         */
        public final void update(PlayStoreManager manager, String action) {
            PlayStoreManagerDaoImpl dao = (PlayStoreManagerDaoImpl) playStoreManagerDao;
            SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            DateFormat dateFormat = dao.dateFormat;
            try {
                values.put("SUBSCRIPTION_TYPE", manager.getSubscriptionType());
                values.put("PURCHASED_EMAIL", manager.getPurchasedEmail());
                values.put("MASTER_MAIL", manager.getMasterMail());
                values.put("PURCHASED_DATE", manager.getPurchasedDate()== null ? null : dateFormat.format(manager.getPurchasedDate()));
                values.put("PURCHASE_UPDATE_DATE", manager.getPurchaseUpdateDate()== null ? null : dateFormat.format(manager.getPurchaseUpdateDate()));
                values.put("PURCHASE_END_DATE", manager.getPurchaseEndDate()== null ? null : dateFormat.format(manager.getPurchaseEndDate()));
                values.put("GPA_NUMBER", manager.getGbaNumber());

                // updating row
                db.update("PLAY_SUBSCRIPTION_MANAGER", values, "ID=?", new String[]{String.valueOf(manager.getId())});

                // Here action is the receiver, so a null action throws NullPointerException after
                // the local update; the catch logs and rethrows it.
                if(action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    CloudDataOperationRepository repository = new CloudDataOperationRepository();
                    CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription(), manager.getId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),  System.currentTimeMillis());
                    // The service insert is evaluated first as an argument, so the stored
                    // operation's id reaches the repository together with the manager.
                    repository.insertUpdatePlaySubscription(manager, ((CloudOperationServiceImpl) dao.cloudOperationService).insert(cloudOperation));
                }
            } catch (Throwable e) {
                PlayStoreManagerDaoImpl.logger.recordException("update db error.", Util.getErrorMsg(e), e);
                throw e;
            }
        }


        /**
         * Delegates straight to the DAO lookup by GbaNumber, with no logging or exception handling
         * in this layer.
         */
        public final PlayStoreManager getPlayStoreManager(String gbaNumber) {
            return ((PlayStoreManagerDaoImpl) playStoreManagerDao).getPlayStoreManager( gbaNumber);
        }

        public final void deleteById (long id, String action){
            PlayStoreManagerDaoImpl dao = (PlayStoreManagerDaoImpl) playStoreManagerDao;
            SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
            try {
                // The record is read before the DELETE because it no longer exists afterwards and
                // the repository call needs the full record; null means no row had this ID.
                PlayStoreManager manager = dao.getPlayStoreManagerById(id);

                // Since id is a long, concatenating it puts only a numeric literal into the SQL.
                String tableSql = "DELETE FROM PLAY_SUBSCRIPTION_MANAGER WHERE ID = " + id;
                db.execSQL(tableSql);
                if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    CloudDataOperationRepository repository = new CloudDataOperationRepository();
                    // A DELETE operation is queued even when no row existed, but the repository is
                    // only told when a record was found beforehand.
                    CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription(), id, Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),  System.currentTimeMillis());
                    long cloudOperationId = ((CloudOperationServiceImpl) dao.cloudOperationService).insert(cloudOperation);

                    if(manager != null)
                        repository.deletePlaySubscription(manager, cloudOperationId);
                }

            } catch (Throwable e) {
                PlayStoreManagerDaoImpl.logger.recordException("deleteById db error.", Util.getErrorMsg(e), e);
                throw e;
            }
        }

        /**
         * Looks up the record through the DAO's GbaNumber lookup, then deletes by the same
         * argument, and for the LOCALDB action queues a DELETE cloud operation using the looked-up
         * record's ID.
         */
        public final void delete(String  gbaNumber, String action){
            PlayStoreManagerDaoImpl dao = (PlayStoreManagerDaoImpl) playStoreManagerDao;

            SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
            try {
                PlayStoreManager manager = dao.getPlayStoreManager( gbaNumber);

                // The argument is bound as a parameter and compared with SUBSCRIPTION_SKU, so
                // every row holding that SKU is removed.
                String tableSql = "DELETE FROM PLAY_SUBSCRIPTION_MANAGER WHERE SUBSCRIPTION_SKU = ?";

                db.execSQL(tableSql, new String[]{gbaNumber});
                if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    CloudDataOperationRepository repository = new CloudDataOperationRepository();
                    // If the lookup found nothing, manager is null here and this call throws; the
                    // DELETE has already run by then, and the catch logs and rethrows.
                    CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription(), manager.getId(), Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),  System.currentTimeMillis());
                    repository.deletePlaySubscription(manager, ((CloudOperationServiceImpl) dao.cloudOperationService).insert(cloudOperation));
                }

            } catch (Throwable e) {
                PlayStoreManagerDaoImpl.logger.recordException("delete db error.", Util.getErrorMsg(e), e);
                throw e;
            }
        }


        /**
         * Reads every row and keeps only the first row seen for each SUBSCRIPTION_SKU, in cursor
         * order, dropping later repeats; all null SKUs count as one value. Example: rows with SKUs
         * A, B, A give a two-element list holding the first A row and the B row.
         */
        public final ArrayList<PlayStoreManager> getPlayStoreManagerList () {
            SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
            // A new SimpleDateFormat on each call keeps parsing independent of any shared
            // instance, since SimpleDateFormat keeps mutable state while parsing.
            final DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getDefault());
            ArrayList<PlayStoreManager> listPlayStoreManager = new ArrayList<>();

            // The try-with-resources closes the cursor both when the loop ends and when an
            // exception leaves it.
            try (Cursor cursor = db.rawQuery("SELECT ID,SUBSCRIPTION_TYPE ,PURCHASED_EMAIL,MASTER_MAIL,PURCHASED_DATE,PURCHASE_UPDATE_DATE , PURCHASE_END_DATE,SUBSCRIPTION_SKU, GPA_NUMBER FROM PLAY_SUBSCRIPTION_MANAGER", null)) {
                while (cursor.moveToNext()) {
                    // Every column name looked up here appears in the SELECT list, so
                    // getColumnIndex finds each one.
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    int subscriptionType = cursor.getInt(cursor.getColumnIndex("SUBSCRIPTION_TYPE"));
                    String purchasedEmail = cursor.getString(cursor.getColumnIndex("PURCHASED_EMAIL"));
                    String masterEmail = cursor.getString(cursor.getColumnIndex("MASTER_MAIL"));
                    String purchasedDateStr = cursor.getString(cursor.getColumnIndex("PURCHASED_DATE"));
                    String updateDateStr = cursor.getString(cursor.getColumnIndex("PURCHASE_UPDATE_DATE"));
                    String endDateStr = cursor.getString(cursor.getColumnIndex("PURCHASE_END_DATE"));
                    // A date string that does not match the pattern makes parse throw
                    // ParseException, which ends the loop and lands in the catch below.
                    Date purchasedDate = purchasedDateStr == null ? null : dateFormat.parse(purchasedDateStr);
                    Date updateDate = updateDateStr == null ? null : dateFormat.parse(updateDateStr);
                    Date endDate = endDateStr == null ? null : dateFormat.parse(endDateStr);
                    String subscriptionSku = cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_SKU"));
                    String gbaNumber = cursor.getString(cursor.getColumnIndex("GPA_NUMBER"));
                    // This is a linear scan over the list, so de-duplication is quadratic in the
                    // row count. Null SKUs are compared null-safely.
                    boolean found = false;
                    for (PlayStoreManager playStoreManager : listPlayStoreManager) {
                        if (java.util.Objects.equals(playStoreManager.getSubscriptionSku(), subscriptionSku)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        listPlayStoreManager.add(
                                new PlayStoreManager(id, subscriptionType, purchasedEmail, masterEmail,
                                            purchasedDate, updateDate, endDate,
                                            subscriptionSku, gbaNumber));
                    }
                }
            } catch (Throwable e) {
                // Any failure is logged and swallowed, so the caller receives the records
                // collected before the failing row, or an empty list, and never an exception.
                PlayStoreManagerDaoImpl.logger.recordException("getPlayManagerList db error. getMealName:", Util.getErrorMsg(e), e);
                e.getStackTrace();
            }
            return listPlayStoreManager;
        }


        /**
         * Same reading and SKU de-duplication as getPlayStoreManagerList, limited to rows whose
         * SUBSCRIPTION_TYPE matches type, which is bound as its decimal string.
         */
        public final ArrayList<PlayStoreManager> getPlayStoreManagerListByType(int type) {
            SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getDefault());
            ArrayList<PlayStoreManager> listPlayStoreManager = new ArrayList<>();

            try (Cursor cursor = db.rawQuery("SELECT ID,SUBSCRIPTION_TYPE ,PURCHASED_EMAIL,MASTER_MAIL,PURCHASED_DATE, PURCHASE_UPDATE_DATE, PURCHASE_END_DATE,SUBSCRIPTION_SKU, GPA_NUMBER FROM PLAY_SUBSCRIPTION_MANAGER WHERE SUBSCRIPTION_TYPE=?", new String[]{String.valueOf(type)})) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    int subscriptionType = cursor.getInt(cursor.getColumnIndex("SUBSCRIPTION_TYPE"));
                    String purchasedEmail = cursor.getString(cursor.getColumnIndex("PURCHASED_EMAIL"));
                    String masterEmail = cursor.getString(cursor.getColumnIndex("MASTER_MAIL"));
                    String purchasedDateStr = cursor.getString(cursor.getColumnIndex("PURCHASED_DATE"));
                    String updateDateStr = cursor.getString(cursor.getColumnIndex("PURCHASE_UPDATE_DATE"));
                    String endDateStr = cursor.getString(cursor.getColumnIndex("PURCHASE_END_DATE"));
                    String subscriptionSku = cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_SKU"));

                    Date purchasedDate = purchasedDateStr == null ? null : dateFormat.parse(purchasedDateStr);
                    Date updateDate = updateDateStr == null ? null : dateFormat.parse(updateDateStr);
                    Date endDate = endDateStr != null ? dateFormat.parse(endDateStr) : null;

                    String gbaNumber = cursor.getString(cursor.getColumnIndex("GPA_NUMBER"));

                    // De-duplication happens only within the chosen type, so one SKU can still
                    // appear once in the list for each type.
                    boolean found = false;
                    for (PlayStoreManager playStoreManager : listPlayStoreManager) {
                        if (java.util.Objects.equals(playStoreManager.getSubscriptionSku(), subscriptionSku)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        listPlayStoreManager.add(
                                new PlayStoreManager(id, subscriptionType, purchasedEmail, masterEmail,
                                        purchasedDate, updateDate, endDate,
                                        subscriptionSku, gbaNumber));
                    }
                }
            } catch (Throwable e) {
                // As in getPlayStoreManagerList, the error is logged and the list built so far is
                // returned.
                PlayStoreManagerDaoImpl.logger.recordException("getPlayStoreManagerListByType db error. getMealName:", Util.getErrorMsg(e), e);
                e.getStackTrace();
            }
            return listPlayStoreManager;
        }



    }
