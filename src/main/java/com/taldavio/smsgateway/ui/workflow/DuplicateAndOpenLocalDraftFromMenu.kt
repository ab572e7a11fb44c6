/*
 * Menu action that launches a coroutine on the given scope to duplicate the row's local draft and
 * then open the copy.
 */
package com.taldavio.smsgateway.ui.workflow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DuplicateAndOpenLocalDraftFromMenu(
  private val scope: CoroutineScope,
  private val vm: WorkflowListViewModel,
  private val row: WorkflowListRow.Local,
  private val onOpenLocalWorkflow: (String) -> Unit,
): () -> Unit {
                          override fun invoke() {
                            scope.launch {
                              // duplicateLocal is awaited here, and if it returns null,
                              // onOpenLocalWorkflow is never called.
                              val newId = vm.duplicateLocal(row.draft.id) ?: return@launch
                              onOpenLocalWorkflow(newId)
                            }
                          }
                        }
