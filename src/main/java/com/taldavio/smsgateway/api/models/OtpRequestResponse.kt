/*
 * Reply where ok and error may each be null.
 */
package com.taldavio.smsgateway.api.models

data class OtpRequestResponse(val ok: Boolean?, val error: String?)
