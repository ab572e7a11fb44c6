/*
 * Editor screen state; the draft stays null and loaded false until set, and insertion starts at
 * the root.
 */
package com.taldavio.smsgateway.ui.workflow

import com.taldavio.smsgateway.domain.workflow.InsertionTarget
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft

data class WorkflowEditorUiState(
    val draft: WorkflowDraft? = null,
    val loaded: Boolean = false,
    val saveError: String? = null,
    val insertionTarget: InsertionTarget = InsertionTarget.Root,
)
