package com.taldavio.smsgateway.utils

/**
 * Phone numbers as thread keys and send targets: E.164 with France as the home country.
 */
object PhoneUtils {

    private const val HOME_PREFIX = "+33"

    /**
     * Idempotent. "06 12 34 56 78", "0033612345678" and "+33 6 12 34 56 78" all give
     * "+33612345678"; short codes keep their digits; a sender name made of letters is returned
     * trimmed, so each one stays its own thread.
     */
    fun normalizeToE164(raw: String): String {
        val trimmed = raw.trim()
        if (trimmed.any { it.isLetter() }) return trimmed
        val digits = trimmed.filter { it.isDigit() }
        // Input with no digits at all, such as "+", comes back trimmed and otherwise unchanged.
        if (digits.isEmpty()) return trimmed
        return when {
            trimmed.startsWith("+") -> "+$digits"
            digits.startsWith("00") -> "+" + digits.drop(2)
            // Only exactly ten digits with a leading 0 get +33: "0612" stays "0612".
            digits.length == 10 && digits.startsWith("0") -> HOME_PREFIX + digits.drop(1)
            else -> digits
        }
    }
}
