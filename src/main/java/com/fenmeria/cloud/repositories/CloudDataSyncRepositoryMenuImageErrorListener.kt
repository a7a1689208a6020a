/*
 * Handles a failed menu image download by saving the menu with no image data and refreshing sync
 * progress from the shared counter, count and current index. It then notifies sync observers for
 * the menu table with syncTime and logs the failure.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.fenmeria.activity.ToastAndFailureLogging
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

class CloudDataSyncRepositoryMenuImageErrorListener(
    private val menu: Menu,
    private val repository: CloudDataSyncRepository,
    private val dateRef: Ref.ObjectRef<*>,
    private val counterRef: Ref.ObjectRef<*>,
    private val count: Int,
    private val indexRef: Ref.IntRef,
    private val syncTime: Long
) : OnFailureListener {
    override fun onFailure(it: Exception) {
      menu.setImgData(null)
      repository.getMenuService().update(menu, Constants.DataOperationAction.CLOUD.getAction())

      val time: Date = dateRef.element as Date
      // The object refs must hold a Date and an AtomicLong, or these casts throw before the sync
      // progress is refreshed.
      val currentVal: AtomicLong = counterRef.element as AtomicLong
      repository.refreshSyncDatenew(currentVal, count, indexRef.element)

      CloudDataSyncRepository.notifySyncObservers(syncTime, Constants.TableName.MENU.getDescription())
      ToastAndFailureLogging.logFailure("getMenuImageState Failed (Jordan) ", it, repository.log)
    }
}
