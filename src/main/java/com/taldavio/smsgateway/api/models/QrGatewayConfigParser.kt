package com.taldavio.smsgateway.api.models

import android.net.Uri
import com.google.gson.Gson
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object QrGatewayConfigParser {
    private val gson = Gson()

    fun parse(raw: String): QrGatewayConfig? {
        val uri = Uri.parse(raw.trim())
        if (!uri.scheme.equals("textyn", ignoreCase = true)) return null
        if (!uri.host.equals("config", ignoreCase = true)) return null

        val encodedData = uri.getQueryParameter("data") ?: return null
        // Decoding again after getQueryParameter means a literal plus in the JSON turns into a
        // space.
        val decoded = runCatching {
            URLDecoder.decode(encodedData, StandardCharsets.UTF_8.name())
        }.getOrNull() ?: return null
        return runCatching { gson.fromJson(decoded, QrGatewayConfig::class.java) }
            .getOrNull()
            ?.takeIf(QrGatewayConfig::isValid)
    }
}
