package com.taldavio.smsgateway.ui

import com.taldavio.smsgateway.ui.screens.mapTechnicalErrorToUserMessage
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorMessageTest {

    @Test
    fun technicalErrorsBecomeShortFrenchMessages() {
        // Null and blank give empty text; 401, 404 and 5xx have their own wording, and other codes
        // show the number. Timeouts, a missing scheme and unreachable hosts are recognised, and
        // anything else gets a generic message.
        val cases = mapOf(
            null to "",
            " " to "",
            "HTTP 401 Client Error" to "Clé API refusée par le serveur : reconnectez cet appareil.",
            "HTTP 404 Not Found" to "Service introuvable : vérifiez l'adresse du serveur.",
            "HTTP 502 Bad Gateway" to "Le serveur rencontre un problème. Réessayez plus tard.",
            "HTTP 429 Too Many Requests" to "Le serveur a refusé la demande (HTTP 429).",
            "timeout" to "Le serveur met trop de temps à répondre. Réessayez.",
            "Expected URL scheme 'http' or 'https' but no scheme was found for /" to "Adresse du serveur non configurée.",
            "Unable to resolve host \"sms.example.org\"" to "Serveur injoignable : vérifiez la connexion réseau et l'adresse du serveur.",
            "Failed to connect to /127.0.0.1:9" to "Serveur injoignable : vérifiez la connexion réseau et l'adresse du serveur.",
            "IllegalStateException" to "Impossible de charger les données du serveur.",
        )
        // The raw text is the assertion message, naming the failing case.
        cases.forEach { (raw, expected) -> assertEquals(raw, expected, mapTechnicalErrorToUserMessage(raw)) }
    }
}
