/*
 * Holds an OTP verification reply whose fields are all nullable.
 */
package com.taldavio.smsgateway.api.models

data class OtpVerifyResponse(
    val ok: Boolean?,
    val api_key: String?,
    val device_id: String?,
    val user_id: Int?,
    val email: String?,
    val error: String?
)
