/*
 * Writes SMS log rows; inserting an existing id replaces that row instead of failing.
 */
package com.taldavio.smsgateway.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface SmsLogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(log: SmsLog)
}
