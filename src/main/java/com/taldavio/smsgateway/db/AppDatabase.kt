/*
 * Holds one shared Room database for SMS logs and workflow drafts, built on first request and
 * upgraded from version 1 by adding the draft table.
 */
package com.taldavio.smsgateway.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [SmsLog::class, WorkflowDraftEntity::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun smsLogDao(): SmsLogDao
    abstract fun workflowDraftDao(): WorkflowDraftDao

    companion object {
        @Volatile private var inst: AppDatabase? = null
        fun get(context: Context): AppDatabase =
            inst ?: synchronized(this) {
                inst ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "textyn_sms_gateway.db"
                ).addMigrations(MIGRATION_1_2).build().also { inst = it }
            }
    }
}
