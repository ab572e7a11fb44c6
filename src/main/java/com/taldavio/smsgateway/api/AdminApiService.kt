package com.taldavio.smsgateway.api

import com.taldavio.smsgateway.api.models.ContactDetailResponse
import com.taldavio.smsgateway.api.models.ContactsResponse
import com.taldavio.smsgateway.api.models.SmsLogsResponse
import com.taldavio.smsgateway.api.models.SmsQueueResponse
import com.taldavio.smsgateway.api.models.SmsSendRequest
import com.taldavio.smsgateway.api.models.SmsSendResponse
import com.taldavio.smsgateway.api.models.SmsStats
import com.taldavio.smsgateway.api.models.SmsSyncRequest
import com.taldavio.smsgateway.api.models.SmsSyncResponse
import com.taldavio.smsgateway.api.models.WorkflowExecution
import com.taldavio.smsgateway.api.models.WorkflowItem
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The workspace side of the server: SMS queue, logs and stats, contacts and workflows. A null
 * query value is left out of the URL.
 */
interface AdminApiService {

    @GET("api/sms/stats")
    suspend fun getSmsStats(): SmsStats

    @GET("api/sms/queue")
    suspend fun getSmsQueue(): SmsQueueResponse

    @POST("api/sms/send")
    suspend fun sendSms(@Body body: SmsSendRequest): SmsSendResponse

    @GET("api/sms/logs")
    suspend fun getSmsLogs(
        @Query("limit") limit: Int,
        @Query("direction") direction: String?,
        @Query("status") status: String?,
    ): SmsLogsResponse

    @POST("api/sms/sync")
    suspend fun syncSms(@Body body: SmsSyncRequest): SmsSyncResponse

    @GET("api/contacts")
    suspend fun getContacts(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("search") search: String?,
        @Query("type") type: String,
        @Query("sort") sort: String,
        @Query("has_phone") hasPhone: String?,
        @Query("has_email") hasEmail: String?,
    ): ContactsResponse

    @GET("api/contacts/{id}")
    suspend fun getContactDetail(@Path("id") id: String): ContactDetailResponse

    @GET("api/workflows")
    suspend fun getWorkflows(): List<WorkflowItem>

    @GET("api/workflows/executions")
    suspend fun getWorkflowExecutions(@Query("limit") limit: Int): List<WorkflowExecution>
}
