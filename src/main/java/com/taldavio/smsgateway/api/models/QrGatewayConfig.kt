/*
 * Holds the gateway url, key and id read from a QR code.
 */
package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

data class QrGatewayConfig(
    @SerializedName("url") val url: String?,
    @SerializedName("key") val key: String?,
    @SerializedName("id") val id: String?
) {
    /**
     * True only when all three fields are non-null and not blank.
     */
    fun isValid(): Boolean = !url.isNullOrBlank() &&
        !key.isNullOrBlank() &&
        !id.isNullOrBlank()
}
