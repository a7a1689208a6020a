/*
 * Bundles many unrelated callback roles into one class: `classId` picks the role and `target`
 * holds the object that role works on. Constructors set these two fields. Each interface method
 * then casts `target` to the type its role expects, such as a fragment, `ChatActivity`, `Canvas`,
 * `PieChart`, `FlowParameters`, `StringBuilder`, `LruArrayPool` or another `LoginPresenter`. The
 * Glide roles chain: a classId 5 instance holds a classId 3 instance, whose target is the url
 * cache that `build()` passes to `HttpGlideUrlLoader`. Nothing checks that a method is called on
 * an instance of the matching role, so a mismatched `target` throws `ClassCastException` at the
 * cast.
 */
package com.fenmeria.activity.login

import android.content.SharedPreferences
import android.graphics.Canvas
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.model.ByteBufferEncoder
import com.bumptech.glide.load.model.FileLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.FirebaseUiException
import com.firebase.ui.auth.data.model.FlowParameters
import com.firebase.ui.database.SnapshotParser
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.highlight.IHighlighter
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.GithubAuthProvider
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.auth.TwitterAuthProvider
import com.google.firebase.database.DataSnapshot
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.stockmanagement.StockStatusFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.activity.tableorders.MergeTableFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.chat.ChatActivity
import com.fenmeria.chat.FriendlyMessage
import com.fenmeria.model.AppData
import com.fenmeria.util.CustomDateTimePicker
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.slidinguppanel.canvasSaveProxy.CanvasSaveProxy
import com.fenmeria.util.timeutil.TimeCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import org.slf4j.Logger

/**
 * Serves as a Glide loader factory and encoder, a sign-in-methods task continuation, a snapshot
 * parser, a pie chart highlighter, a tab colorizer, a date-time listener, a time callback and a
 * canvas proxy, all chosen by `classId` and `target`.
 */
