/*
 * Cancels a pending local-draft delete by clearing the shared pending state and leaves the draft
 * itself untouched.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft

internal class WorkflowListDismissDelete(
    private val draftPendingDelete: MutableState<WorkflowDraft?>,
) : () -> Unit {
    override fun invoke() {
        draftPendingDelete.value = null
    }
}
