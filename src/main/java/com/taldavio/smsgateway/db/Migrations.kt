/*
 * Upgrades schema 1 to 2 by creating the workflow draft table, whose columns must match
 * WorkflowDraftEntity for Room's post-migration schema check.
 */
package com.taldavio.smsgateway.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The Boolean isActive is stored as INTEGER 0 or 1.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `workflow_drafts` (
                `id` TEXT NOT NULL,
                `name` TEXT NOT NULL,
                `isActive` INTEGER NOT NULL,
                `definitionJson` TEXT NOT NULL,
                `updatedAt` INTEGER NOT NULL,
                PRIMARY KEY(`id`)
            )
            """.trimIndent()
        )
    }
}
