/*
 * Duplicates the row's local draft in a coroutine launched on the given scope, then opens the copy
 * by its new id.
 */
package com.taldavio.smsgateway.ui.workflow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DuplicateAndOpenLocalDraft(
  private val scope: CoroutineScope,
  private val vm: WorkflowListViewModel,
  private val row: WorkflowListRow.Local,
  private val onOpenLocalWorkflow: (String) -> Unit,
): () -> Unit {
              override fun invoke() {
                scope.launch {
                  // A null id from duplicateLocal ends the coroutine without opening anything.
                  val newId = vm.duplicateLocal(row.draft.id) ?: return@launch
                  onOpenLocalWorkflow(newId)
                }
              }
            }
