/*
 * Renders one lazy-list row: a connector line before every row but the first, then the step's
 * block, whose insertion handler shares the view model and sheet flag.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.domain.workflow.WorkflowStep

internal class WorkflowBuildScreenItemsContent(
    private val items: List<WorkflowStep>,
    private val viewModel: WorkflowEditorViewModel,
    private val onConfigureStep: (WorkflowStep) -> Unit,
    private val sheetOpen: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val step = items[index]
        // Index zero gets no connector, so three steps draw two connectors.
        if (index > 0) ConnectorLine()
        StepBlock(
            step,
            0,
            viewModel,
            onConfigureStep,
            InsertionTargetSelected(viewModel, sheetOpen),
        )
    }
}
