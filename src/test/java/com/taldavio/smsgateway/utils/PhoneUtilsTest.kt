package com.taldavio.smsgateway.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class PhoneUtilsTest {

    @Test
    fun numbersBecomeE164WithFranceAsHome() {
        // Short codes and sender names pass through unchanged, trimmed; empty stays empty.
        val cases = mapOf(
            "06 12 34 56 78" to "+33612345678",
            "+33 6 12-34.56 78" to "+33612345678",
            "0033612345678" to "+33612345678",
            "+1 (555) 123-4567" to "+15551234567",
            "36179" to "36179",
            " AMAZON " to "AMAZON",
            "" to "",
        )
        for ((raw, expected) in cases) {
            assertEquals(raw, expected, PhoneUtils.normalizeToE164(raw))
            // Normalizing a result again must not change it.
            assertEquals("idempotent: $raw", expected, PhoneUtils.normalizeToE164(expected))
        }
    }
}
