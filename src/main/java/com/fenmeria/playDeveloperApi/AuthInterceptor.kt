package com.fenmeria.playDeveloperApi

import com.google.auth.oauth2.ServiceAccountCredentials
import com.fenmeria.cloud.dagger.MainApplication

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds a Bearer token for the androidpublisher scope to every outgoing request.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val context = MainApplication.appContext!!
        val assetManager = context.getAssets()
        // Credentials are read from the bundled asset and scoped again on every request; nothing
        // is cached between calls.
        val inputStream = assetManager.open("repos-e37d1-2db51d32a760.json")
        val credentials = inputStream.use { ServiceAccountCredentials.fromStream(it) }
            .createScoped(listOf("https://www.googleapis.com/auth/androidpublisher"))

        // Refresh the token if it's not yet initialized or expired
        credentials.refreshIfExpired()

        // Retrieve the access token
        val token = credentials.getAccessToken().tokenValue

        // Modify the request to include the Authorization header
        val originalRequest = chain.request().newBuilder()
            .addHeader("Authorization", "Bearer $token")
            .build()

        // The rebuilt request carries the original request plus the added header.
        return chain.proceed(originalRequest)
    }
}
