/*
 * Workflow list screen state: either loading, or rows shown alongside refreshing and remote-error
 * flags.
 */
package com.taldavio.smsgateway.ui.workflow

sealed class WorkflowListUiState {
    data object Loading : WorkflowListUiState()

    data class Content(
        val rows: List<WorkflowListRow>,
        val isRefreshing: Boolean,
        val remoteError: Boolean,
    ) : WorkflowListUiState()
}
