package com.taldavio.smsgateway.api

import com.taldavio.smsgateway.api.models.ConfirmRequest
import com.taldavio.smsgateway.api.models.ContactsSyncRequest
import com.taldavio.smsgateway.api.models.ContactsSyncResponse
import com.taldavio.smsgateway.api.models.FcmTokenRequest
import com.taldavio.smsgateway.api.models.FcmTokenResponse
import com.taldavio.smsgateway.api.models.InboundSmsRequest
import com.taldavio.smsgateway.api.models.InboundSmsResponse
import com.taldavio.smsgateway.api.models.OtpRequestBody
import com.taldavio.smsgateway.api.models.OtpRequestResponse
import com.taldavio.smsgateway.api.models.OtpVerifyBody
import com.taldavio.smsgateway.api.models.OtpVerifyResponse
import com.taldavio.smsgateway.api.models.PendingSmsItem
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The device side of the server: what this phone, as the gateway, sends and pulls.
 */
interface ApiService {

    @POST("api/sms/fcm-token")
    suspend fun postFcmToken(@Body body: FcmTokenRequest): FcmTokenResponse

    @GET("api/sms/pending")
    suspend fun getPendingSms(@Query("device_id") deviceId: String): List<PendingSmsItem>

    @POST("api/sms/confirm")
    suspend fun confirmSms(@Body body: ConfirmRequest)

    @POST("api/sms/inbound")
    suspend fun postInboundSms(@Body body: InboundSmsRequest): InboundSmsResponse

    @POST("api/contacts/sync")
    suspend fun syncContacts(@Body body: ContactsSyncRequest): ContactsSyncResponse

    @POST("api/auth/otp/request")
    suspend fun requestOtp(@Body body: OtpRequestBody): OtpRequestResponse

    @POST("api/auth/otp/verify")
    suspend fun verifyOtp(@Body body: OtpVerifyBody): OtpVerifyResponse
}
