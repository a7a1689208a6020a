/*
 * Continues the chunked cloud upload after each batch write of one table's rows. It starts the
 * next 500-row batch, moves on to the next table, or finishes with createInitUsersMail. currentPos
 * and isStopped are shared Ref holders, so updates made by the caller are visible here.
 */
package com.fenmeria.cloud.services

import com.fenmeria.model.OnlineSyncTable

import java.util.HashMap

import kotlin.jvm.internal.Ref

class SaveCloudDataServiceForegroundBatchListener constructor(
    private val currentPos: Ref.IntRef,
    private val service: SaveCloudDataServiceForeground,
    private val dataCount: Int,
    private val data: HashMap<Any, Any>,
    private val dataDBList: List<OnlineSyncTable>,
    private val currentTable: Int,
    private val tableTitle: String,
    private val startTime: Long,
    private val isStopped: Ref.BooleanRef,
    private val mail: String
) : Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        val unused = p1 as Void
        // A position that is neither dataCount nor a multiple of 500, such as 750, matches neither
        // branch and does nothing.
        run {
            // Every 500 rows starts the next batch, for example at 500 and 1000. When dataCount is
            // itself a multiple of 500, the completion branch below handles the final position.
            if (currentPos.element != dataCount && (currentPos.element % 500).toLong() == 0L) {
                service.log.info("addDataToCloudWithBatch currentPos -> " + currentPos.element)
                service.addDataToCloudWithBatch(currentPos.element,dataCount,data,dataDBList ,currentTable,tableTitle)
            }
            else if (currentPos.element == dataCount) {
                val estimatedtime = System.currentTimeMillis() - startTime
                service.log.info("addDataToCloudWithBatch Time For" + currentPos.element + " ->" + estimatedtime + "ms")
                // Once isStopped is set, the chain ends here: neither the next table nor the final
                // step starts.
                if (!isStopped.element) {
                    // With three tables, currentTable 2 gives size 3 == 2 + 1, so
                    // createInitUsersMail runs. currentTable 0 or 1 moves on to the next table
                    // instead.
                    if (dataDBList.size == currentTable + 1) {
                        service.createInitUsersMail(mail)
                    } else {
                        service.log.info("SuccessFull -> addDataToCloudWithBatch " + dataDBList[currentTable].tableName)
                        service.showProgress(currentTable + 1,tableTitle)
                        service.createHashTableForCloud(  currentTable + 1, dataDBList)
                    }
                }
            }
        }
    }

}
