/*
 * Adds a delay step through the view model, then closes the sheet by clearing its shared flag.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class AddDelayAndCloseSheet(
    private val viewModel: WorkflowEditorViewModel,
    private val sheetOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.addDelay()
        sheetOpen.value = false
    }
}
