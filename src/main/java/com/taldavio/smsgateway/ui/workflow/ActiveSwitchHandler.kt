/*
 * Forwards each toggle of the active switch to the view model's setActive with the new value.
 */
package com.taldavio.smsgateway.ui.workflow

internal class ActiveSwitchHandler(
    private val viewModel: WorkflowEditorViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.setActive(value)
    }
}
