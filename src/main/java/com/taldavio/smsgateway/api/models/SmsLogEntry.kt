package com.taldavio.smsgateway.api.models

import com.google.gson.annotations.SerializedName

/**
 * Player name fields default to null when the log entry carries no player.
 */
data class SmsLogEntry(
    val id: String,
    val direction: String,
    @SerializedName("phone_number") val phoneNumber: String,
    val message: String,
    val status: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("player_first") val playerFirst: String? = null,
    @SerializedName("player_last") val playerLast: String? = null
) {
    /** Player first and last name joined, or null if both are missing or blank */
    val playerName: String?
        get() {
            // Example: first "Ana", last blank gives "Ana"; both null gives null.
            val parts = listOfNotNull(playerFirst, playerLast).filter { it.isNotBlank() }
            return if (parts.isEmpty()) null else parts.joinToString(" ")
        }
}
