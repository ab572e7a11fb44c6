/*
 * Click action that opens the row's local draft by passing its draft id to onOpenLocalWorkflow.
 */
package com.taldavio.smsgateway.ui.workflow

internal class OpenLocalDraft(
  private val onOpenLocalWorkflow: (String) -> Unit,
  private val row: WorkflowListRow.Local,
): () -> Unit {
              override fun invoke() {
                onOpenLocalWorkflow(row.draft.id)
              }
            }
