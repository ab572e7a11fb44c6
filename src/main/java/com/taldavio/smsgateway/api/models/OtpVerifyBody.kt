/*
 * Request body pairing an email with the code to be checked.
 */
package com.taldavio.smsgateway.api.models

data class OtpVerifyBody(val email: String, val code: String)
