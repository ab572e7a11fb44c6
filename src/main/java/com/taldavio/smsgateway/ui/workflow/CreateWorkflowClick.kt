/*
 * Click handler that launches a coroutine in the given scope to create a draft, then passes the
 * returned string to the callback.
 */
package com.taldavio.smsgateway.ui.workflow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CreateWorkflowClick(
    private val scope: CoroutineScope,
    private val vm: WorkflowListViewModel,
    private val onCreateWorkflow: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            onCreateWorkflow(vm.createDraft())
        }
    }
}
