/*
 * Opens the node picker for adding at the top level: sets the view model's insertion target to
 * InsertionTarget.Root, then sets the shared sheet flag to true.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.domain.workflow.InsertionTarget

internal class OpenNodePickerAtRoot(
    private val viewModel: WorkflowEditorViewModel,
    private val sheetOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.setInsertionTarget(InsertionTarget.Root)
        sheetOpen.value = true
    }
}
