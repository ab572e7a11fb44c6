/*
 * Click action that marks the row's draft as pending deletion by writing it into shared Compose
 * state, and no deletion happens here.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

import com.taldavio.smsgateway.domain.workflow.WorkflowDraft

internal class RequestDeleteLocalDraft(
  private val row: WorkflowListRow.Local,
  private val draftPendingDelete: MutableState<WorkflowDraft?>,
): () -> Unit {
                          override fun invoke() {
                            selectDraftPendingDelete(draftPendingDelete, row.draft)
                          }
                        }

/**
 * Overwrites any draft already pending, so only the latest request is kept.
 */
internal fun selectDraftPendingDelete(state: MutableState<WorkflowDraft?>, draft: WorkflowDraft) {
    state.value = draft
}
