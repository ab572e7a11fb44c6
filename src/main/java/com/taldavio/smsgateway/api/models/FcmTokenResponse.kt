/*
 * Reply to a token upload, where both ok and message may be null.
 */
package com.taldavio.smsgateway.api.models

data class FcmTokenResponse(
    val ok: Boolean? = null,
    val message: String? = null,
)
