/*
 * A suspend function object whose parent value picks one of seven coroutine bodies: 0 to 5, with
 * any other value falling to the last. Target, block and completer are cast to whatever that body
 * expects, so a mismatched set throws ClassCastException when invoked. Body 0 completes a
 * CallbackToFutureAdapter completer, 1 registers a measurement source, and 2 starts a worker's
 * work. Body 3 keeps a network callback registered for the life of a producer, 4 collects a
 * constraints flow, 5 sends one value, and the last drains a ChannelFlow's producer into a
 * collector. Bodies 2 and 5 return a value and every other body returns Unit.
 */
package androidx.work

import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.view.InputEvent

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.datastore.core.SimpleActor1
import androidx.datastore.core.SimpleActorOffer2
import androidx.privacysandbox.ads.adservices.java.measurement.MeasurementManagerFutures
import androidx.room.CoroutinesRoomCreateFlow1
import androidx.room.SharedSQLiteStatementStmt2
import androidx.work.impl.TAG as WORKER_WRAPPER_TAG
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.awaitWithin
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.IndividualNetworkCallback
import androidx.work.impl.constraints.NetworkRequestConstraintController
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.SharedNetworkCallback
import androidx.work.impl.constraints.SharedNetworkCallbackAddCallback2
import androidx.work.impl.constraints.TAG as CONSTRAINTS_TAG
import androidx.work.impl.constraints.WorkConstraintsTrackerListen11
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.taskexecutor.TaskExecutor

import com.android.volley.ExecutorDelivery1

import io.grpc.internal.CallTracer

import jxl.write.biff.WritableFonts

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.withContext

/**
 * parent selects the body run by invoke, and block and completer carry that body's inputs. They
 * are typed Any? so that one class can serve every body.
 */
class ListenableFutureLaunchFuture(var target: Any?, val block: Any?, val completer: Any?, val parent: Int) : suspend (CoroutineScope) -> Any? {

    /**
     * Leaves target null, so only the bodies that never read target (0, 3, 5 and the last) can run
     * from an object made this way.
     */
    constructor(block: Any?, completer: Any?, parent: Int) : this(null, block, completer, parent)

