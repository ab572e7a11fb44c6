/*
 * Merges locally stored workflow drafts with workflows fetched from the admin API into one list,
 * newest first. A remote refresh writes three private flows for loading, error and rows. These are
 * combined with the repository's draft flow, so any change to them re-emits a Content state. The
 * first fetch starts in init. Draft actions go straight to the repository and reach the UI only
 * through observeDrafts.
 */
package com.taldavio.smsgateway.ui.workflow

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.WorkflowExecution
import com.taldavio.smsgateway.data.WorkflowDraftRepository
import com.taldavio.smsgateway.domain.workflow.WorkflowTemplates
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkflowListViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = WorkflowDraftRepository(application)

    private val remoteLoading = MutableStateFlow(false)
    private val remoteError = MutableStateFlow(false)
    private val remoteRows = MutableStateFlow<List<WorkflowListRow.Remote>>(emptyList())

    /**
     * Stays Loading until all four flows have emitted. WhileSubscribed(5000) keeps the upstream
     * running for five seconds after the last collector leaves.
     */
    val uiState: StateFlow<WorkflowListUiState> = combine(
        repository.observeDrafts(),
        remoteRows,
        remoteLoading,
        remoteError
    ) { drafts, remote, loading, hasRemoteError ->
        val localRows = drafts.map { WorkflowListRow.Local(it) }
        // Remote rows with a missing or unparsable createdAt get key 0, so they sink below every
        // dated row.
        val merged = (localRows + remote).sortedByDescending { row -> sortKey(row) }
        WorkflowListUiState.Content(
            rows = merged,
            isRefreshing = loading,
            remoteError = hasRemoteError
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), WorkflowListUiState.Loading)

    init {
        refreshRemote()
    }

    // Local drafts sort by last update, remote workflows by creation time.
    private fun sortKey(row: WorkflowListRow): Long = when (row) {
        is WorkflowListRow.Local -> row.draft.updatedAt
        is WorkflowListRow.Remote -> row.item.createdAt?.let { parseRoughTime(it) } ?: 0L
    }

    /**
     * Any string that Instant.parse rejects maps to 0 instead of failing the whole list.
     */
    private fun parseRoughTime(s: String): Long = try {
        Instant.parse(s).toEpochMilli()
    } catch (_: Throwable) {
        0L
    }

    fun refreshRemote() {
        viewModelScope.launch {
            remoteLoading.value = true
            // The error is cleared at the start, so a retry hides the old failure while loading.
            remoteError.value = false
            try {
                val api = ApiClient.adminService(getApplication())
                val list = withContext(Dispatchers.IO) { api.getWorkflows() }
                // Only the latest 50 executions are fetched, so a workflow with no run among them
                // gets a null label.
                val execs = withContext(Dispatchers.IO) { api.getWorkflowExecutions(limit = 50) }
                val lastByWf = lastExecutionLabels(execs)
                remoteRows.value = list.map { wf ->
                    WorkflowListRow.Remote(wf, lastByWf[wf.id])
                }
            } catch (e: Exception) {
                // On failure, remoteRows keeps its previous value, and the old remote rows stay
                // visible with the error flag set.
                remoteError.value = true
            } finally {
                remoteLoading.value = false
            }
        }
    }

    /**
     * Keeps, for each workflowId, the execution with the greatest startedAt. Executions without a
     * workflowId are skipped. If the kept execution has no startedAt, its label becomes a dash.
     */
    private fun lastExecutionLabels(execs: List<WorkflowExecution>): Map<String, String> {
        val map = mutableMapOf<String, WorkflowExecution>()
        for (e in execs) {
            val id = e.workflowId ?: continue
            val previous = map[id]
            if (previous == null || compareStarted(e, previous) > 0) {
                map[id] = e
            }
        }
        return map.mapValues { (_, e) ->
            e.startedAt ?: "\u2014"
        }
    }

    /**
     * Compares the timestamps as plain strings. A null in a yields -1, so with two nulls the
     * earlier entry is kept. A null only in b yields 1, so a dated run replaces an undated one.
     */
    private fun compareStarted(a: WorkflowExecution, b: WorkflowExecution): Int {
        val sa = a.startedAt ?: return -1
        val sb = b.startedAt ?: return 1
        return sa.compareTo(sb)
    }

    suspend fun createDraft(): String = repository.createEmpty().id

    suspend fun duplicateLocal(sourceId: String): String? = repository.duplicate(sourceId)

    suspend fun insertTemplateWelcome() {
        repository.upsert(WorkflowTemplates.welcome())
    }

    suspend fun insertTemplateLeadFollowUp() {
        repository.upsert(WorkflowTemplates.leadFollowUp())
    }

    suspend fun deleteLocal(id: String) {
        repository.delete(id)
    }
}
