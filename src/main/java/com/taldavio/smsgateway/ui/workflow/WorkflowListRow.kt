/*
 * One row of the workflow list: either a local draft or a remote item with an optional
 * last-execution label.
 */
package com.taldavio.smsgateway.ui.workflow

import com.taldavio.smsgateway.api.models.WorkflowItem
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft

sealed class WorkflowListRow {
    data class Local(val draft: WorkflowDraft) : WorkflowListRow()

    data class Remote(
        val item: WorkflowItem,
        val lastExecutionLabel: String?,
    ) : WorkflowListRow()
}
