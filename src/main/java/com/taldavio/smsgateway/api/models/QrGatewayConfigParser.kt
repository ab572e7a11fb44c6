package com.taldavio.smsgateway.api.models

import android.net.Uri
import com.google.gson.Gson

object QrGatewayConfigParser {
    private val gson = Gson()

    fun parse(raw: String): QrGatewayConfig? {
        val uri = Uri.parse(raw.trim())
        if (!uri.scheme.equals("textyn", ignoreCase = true)) return null
        if (!uri.host.equals("config", ignoreCase = true)) return null

        // getQueryParameter already decodes the value once, so a plus or percent sign in the JSON
        // stays as it is.
        val decoded = uri.getQueryParameter("data") ?: return null
        return runCatching { gson.fromJson(decoded, QrGatewayConfig::class.java) }
            .getOrNull()
            ?.takeIf(QrGatewayConfig::isValid)
    }
}
