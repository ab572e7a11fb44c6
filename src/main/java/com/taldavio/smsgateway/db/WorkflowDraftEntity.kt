/*
 * A stored workflow draft; its definition is a JSON string and updatedAt drives the DAO's
 * newest-first order.
 */
package com.taldavio.smsgateway.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "workflow_drafts")
data class WorkflowDraftEntity(
    @PrimaryKey val id: String,
    val name: String,
    val isActive: Boolean,
    val definitionJson: String,
    val updatedAt: Long
)
