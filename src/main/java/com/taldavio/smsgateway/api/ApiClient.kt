package com.taldavio.smsgateway.api

import android.content.Context
import com.taldavio.smsgateway.utils.PrefsManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients for the gateway server saved in [PrefsManager]; every call carries the API key
 * in the X-API-Key header.
 */
object ApiClient {

    @Volatile
    private var cached: Pair<String, Retrofit>? = null

    private fun retrofit(context: Context): Retrofit =
        retrofit(PrefsManager.getServerUrl(context), PrefsManager.getApiKey(context))

    private fun retrofit(serverUrl: String, apiKey: String): Retrofit {
        val baseUrl = serverUrl.trim().trimEnd('/') + "/"
        val cacheKey = "$baseUrl\n$apiKey"
        cached?.let { (key, retrofit) -> if (key == cacheKey) return retrofit }
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("X-API-Key", apiKey).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { cached = cacheKey to it }
    }

    fun adminService(context: Context): AdminApiService =
        retrofit(context).create(AdminApiService::class.java)

    fun service(context: Context): ApiService =
        retrofit(context).create(ApiService::class.java)

    /** Before login there is no key yet: the address typed on the login screen is used alone. */
    fun loginService(serverUrl: String): ApiService =
        retrofit(serverUrl, "").create(ApiService::class.java)
}
