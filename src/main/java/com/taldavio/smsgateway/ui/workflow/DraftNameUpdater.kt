/*
 * Passes each edited name from the text field to the view model's updateDraftName.
 */
package com.taldavio.smsgateway.ui.workflow

internal class DraftNameUpdater(
    private val viewModel: WorkflowEditorViewModel,
) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.updateDraftName(name)
    }
}
