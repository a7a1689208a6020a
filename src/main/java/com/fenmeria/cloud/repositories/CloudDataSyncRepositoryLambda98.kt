/*
 * Copies cloud query results into local storage: a classId of 0 turns each returned document into
 * a MealHistory, and any other value turns each into a UnitType. Before reading, it checks whether
 * a record with dataId is already in the target table; if so the snapshot is skipped. Both the
 * skip path and the insert path call refreshSyncDatenew with the AtomicLong from syncDateHolder,
 * syncValue and the current syncState.element.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.Constants
import com.fenmeria.model.MealHistory
import com.fenmeria.model.UnitType
import com.fenmeria.services.MealServiceImpl
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * syncDateHolder.element is cast to AtomicLong? at every call, so it must hold an AtomicLong or
 * null, or a ClassCastException is thrown.
 */
class CloudDataSyncRepositoryLambda98(private val repository: CloudDataSyncRepository, private val dataId: Long, private val lastSyncDate: Ref.ObjectRef<*>, private val syncDateHolder: Ref.ObjectRef<*>, private val syncValue: Int, private val syncState: Ref.IntRef, private val classId: Int) : Function1<QuerySnapshot, Unit> {
    override fun invoke(snapshot: QuerySnapshot) {
        when (classId) {
            0 -> {
                val dataExists =
                    repository.isDataExists(Constants.TableName.MEAL_HISTORY.description, dataId)
                if (!dataExists) {
                    // Sync date is refreshed once per document, so three documents give three
                    // calls; an empty snapshot with no existing record gives none.
                    for (documentSnapshot in snapshot) {
                        val mealHistory = MealHistory()
                        val doc = documentSnapshot.data
                        mealHistory.mealId = doc["mealId"].toString().toLong()
                        mealHistory.mealName = doc["mealName"].toString()
                        mealHistory.price = doc["price"].toString().toDouble()
                        mealHistory.historyId = doc["historyId"].toString().toLong()
                        mealHistory.discountPrice = doc["discountPrice"].toString().toDouble()
                        // Absent or null purchasePrice is stored as 0.0 instead of failing.
                        doc["purchasePrice"]?.let {
                            mealHistory.purchasePrice = doc["purchasePrice"].toString().toDouble()
                        } ?: kotlin.run {
                            mealHistory.purchasePrice = 0.0
                        }
                        // A missing unitTypeName is stored as the literal text "null".
                        mealHistory.unitTypeName = doc["unitTypeName"].toString()
                        mealHistory.printerSelection = doc["printerSelection"].toString().toInt()
                        (repository.mealService as MealServiceImpl).insertMealHistory(mealHistory)
                        repository.refreshSyncDatenew(
                            syncDateHolder.element as AtomicLong?,
                            syncValue,
                            syncState.element
                        )
                    }
                } else {
                    // Existing record: one refresh, no documents read.
                    repository.refreshSyncDatenew(
                        syncDateHolder.element as AtomicLong?,
                        syncValue,
                        syncState.element
                    )
                }
            }
            else -> {
                val dataExists =
                    repository.isDataExists(Constants.TableName.UNIT_TYPE.description, dataId)
                if (!dataExists) {
                    for (documentSnapshot2 in snapshot) {
                        val unitType = UnitType()
                        val doc2 = documentSnapshot2.data
                        repository.log.info("unitTypeData ->" + documentSnapshot2.data)
                        unitType.id = doc2["id"].toString().toLong()
                        // Unlike id, unitName is cast directly, so a missing or non-text value
                        // throws instead of becoming "null".
                        unitType.unitName = doc2["unitName"] as String
                        // Tagged with the CLOUD action so the insert is marked as coming from the
                        // cloud.
                        repository.unitTypeService.insert(
                            unitType,
                            Constants.DataOperationAction.CLOUD.action
                        )
                        repository.refreshSyncDatenew(
                            syncDateHolder.element as AtomicLong?,
                            syncValue,
                            syncState.element
                        )
                    }
                } else {
                    repository.refreshSyncDatenew(
                        syncDateHolder.element as AtomicLong?,
                        syncValue,
                        syncState.element
                    )
                }
            }
        }
    }
}
