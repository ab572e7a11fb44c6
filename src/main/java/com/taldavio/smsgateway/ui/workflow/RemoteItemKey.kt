/*
 * Maps a remote row to its item id for use as a list key.
 */
package com.taldavio.smsgateway.ui.workflow

internal object RemoteItemKey: (WorkflowListRow.Remote) -> Any {
        override fun invoke(row: WorkflowListRow.Remote): Any {
          return row.item.id
        }
      }