class LoginPresenter : ModelLoaderFactory<Any, Any>, Encoder<Any>,
    Continuation<Any?, Any?>, SnapshotParser<Any?>, IHighlighter, SlidingTabLayout.TabColorizer,
    CustomDateTimePicker.ICustomDateTimeListener, TimeCallback, CanvasSaveProxy {

    // selects which of the merged roles this instance plays
    @JvmField
    val classId: Int

    /**
     * The object the current role operates on. Its required type depends on which interface method
     * is called, and it is public and mutable, so it can be replaced after construction.
     */
    @JvmField
    var target: Any? = null

    /**
     * Sets only `classId` and leaves `target` null. The unused Boolean gives this constructor a
     * signature distinct from `constructor(classId: Int)`, which would fill `target` itself.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(classId: Int, unused: Boolean) {
        this.classId = classId
    }

    /**
     * Stores the given target as is, with no null check, so later casts decide whether it fits the
     * role.
     */
    constructor(target: Any?, classId: Int) {
        this.classId = classId
        this.target = target
    }

    /**
     * Fixes `classId` at 9 and keeps the `Class` that `parseSnapshot` decodes each snapshot into.
     * A null class is rejected here instead of failing later at the cast.
     */
    constructor(target: Class<*>?) {
        classId = 9
        if (target == null) {
            throw IllegalArgumentException("Argument cannot be null.")
        }
        this.target = target
    }

    constructor(classId: Int) {
        this.classId = classId
        // classId 5 wraps a LoginPresenter with classId 3, whose url cache is the object build()
        // passes to HttpGlideUrlLoader.
        target = when (classId) {
            // A `ModelCache` with size 500 that maps `GlideUrl` to `GlideUrl`. Any classId other
            // than 3 or 5 gets a `ByteBufferEncoder` as target instead.
            3 -> ModelCache<GlideUrl, GlideUrl>(500L)
            5 -> LoginPresenter(3)
            else -> ByteBufferEncoder()
        }
    }

    /**
     * Cancelling the picker leaves the fragment's date and checkboxes unchanged.
     */
    override fun onCancel() {}

    /**
     * Copies the picked moment into the expense fragment's calendar, its date label,
     * `dateselected` and the two checkboxes. The cast sits outside the try, so a wrong target is
     * not caught below.
     */
    override fun onSet(
        dialogDate: Calendar?, year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int,
        minute: Int
    ) {
        val fragment = target as ExpenseManagementFragment
        try {
            // Month is zero-based as in `Calendar`, the day is read from `dialogDate`, and seconds
            // are forced to 0. A null `dialogDate` throws here and ends in the catch.
            fragment.expenseDateCalendar[year, monthOfYear, dialogDate!![Calendar.DAY_OF_MONTH], hourOfDay, minute] = 0
            // The pattern puts the date and the time on two separate lines of the label.
            val sdf: java.text.DateFormat = SimpleDateFormat("dd.MM.yyyy\nHH:mm:ss")
            fragment.txtExpenseDate.text = sdf.format(fragment.expenseDateCalendar.time)
            fragment.dateselected = fragment.expenseDateCalendar.time
            // Both checks compare against the clock at the moment of picking. A past date marks
            // the expense paid, a future date activates the notification, and a date equal to now
            // to the millisecond leaves both unchecked.
            val isExpensePaid: Boolean = fragment.dateselected!!.before(Date(System.currentTimeMillis()))
            fragment.cbExpensePaid.isChecked = isExpensePaid
            val isNotificationActive: Boolean = fragment.dateselected!!.after(Date(System.currentTimeMillis()))
            fragment.cbNotificationStatus.isChecked = isNotificationActive
        } catch (ex: Throwable) {
            // Logs any failure inside the try together with the text returned by
            // `Util.getErrorAndShowMsg`.
            ExpenseManagementFragment.log
                .error("onSet error. " + Util.getErrorAndShowMsg(ex, fragment.activity))
        }
    }

    /**
     * A failed time fetch is only logged, and no message is sent.
     */
    override fun onError(error: java.lang.Exception) {
        val log: Logger = (target as ChatActivity).log
        log.error("ChatActivity fetchTimeOnce Error: " + error.message)
    }

    /**
     * Runs once the time is known. It builds a message stamped with `date`, pushes it under a new
     * key at the messages path plus the user's uid, then clears the input box on the UI thread.
     */
    override fun onTimeReceived(date: Long) {
        (target as ChatActivity).log.info(("ChatActivity -> fetchTimeOnce -> getTime $date"))
        // A null currentUser turns the path suffix into the text "null".
        val MESSAGES_CHILD = (target as ChatActivity).MESSAGES_CHILD + "/" + (target as ChatActivity).currentUser?.uid
        val master = AppData.masterMail
        // The message text is read from the input box at the moment this callback runs.
        val friendlyMessage = FriendlyMessage(
            null,
            master,
            (target as ChatActivity).binding.messageEditText.text.toString(),
            (target as ChatActivity).userName,
            (target as ChatActivity).photoUrl,
            null,
            (target as ChatActivity).currentUser?.email, date,
            "",
            false, false
        )
        (target as ChatActivity).db.reference
            .child(MESSAGES_CHILD)
            .push()
            .setValue(friendlyMessage)
        (target as ChatActivity).runOnUiThread { (target as ChatActivity).binding.messageEditText.setText("") }
    }

    override fun getDividerColor(position: Int): Int {
        // the tab item is only checked for null, every tab shares the same divider color
        when (classId) {
            // The `!!` throws when the tab at `position` is null, and an out-of-range `position`
            // throws before that.
            16 -> (target as ActiveOrdersFragment).mTabs[position]!!
            19 -> (target as MealManagementFragment).mTabs[position]!!
            20 -> (target as OnlineOrdersFragment).mTabs[position]!!
            21 -> (target as StockStatusFragment).mTabs[position]!!
            22 -> (target as TableManagementFragment).mTabs[position]!!
            23 -> (target as ChangeTableFragment).mTabChangeTable[position]!!
            24 -> (target as MergeTableFragment).mTabChangeTable[position]!!
            25 -> (target as TableOrdersFragment).mTabs[position]!!
            else -> (target as UserManagementFragment).mTabs[position]!!
        }
        // All bits set in the ARGB int, returned for every position.
        return -0x1
    }

    /**
     * Returns the indicator color stored on the tab at `position`. `classId` picks the fragment
     * type, and any unlisted classId falls through to `UserManagementFragment`.
     */
    override fun getIndicatorColor(position: Int): Int {
        return when (classId) {
            16 -> {
                (target as ActiveOrdersFragment).mTabs[position].indicatorColor
            }
            19 -> {
                (target as MealManagementFragment).mTabs[position].mIndicatorColor
            }
            20 -> {
                (target as OnlineOrdersFragment).mTabs[position].mIndicatorColor
            }
            21 -> {
                (target as StockStatusFragment).mTabs[position].mIndicatorColor
            }
            22 -> {
                (target as TableManagementFragment).mTabs[position].mIndicatorColor
            }
            // The change-table and merge-table fragments keep their tabs in `mTabChangeTable`
            // rather than `mTabs`.
            23 -> {
                (target as ChangeTableFragment).mTabChangeTable[position].indicatorColor
            }
            24 -> {
                (target as MergeTableFragment).mTabChangeTable[position].indicatorColor
            }
            25 -> {
                (target as TableOrdersFragment).mTabs[position].mIndicatorColor
            }
            else -> {
                (target as UserManagementFragment).mTabs[position].mIndicatorColor
            }
        }
    }

    /**
     * Saves three longs into the `SharedPreferences` held by the inner presenter: boot time,
     * device uptime and SNTP time. They come from the two `AtomicLong`s in
     * `date.firebaseCrashlytics` and `date.logger`.
     */
    fun cacheTrueTimeInfo(date: LoggerUtil) {
        // Writes nothing when no inner presenter is set.
        if (cacheUnavailable()) {
            return
        }

        // Each counter is read once, so the three stored values agree even if the counters change
        // during the writes.
        val sntpDate = (date.firebaseCrashlytics as AtomicLong).get()
        val uptime = (date.logger as AtomicLong).get()
        // Example: an SNTP time of 1,000,000 and an uptime of 200,000 store a boot time of
        // 800,000. Each value uses its own `edit()` and `apply()`, so the three writes are
        // separate and asynchronous.
        val cachedBootTime =
            sntpDate - uptime
        ((target as LoginPresenter).target as SharedPreferences).edit()
            .putLong("com.instacart.library.truetime.cached_boot_time", cachedBootTime).apply()
        ((target as LoginPresenter).target as SharedPreferences).edit()
            .putLong("com.instacart.library.truetime.cached_device_uptime", uptime).apply()
        ((target as LoginPresenter).target as SharedPreferences).edit()
            .putLong("com.instacart.library.truetime.cached_sntp_time", sntpDate).apply()
    }

    /**
     * Returns true exactly when `target` is null, and false for a `LoginPresenter` target.
     */
    fun cacheUnavailable(): Boolean {
        // A non-null target that is not a LoginPresenter throws a ClassCastException here
        // rather than returning false.
        return target as LoginPresenter? == null
    }

    /**
     * Turns the account's sign-in methods into an ordered list of the providers configured in
     * `FlowParameters`. The list is returned as a completed `Task`, or a failed one carrying
     * `DEVELOPER_ERROR`.
     */
    override fun then(task: Task<Any?>): Any? {
        // A null method list is treated as empty.
        val providerIds: List<String> = (task.result as SignInMethodQueryResult).signInMethods ?: ArrayList()
        // Provider ids configured for this flow, kept in their configured order.
        val fragmentProviderIds: MutableList<String> = ArrayList(
            (target as FlowParameters).providers.size
        )
        for (idpConfig in (target as FlowParameters).providers) {
            fragmentProviderIds.add(idpConfig.providerId)
        }
        val supportedProviders = ArrayList<String>(providerIds.size)
        for (signInMethod in providerIds) {
            // map the sign-in method to its provider id
            val providerId = when (signInMethod) {
                TwitterAuthProvider.PROVIDER_ID -> TwitterAuthProvider.PROVIDER_ID
                GoogleAuthProvider.PROVIDER_ID -> GoogleAuthProvider.PROVIDER_ID
                FacebookAuthProvider.PROVIDER_ID -> FacebookAuthProvider.PROVIDER_ID
                PhoneAuthProvider.PROVIDER_ID -> PhoneAuthProvider.PROVIDER_ID
                EmailAuthProvider.PROVIDER_ID -> EmailAuthProvider.PROVIDER_ID
                GithubAuthProvider.PROVIDER_ID -> GithubAuthProvider.PROVIDER_ID
                EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD -> EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD
                else -> signInMethod
            }
            // Matches are inserted at index 0, so `supportedProviders` comes out in reverse order
            // of `providerIds`. Example: methods [password, Google] with both configured give
            // [Google, password].
            if (fragmentProviderIds.contains(providerId)) {
                supportedProviders.add(0, providerId)
            }
        }

        // Offer the email link when the password method is known but the email link is not listed
        if (fragmentProviderIds.contains(EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD) && providerIds.contains(
                EmailAuthProvider.PROVIDER_ID) && !providerIds.contains(EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD)) {
            // This is also inserted at the front; the last `changePriority` call below then moves
            // it to the end.
            supportedProviders.add(0, EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD)
        }
        // An account with no sign-in methods at all returns an empty list rather than an error.
        if (task.isSuccessful && supportedProviders.isEmpty() && providerIds.isNotEmpty()) {
            // None of the user's sign-in methods is among the configured providers
            return Tasks.forException<Any>(FirebaseUiException(ErrorCodes.DEVELOPER_ERROR))
        }

        // Google first, then password, email link last
        changePriority(supportedProviders, EmailAuthProvider.PROVIDER_ID, true)
        changePriority(supportedProviders, GoogleAuthProvider.PROVIDER_ID, true)
        // Example: [email link, password, Google] becomes [Google, password, email link]. Ids that
        // are absent are skipped, so an empty list stays empty.
        changePriority(supportedProviders, EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD, false)
        return Tasks.forResult(supportedProviders)
    }

    /**
     * Copies the whole `InputStream` into `file` through a buffer of at least 64 KiB borrowed from
     * the `LruArrayPool` target. It returns true only when the copy and the close succeed, and the
     * input stream is left open.
     */
    override fun encode(o: Any, file: File, options: Options): Boolean {
        val data = o as InputStream
        val byteArrayPool = (target as LruArrayPool)
        val buffer = byteArrayPool.get(65536, ByteArray::class.java)
        var success = false
        var os: OutputStream? = null
        try {
            os = FileOutputStream(file)
            var len: Int
            // `read` returns -1 at end of stream, and each chunk writes only the `len` bytes just
            // read.
            while (data.read(buffer).also { len = it } != -1) {
                os.write(buffer, 0, len)
            }
            os.close()
            success = true
        } catch (e: IOException) {
            // An `IOException` from opening, reading or writing is logged only when debug logging
            // is enabled for this tag, and `success` stays false.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (os != null) {
                try {
                    os.close()
                } catch (e: IOException) { // Do nothing.
                }
            }
            // The buffer goes back to the pool on every path, including exceptions other than
            // `IOException` that propagate out.
            byteArrayPool.put(buffer)
        }
        return success
    }

    /**
     * Appends `key=value` to the `StringBuilder` target, with no `&` when the builder ends in `?`.
     * Example: "url?" with (a,1) then (b,2) gives "url?a=1&b=2". Null or empty values are skipped,
     * and a null key is appended as the text "null".
     */
    fun addQueryParam(key: String?, value: String?) {
        val sb = target as StringBuilder
        if (TextUtils.isEmpty(value)) {
            return
        }
        // The builder must be non-empty here, since an empty one has no last character to read.
        val firstParam = sb[sb.length - 1] == '?'
        sb.append(if (firstParam) "" else "&").append(key).append("=").append(value)
    }

    /**
     * Every classId other than 2 takes the `HttpGlideUrlLoader` branch. That branch needs `target`
     * to be a `LoginPresenter` whose own target is the `ModelCache`, as `constructor(5)` arranges.
     */
    @Suppress("UNCHECKED_CAST")
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        return when (classId) {
            // classId 2 loads files as streams.
            2 -> {
                FileLoader.StreamFactory().build(multiFactory) as ModelLoader<Any, Any>
            }
            else -> {
                // classId 5 wraps the presenter whose target is the url cache.
                HttpGlideUrlLoader((target as LoginPresenter).target as ModelCache<GlideUrl, GlideUrl>) as ModelLoader<Any, Any>
            }
        }
    }

    // Nothing is held for the loaders, so there is nothing to release.
    override fun teardown() = Unit

    /**
     * Compares by identity, so only the very `Canvas` stored in `target` matches; a null target
     * matches no canvas.
     */
    override fun isFor(canvas: Canvas): Boolean {
        return canvas === target as Canvas?
    }

    /**
     * Decodes into the class passed to the `Class` constructor, and gives null for a snapshot that
     * holds no value.
     */
    override fun parseSnapshot(snapshot: DataSnapshot): Any? {
        return snapshot.getValue(target as Class<*>)
    }

    /**
     * Returns the stored canvas's save count, which can later be passed to `restoreToCount`.
     */
    override fun save(): Int {
        return (target as Canvas).save()
    }

    /**
     * Maps a touch point to the pie slice under it. It returns null when the point lies outside
     * the radius, no slice matches, or the index exceeds the largest data set.
     */
    override fun getHighlight(x: Float, y: Float): Highlight? {
        val mChart = target as PieChart

        if (mChart.distanceToCenter(x, y) > mChart.radius) {
            return null
        }
        // angle of the touch relative to the chart rotation, normalized into [0, 360)
        var angle = mChart.getAngleForPoint(x, y) / 1f - mChart.rotationAngle
        // Example: a touch angle of 30 with a rotation of 90 gives -60, which is raised to 300.
        while (angle < 0f) {
            angle += 360f
        }
        angle %= 360f

        // index of the first slice whose end angle lies past the touch angle
        var index = 0
        while (true) {
            // `absoluteAngles` holds each slice's cumulative end angle. Example: with [90, 200,
            // 360] and an angle of 150, the loop stops at index 1.
            val absoluteAngles = mChart.absoluteAngles
            if (index >= absoluteAngles.size) {
                // An angle at or past the last end angle matches no slice.
                index = -1
                break
            }
            if (absoluteAngles[index] > angle) {
                break
            }
            index++
        }
        if (index < 0) {
            return null
        }

        // the data set with the most entries bounds the valid index
        val dataSets = mChart.data.dataSets
        // With null or empty data sets, `set` stays null and the cast at the size check throws.
        var set: IDataSet<*>? = null
        if (dataSets != null && dataSets.isNotEmpty()) {
            set = dataSets[0]
            for (iSet in dataSets) {
                // A strict greater-than comparison, so on equal sizes the earlier set is kept.
                if ((iSet as DataSet<*>).values.size > (set as DataSet<*>).values.size) {
                    set = iSet
                }
            }
        }
        if (index >= (set as DataSet<*>).values.size) {
            return null
        }
        // The entry is taken from the chart's single data set, while the bound came from the
        // largest set.
        val dataSet = mChart.data.dataSet
        val entry: Entry = dataSet.getEntryForIndex(index)
        // The slice index becomes the highlight x, the touch point is kept as the pixel position,
        // and the data set index is fixed at 0.
        return Highlight(index.toFloat(), entry.y, x, y, 0, dataSet.axisDependency)
    }

    companion object {
        // moves an existing provider id to the front or to the end of the list
        @JvmStatic
        fun changePriority(list: ArrayList<String>, providerId: String, first: Boolean) {
            // `remove` returns false when the id is absent, leaving the list unchanged; only the
            // first occurrence is moved.
            if (list.remove(providerId)) {
                if (first) {
                    list.add(0, providerId)
                    return
                }
                // When `first` is false, the id is re-added at the end of the list.
                list.add(providerId)
            }
        }
    }
}
