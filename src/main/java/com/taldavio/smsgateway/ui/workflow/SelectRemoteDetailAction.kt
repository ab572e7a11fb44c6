/*
 * Click action that stores its remote row in the shared remoteDetail state, where readers of that
 * state can observe the selection.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.runtime.MutableState

internal class SelectRemoteDetailAction(
  private val remote: WorkflowListRow.Remote,
  private val remoteDetail: MutableState<WorkflowListRow.Remote?>,
): () -> Unit {
                          override fun invoke() {
                            selectRemoteDetail(remoteDetail, remote)
                          }
                        }

/**
 * Replaces any row selected before.
 */
internal fun selectRemoteDetail(state: MutableState<WorkflowListRow.Remote?>, remote: WorkflowListRow.Remote) {
    state.value = remote
}
