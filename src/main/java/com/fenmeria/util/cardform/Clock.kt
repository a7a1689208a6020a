/*
 * Collects several unrelated helpers in one class: it implements Glide callbacks for uncaught
 * executor errors, string-to-Uri model loading, GIF source caching, an always-started lifecycle
 * and an ArrayList pool factory. It also hands out process-wide ReviewHelper, DeviceUtils and
 * UriUtils singletons. Each singleton getter reads the static instance field of its target class
 * and creates and stores an object only when that field is null, so the first caller's Context is
 * the one kept. The classId chosen at construction decides how evaluate interpolates. The
 * companion adds a block-stripping byte-array helper and a Calendar accessor that also fills the
 * companion's instance field.
 */
package com.fenmeria.util.cardform

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.StringLoader
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.util.pool.FactoryPools
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.ReviewHelper
import com.fenmeria.util.UriUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Calendar

/**
 * classId is the only state, and the Glide callbacks below keep nothing of their own, so one
 * object can serve all of these roles at once.
 */
class Clock(@JvmField val classId: Int) : GlideExecutor.UncaughtThrowableStrategy, ModelLoaderFactory<Any, Any>, Downsampler.DecodeCallbacks, ResourceEncoder<GifDrawable>, Lifecycle, FactoryPools.Factory<Any> {

    /**
     * Both arguments are ignored and the class id is always 14, so evaluate on such an object
     * takes the Int branch.
     */
    constructor(impl: Any, manager: FragmentManager) : this(14)

    /**
     * The lock is this Clock object. The first call creates the ReviewHelper, binds it to the
     * private SharedPreferences file named after the package, and writes PREMIUM_START_STATE as
     * false. Later calls return the stored object without touching preferences, so that reset
     * happens only when the object is first created.
     */
    @Synchronized
    fun getReviewHelperInstance(context: Context): ReviewHelper {
        var instance = ReviewHelper.instance
        if (instance == null) {
            instance = ReviewHelper(0)
            val sharedPreferences = context.getSharedPreferences(context.packageName.toString(), Context.MODE_PRIVATE)
            instance.sharedPreferences = sharedPreferences
            val editor = sharedPreferences.edit()
            instance.editor = editor
            editor.putBoolean("PREMIUM_START_STATE", false)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so this call does not block.
            editor.apply()
            ReviewHelper.instance = instance
        }
        return instance
    }

    @Synchronized
    fun getDeviceUtilsInstance(context: Context): DeviceUtils {
        // This uses the same lazy pattern as above, so only the Context from the first call
        // reaches the DeviceUtils constructor.
        var instance = DeviceUtils.instance
        if (instance == null) {
            instance = DeviceUtils(context)
            DeviceUtils.instance = instance
        }
        return instance
    }

    @Synchronized
    fun getInstance(context: Context): UriUtils {
        var instance = UriUtils.instance
        if (instance == null) {
            instance = UriUtils()
            // The Context from the first call is stored here and is not replaced by contexts
            // passed in later calls.
            instance.context = context
            UriUtils.instance = instance
        }
        return instance
    }

    /**
     * The pool calls this when it has no free object, and each call returns a new empty ArrayList.
     */
    override fun create(): Any {
        return ArrayList<Any>()
    }

    private fun resetPool(obj: Any) {
    }

    override fun addListener(listener: LifecycleListener) {
        // Listeners are told they have started right away and are never stored, so they never get
        // stop or destroy calls from this lifecycle, and removeListener has nothing to remove.
        listener.onStart()
    }

    override fun removeListener(listener: LifecycleListener) {
    }

    fun registerSelf(context: FragmentActivity?) {
    }

