/*
 * A row of sms_logs recording one message, keyed by a caller-chosen string id; retryCount defaults
 * to 0 and errorMessage to null.
 */
package com.taldavio.smsgateway.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sms_logs")
data class SmsLog(
    @PrimaryKey val id: String,
    val direction: String,
    val phoneNumber: String,
    val message: String,
    val status: String,
    val timestamp: Long,
    val retryCount: Int = 0,
    val errorMessage: String? = null
)
