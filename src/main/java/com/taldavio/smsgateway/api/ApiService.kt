package com.taldavio.smsgateway.api

import com.taldavio.smsgateway.api.models.FcmTokenRequest
import com.taldavio.smsgateway.api.models.FcmTokenResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The device side of the server: what this phone, as the gateway, sends and pulls.
 */
interface ApiService {

    @POST("api/sms/fcm-token")
    suspend fun postFcmToken(@Body body: FcmTokenRequest): FcmTokenResponse
}