    /**
     * Typed entry for body 0: parent is fixed at 0, so invoke runs block in the given scope and
     * reports its outcome through completer.
     */
    constructor(block: suspend CoroutineScope.() -> Any?, completer: CallbackToFutureAdapter.Completer<*>) : this(null, block, completer, 0)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (parent) {
            0 -> {
                val completer = this.completer as CallbackToFutureAdapter.Completer<Any?>
                try {
                    completer.set((block as suspend CoroutineScope.() -> Any?).invoke(scope))
                } catch (exception: CancellationException) {
                    // Cancel the backing future and drop the completer's references
                    completer.attemptedSetting = true
                    val future = completer.future
                    // cancel(true) may interrupt a running delegate. The references are cleared
                    // only when that cancel took effect, so a future that had already completed
                    // keeps them.
                    if (future != null && future.delegate.cancel(true)) {
                        completer.tag = null
                        completer.future = null
                        completer.cancellationFuture = null
                    }
                } catch (throwable: Throwable) {
                    // Every other failure fails the future. CancellationException is caught first,
                    // so a cancelled block cancels the future instead of failing it.
                    completer.setException(throwable)
                }
                Unit
            }
            1 -> {
                // The target's measurement manager gets block as the source Uri and completer as
                // the InputEvent, and its outcome isn't examined.
                val m = (target as MeasurementManagerFutures.Api33Ext5JavaImpl).mMeasurementManager
                m.registerSource(block as Uri, completer as InputEvent)
                Unit
            }
            2 -> {
                val worker = block as ListenableWorker
                val wrapper = target as WorkerWrapper
                val s: WorkSpec = wrapper.workSpec
                val appContext = wrapper.appContext
                val foregroundUpdater = completer as WorkForegroundUpdater
                val taskExecutor: TaskExecutor = wrapper.workTaskExecutor
                // Expedited work below API 31 first runs its foreground step on the main thread executor
                if (s.expedited && Build.VERSION.SDK_INT < 31) {
                    // The main-thread executor is read from the task executor's callsFailed field
                    // and wrapped as a dispatcher. withContext suspends until the step built from
                    // worker, spec, updater and context finishes there, so startWork runs only
                    // after it.
                    val mainThreadExecutor = (taskExecutor as CallTracer).callsFailed as ExecutorDelivery1
                    val foregroundDispatcher = mainThreadExecutor.asCoroutineDispatcher()
                    withContext(foregroundDispatcher, CoroutinesRoomCreateFlow1(worker, s, foregroundUpdater, appContext, null, 1))
                }
                Logger.LogcatLogger.get().debug(WORKER_WRAPPER_TAG, "Starting work for " + s.workerClassName)
                val future = worker.startWork()
                // startWork hands back a future; awaitWithin suspends on it with the worker passed
                // along, and its result is this body's result.
                awaitWithin(future, worker)
            }
            3 -> {
                val producerScope = scope as ProducerScope<Any?>
                val network = (block as Constraints).requiredNetworkRequest
                // A constraint without a network request has nothing to watch, so the producer
                // channel is closed normally, with a null cause, and the body ends at once.
                if (network == null) {
                    producerScope.close(null)
                    return Unit
                }
                val controller = completer as NetworkRequestConstraintController
                val job = producerScope.launch(block = SimpleActorOffer2(controller, producerScope, null, 7))
                // The job is launched as a child of producerScope. The actor built from that job
                // is what each callback path below is handed.
                val actor = SimpleActor1(4, job, producerScope)
                val connectivityManager: ConnectivityManager = controller.connManager
                val callback = if (Build.VERSION.SDK_INT >= 30) {
                    val sharedCallback: SharedNetworkCallback = SharedNetworkCallback
                    synchronized(SharedNetworkCallback.requestsLock) {
                        val requests = SharedNetworkCallback.requests
                        // Emptiness is read before the put, with both under requestsLock, so only
                        // a caller adding to an empty map registers the shared callback. With two
                        // constraints arriving in turn, the first sees size 0 and registers; the
                        // second sees 1 and only adds its entry.
                        val wantsNetworkCallback = requests.isEmpty()
                        requests.put(network, actor)
                        // The shared callback is registered only for the first request
                        if (wantsNetworkCallback) {
                            Logger.LogcatLogger.get().debug(CONSTRAINTS_TAG, "NetworkRequestConstraintController register shared callback")
                            connectivityManager.registerDefaultNetworkCallback(sharedCallback)
                        }
                    }
                    SharedNetworkCallbackAddCallback2(network, connectivityManager, sharedCallback, 0)
                } else {
                    val individual = IndividualNetworkCallback(actor)
                    // isRegistered becomes true only if registerNetworkCallback returns; the flag
                    // object itself is passed on with the callback.
                    val isRegistered = Ref.BooleanRef()
                    try {
                        Logger.LogcatLogger.get().debug(CONSTRAINTS_TAG, "NetworkRequestConstraintController register callback")
                        connectivityManager.registerNetworkCallback(network, individual)
                        isRegistered.element = true
                    } catch (e: RuntimeException) {
                        // Only an exception whose class name ends in TooManyRequestsException is
                        // absorbed. In that case the actor gets ConstraintsNotMet(7) at once and
                        // the body continues with nothing registered. Any other RuntimeException
                        // propagates and ends the producer.
                        if (!e.javaClass.name.endsWith("TooManyRequestsException")) {
                            throw e
                        }
                        Logger.LogcatLogger.get().debug(CONSTRAINTS_TAG, "NetworkRequestConstraintController couldn't register callback", e)
                        actor.invoke(ConstraintsState.ConstraintsNotMet(7))
                    }
                    SharedNetworkCallbackAddCallback2(isRegistered, connectivityManager, individual, 1)
                }
                val activeCallback = SharedSQLiteStatementStmt2(callback)
                // awaitClose suspends until the producer channel is closed or cancelled and then
                // runs the wrapped callback object, so the registration lasts until the flow's
                // collection ends.
                producerScope.awaitClose(activeCallback)
                Unit
            }
            4 -> {
                val s = block as WorkSpec
                val constraintsFlow = (target as WritableFonts).track(s)
                val listener = WorkConstraintsTrackerListen11(completer as OnConstraintsStateChangedListener, s)
                // collect suspends until the flow that track returned for spec completes or the
                // scope is cancelled. It passes each value to the listener built from completer
                // and spec.
                constraintsFlow.collect(listener)
                Unit
            }
            5 -> {
                val channel = block as SendChannel<Any?>
                // runCatching turns any failure of send, cancellation included, into a Closed
                // result carrying the cause. A successful send gives a result wrapping Unit.
                val failure = runCatching { channel.send(completer) }.exceptionOrNull()
                ChannelResult<Any?>(failure?.let { ChannelResult.Closed(it) } ?: Unit)
            }
            else -> {
                val collector = block as FlowCollector<Any?>
                val flow = completer as ChannelFlow<Any?>
                val context = flow.context
                val operator = flow.capacity
                // A capacity of -3 is replaced with -2 before the channel is made. Any other
                // value, such as 64, passes through unchanged.
                val capacity: Int = if (operator == -3) -2 else operator
                val onBufferOverflow = flow.onBufferOverflow
                val start = CoroutineStart.ATOMIC
                val producerBlock = SimpleActorOffer2(flow, null, 9)
                val channel = Channel<Any?>(capacity, onBufferOverflow)
                // The child context joins the scope's context with the flow's own, so the producer
                // runs under the collecting coroutine's job.
                val child: CoroutineContext = scope.newCoroutineContext(context)
                val producer = ProducerCoroutine(child, channel)
                // ATOMIC start schedules producerBlock in a way that cancellation can't prevent,
                // so the producer begins running even if the scope was cancelled first.
                start(producerBlock, producer, producer)
                // emitAll reads the producer's channel and emits each element to collector until
                // the channel closes. It suspends for the whole life of the producer.
                collector.emitAll(producer)
                Unit
            }
        }
    }
}
