/*
 * Confirms a pending local-draft delete: it clears the shared pending-delete state, then deletes
 * that draft by id in a coroutine.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WorkflowListDeleteConfirm(
    private val pending: WorkflowDraft,
    private val scope: CoroutineScope,
    private val draftPendingDelete: MutableState<WorkflowDraft?>,
    private val vm: WorkflowListViewModel,
) : () -> Unit {
    override fun invoke() {
        val id = pending.id
        // Clearing the state first is fine because the id was already taken from the captured
        // draft.
        draftPendingDelete.value = null
        scope.launch { vm.deleteLocal(id) }
    }
}
