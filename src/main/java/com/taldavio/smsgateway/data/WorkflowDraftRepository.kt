package com.taldavio.smsgateway.data

import android.content.Context

import com.taldavio.smsgateway.db.AppDatabase
import com.taldavio.smsgateway.db.WorkflowDraftEntity
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft
import com.taldavio.smsgateway.domain.workflow.WorkflowDraftJson
import com.taldavio.smsgateway.domain.workflow.WorkflowTemplates

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class WorkflowDraftRepository(context: Context) {
    /**
     * Uses the application context, so the database handle is not tied to the lifetime of
     * whichever context was passed in.
     */
    private val dao = AppDatabase.get(context.applicationContext).workflowDraftDao()

    /**
     * Each emission from the DAO is converted as a whole list, parsing every draft's JSON
     * definition again.
     */
    fun observeDrafts(): Flow<List<WorkflowDraft>> = dao.observeAll().map { list ->
        list.map { it.toDomain() }
    }

    suspend fun getAll(): List<WorkflowDraft> = dao.getAll().map { it.toDomain() }

    suspend fun getById(id: String): WorkflowDraft? = dao.getById(id)?.toDomain()

    suspend fun upsert(draft: WorkflowDraft) {
        dao.upsert(draft.toEntity())
    }

    suspend fun delete(id: String) {
        dao.deleteById(id)
    }

    /**
     * A new draft starts active, with no trigger and no steps, and is saved before it is returned.
     */
    suspend fun createEmpty(name: String = "Nouveau workflow"): WorkflowDraft {
        val draft = WorkflowDraft(
            id = UUID.randomUUID().toString(),
            name = name,
            isActive = true,
            trigger = null,
            rootSteps = emptyList(),
            updatedAt = System.currentTimeMillis(),
        )
        upsert(draft)
        return draft
    }

    suspend fun createFromSmsConversation(phone: String, titleLabel: String): WorkflowDraft {
        val draft = WorkflowTemplates.fromSmsConversation(phone, titleLabel)
        upsert(draft)
        return draft
    }

    /** Copies a stored draft under a new id and returns that id, or null if the source doesn't exist. */
    suspend fun duplicate(sourceId: String): String? {
        val source = getById(sourceId) ?: return null
        val newId = UUID.randomUUID().toString()
        // For example, "Flow" becomes "Flow (copie)", and duplicating "Flow (copie)" keeps that
        // name instead of adding a second suffix; all other fields come from the source.
        val copy = source.copy(
            id = newId,
            name = if (source.name.endsWith(" (copie)")) source.name else "${source.name} (copie)",
            updatedAt = System.currentTimeMillis(),
        )
        upsert(copy)
        return newId
    }

    private fun WorkflowDraftEntity.toDomain(): WorkflowDraft {
        // The first value of the parsed pair is the trigger and the second is the root steps.
        val pair = WorkflowDraftJson.definitionFromJson(definitionJson)
        return WorkflowDraft(
            id = id,
            name = name,
            isActive = isActive,
            trigger = pair.first,
            rootSteps = pair.second,
            updatedAt = updatedAt,
        )
    }

    private fun WorkflowDraft.toEntity(): WorkflowDraftEntity = WorkflowDraftEntity(
        id = id,
        name = name,
        isActive = isActive,
        definitionJson = WorkflowDraftJson.definitionToJson(trigger, rootSteps),
        updatedAt = updatedAt,
    )
}
