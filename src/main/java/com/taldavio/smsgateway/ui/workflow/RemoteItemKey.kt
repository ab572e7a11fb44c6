package com.taldavio.smsgateway.ui.workflow

/**
 * Lazy list key for a remote row is the item id.
 */
internal object RemoteItemKey: (WorkflowListRow.Remote) -> Any {
        override fun invoke(p1: WorkflowListRow.Remote): Any {
          return p1.item.id
        }
      }
