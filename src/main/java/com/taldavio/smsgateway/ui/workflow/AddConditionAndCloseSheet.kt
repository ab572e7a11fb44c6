package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class AddConditionAndCloseSheet(
    private val viewModel: WorkflowEditorViewModel,
    private val sheetOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A null action kind together with isCondition true adds a condition at the chosen
        // insertion target.
        viewModel.addPickedStep(actionKind = null, isCondition = true)
        sheetOpen.value = false
    }
}
