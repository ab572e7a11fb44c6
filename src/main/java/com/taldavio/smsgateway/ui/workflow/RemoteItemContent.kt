package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Draws one remote row; index must be within items.
 */
private class RemoteItemContent(
  private val items: List<WorkflowListRow.Remote>,
  private val remoteDetail: MutableState<WorkflowListRow.Remote?>,
) {
        @Composable
        fun LazyItemScope.Content(index: Int) {
          val remote = items[index]
          RemoteWorkflowCard(
            item = remote,
            onClick = remember(remote) {
              SelectRemoteDetailAction(
                remote = remote,
                remoteDetail = remoteDetail,
              )
            },
          )
        }
      }
