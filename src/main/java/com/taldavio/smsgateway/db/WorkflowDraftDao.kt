/*
 * Reads and writes workflow drafts, newest updatedAt first; observeAll re-emits on every table
 * change, while the suspend queries return one snapshot.
 */
package com.taldavio.smsgateway.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkflowDraftDao {
    @Query("SELECT * FROM workflow_drafts ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<WorkflowDraftEntity>>

    @Query("SELECT * FROM workflow_drafts WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): WorkflowDraftEntity?

    @Query("SELECT * FROM workflow_drafts ORDER BY updatedAt DESC")
    suspend fun getAll(): List<WorkflowDraftEntity>

    /**
     * REPLACE deletes any row with the same id, then inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: WorkflowDraftEntity)

    /**
     * Deleting an unknown id does nothing.
     */
    @Query("DELETE FROM workflow_drafts WHERE id = :id")
    suspend fun deleteById(id: String)
}
