/*
 * Fills the test output with the lines the view model's simulation returns.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class RunTestSimulation(
    private val viewModel: WorkflowEditorViewModel,
    private val testBranchYes: MutableState<Boolean>,
    private val testLines: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        // The branch flag is read on each call, so the latest toggle applies.
        testLines.value = viewModel.simulateRun(testBranchYes.value)
    }
}
