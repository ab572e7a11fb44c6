/*
 * Request body holding just an email, serialized as its only field.
 */
package com.taldavio.smsgateway.api.models

data class OtpRequestBody(val email: String)
