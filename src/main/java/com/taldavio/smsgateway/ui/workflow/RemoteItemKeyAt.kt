/*
 * Adapts a per-row key function to an index-based lookup over the remote rows it was built with.
 */
package com.taldavio.smsgateway.ui.workflow

internal class RemoteItemKeyAt(
  private val key: (WorkflowListRow.Remote) -> Any?,
  private val items: List<WorkflowListRow.Remote>,
): (Int) -> Any? {
        override fun invoke(index: Int): Any? {
          return key(items[index])
        }
    }
