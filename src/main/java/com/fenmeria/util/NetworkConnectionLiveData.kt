/*
 * Publishes whether the device is online as a LiveData<Boolean>, watching connectivity only while
 * the LiveData has active observers. create must be called first to set connectivityManager;
 * onActive seeds the value and registers a callback, and onInactive unregisters it.
 */
package com.fenmeria.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData

class NetworkConnectionLiveData : LiveData<Boolean>() {
    lateinit var connectivityManager: ConnectivityManager
    lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback


    fun create(context: Context?): NetworkConnectionLiveData {
        connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return this
    }

    override fun onActive() {
        super.onActive()


        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // The first value comes from the current active network, before any callback fires.
        postValue(activeNetworkInfo != null && activeNetworkInfo.isConnected)
        // API 24 and later follow the system default network; older versions listen to any
        // cellular or Wi-Fi network that matches the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each activation builds a new callback, so the one unregistered in onInactive is
            // never registered again.
            connectivityManagerCallback = newNetworkCallback()
            connectivityManager.registerDefaultNetworkCallback(connectivityManagerCallback)
        } else {
            connectivityManagerCallback = newNetworkCallback()
            val builder = NetworkRequest.Builder()
            connectivityManager.registerNetworkCallback(
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                    connectivityManagerCallback)
        }
    }

    /**
     * Posts true when a network becomes available and false when it is lost.
     */
    private fun newNetworkCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                postValue(true)
            }

            override fun onLost(network: Network) {
                postValue(false)
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }
}
