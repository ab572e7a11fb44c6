package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

private class AddRootStepAndCloseSheet(
    private val viewModel: WorkflowEditorViewModel,
    private val sheetOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A null action kind together with captureFailurePath true marks this as the root step
        // insertion.
        viewModel.addPickedStep(actionKind = null, captureFailurePath = true)
        sheetOpen.value = false
    }
}
