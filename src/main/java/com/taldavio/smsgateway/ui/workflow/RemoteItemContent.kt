/*
 * Builds the item content lambda for remote rows, where each index renders a RemoteWorkflowCard
 * whose click stores that row in remoteDetail.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun RemoteItemContent(
  items: List<WorkflowListRow.Remote>,
  remoteDetail: MutableState<WorkflowListRow.Remote?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
        run {
          val remote = items[index]
          RemoteWorkflowCard(
            row = remote,
            onClick = remember(remote) {
              SelectRemoteDetailAction(
                remote = remote,
                remoteDetail = remoteDetail,
              )
            },
          )
        }
      }
