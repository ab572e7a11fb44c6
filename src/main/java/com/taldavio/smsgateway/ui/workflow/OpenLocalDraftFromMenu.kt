/*
 * Menu action that opens the row's local draft directly, passing its draft id to
 * onOpenLocalWorkflow without duplicating it.
 */
package com.taldavio.smsgateway.ui.workflow

internal class OpenLocalDraftFromMenu(
  private val onOpenLocalWorkflow: (String) -> Unit,
  private val row: WorkflowListRow.Local,
): () -> Unit {
                          override fun invoke() {
                            onOpenLocalWorkflow(row.draft.id)
                          }
                        }
