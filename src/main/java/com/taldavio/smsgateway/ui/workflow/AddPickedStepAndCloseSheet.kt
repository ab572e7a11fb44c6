package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.domain.workflow.ActionKind

private class AddPickedStepAndCloseSheet(
    private val viewModel: WorkflowEditorViewModel,
    private val sheetOpen: MutableState<Boolean>,
) : (ActionKind) -> Unit {
    override fun invoke(kind: ActionKind) {
        // Picked actions go in without recording a failure path, unlike the root-step variant.
        viewModel.addPickedStep(kind, captureFailurePath = false)
        sheetOpen.value = false
    }
}
