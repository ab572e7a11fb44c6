package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.domain.workflow.ActionKind

internal class AddPickedStepAndCloseSheet(
    private val viewModel: WorkflowEditorViewModel,
    private val sheetOpen: MutableState<Boolean>,
) : (ActionKind) -> Unit {
    override fun invoke(kind: ActionKind) {
        // The picked kind goes in as an action, not a condition.
        viewModel.addPickedStep(kind, isCondition = false)
        sheetOpen.value = false
    }
}