    // The loader built above holds nothing of its own, so there is nothing to release.
    override fun teardown() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        // This wraps the Uri-to-InputStream loader from Glide's registry, so a String model is
        // parsed into a Uri and then loaded as a stream. The cast only widens the type parameters
        // to fit this factory's Any signature.
        return StringLoader(multiFactory.build(Uri::class.java, InputStream::class.java)) as ModelLoader<Any, Any>
    }

    override fun handle(t: Throwable?) {
        // The throwable is logged when the GlideExecutor tag allows ERROR and is never rethrown,
        // so it does not propagate further from here.
        if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
            Log.e("GlideExecutor", "Request threw uncaught throwable", t)
        }
    }

    override fun onObtainBounds() {
    }

    override fun onDecodeComplete(bitmapPool: BitmapPool, bitmap: Bitmap) {
    }

    override fun encode(resource: Resource<GifDrawable>, file: File, options: Options): Boolean {
        // This writes the GIF's original encoded bytes, not decoded frames. asReadOnlyBuffer gives
        // a view with its own position, so copying does not move the drawable's buffer. Returning
        // false on IOException tells Glide the cache write failed.
        val drawable = resource.get()
        try {
            ByteBufferUtil.toFile(drawable.buffer.asReadOnlyBuffer(), file)
            return true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            return false
        }
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        // SOURCE matches encode above, which stores undecoded data.
        return EncodeStrategy.SOURCE
    }

    // interpolates as Float for class id 22, otherwise as Int
    fun evaluate(fraction: Float, startValue: Number, endValue: Number): Any {
        // Example: with fraction 0.25, going from 10 to 20 gives 12.5 on the Float path and 12 on
        // the Int path, because toInt truncates toward zero. On the Int path both values must be
        // boxed Ints, or the cast throws ClassCastException.
        return when (classId) {
            22 -> {
                val start = startValue.toFloat()
                (endValue.toFloat() - start) * fraction + start
            }
            else -> {
                val start = startValue as Int
                val end = endValue as Int
                (fraction * (end - start) + start).toInt()
            }
        }
    }


    companion object {
        @JvmField
        var instance: Clock? = null

        // strips the 2-byte seed at the start of every 64-byte block
        @JvmStatic
        fun adaptArray(jsonBytes: ByteArray): ByteArray {
            var jsonBytes = jsonBytes
            if (jsonBytes.size > 64) {
                val blockSize = 64
                var sizeWithSeedBlocks = blockSize
                var numberOfsSeedBlocks = 1

                //calculate number of seed blocks
                while (sizeWithSeedBlocks < jsonBytes.size) {
                    // This counts the 64-byte blocks needed to cover the input, rounding up: 100
                    // bytes gives 2 blocks and 130 bytes gives 3.
                    numberOfsSeedBlocks++
                    sizeWithSeedBlocks = numberOfsSeedBlocks * blockSize
                }

                //every block has a seed of 2 bytes
                val jsonSize = jsonBytes.size - numberOfsSeedBlocks * 2
                val jsonBytesWithoutSeed = ByteArray(jsonSize) // json size without seed
                var destPosition: Int
                var sourcePosition: Int

                sourcePosition = 2
                destPosition = 0
                // Each full block gives up its 62 payload bytes after the seed. For 130 bytes,
                // block one copies source 2..63 to 0..61, block two copies 66..127 to 62..123, and
                // the loop then stops with the source position at 130.
                while (sourcePosition - 2 <= jsonBytes.size - blockSize) {
                    System.arraycopy(jsonBytes, sourcePosition,
                            jsonBytesWithoutSeed, destPosition, blockSize - 2)
                    sourcePosition += blockSize
                    destPosition += blockSize - 2
                }
                // Whatever follows the last seed is copied as is. For 100 bytes the source is at
                // 66, so 34 bytes land at 62 and fill all 96 output bytes. For 130 bytes,
                // remaining is 0 and nothing is copied.
                val remaining = jsonBytes.size - sourcePosition
                if (remaining + 2 > 0) {
                    System.arraycopy(jsonBytes, sourcePosition,
                            jsonBytesWithoutSeed, destPosition, remaining)
                }
                jsonBytes = jsonBytesWithoutSeed
            } else {
                // In the single-block case a 64-byte input yields 62 bytes. An input shorter than
                // 2 bytes makes copyOfRange throw.
                jsonBytes = Arrays.copyOfRange(jsonBytes, 2, jsonBytes.size)
            }
            return jsonBytes
        }

        @JvmStatic
        fun getCalendarInstance(): Calendar {
            // This creates the shared Clock with class id 0 on first use only. The returned
            // Calendar is a new instance on every call, set to the current time in the default
            // zone and locale.
            if (instance == null) {
                instance = Clock(0)
            }
            return Calendar.getInstance()
        }
    }
}
