/*
 * Handles a chosen insertion point by storing the target in the view model, then setting the
 * shared sheet flag to true.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.domain.workflow.InsertionTarget

internal class InsertionTargetSelected(
    private val viewModel: WorkflowEditorViewModel,
    private val sheetOpen: MutableState<Boolean>,
) : (InsertionTarget) -> Unit {
    override fun invoke(target: InsertionTarget) {
        viewModel.setInsertionTarget(target)
        sheetOpen.value = true
    }
}
