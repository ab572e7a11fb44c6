/*
 * Adapts a per-row content type function to an index-based lookup over remote rows, and the index
 * must lie within items.
 */
package com.taldavio.smsgateway.ui.workflow

internal class RemoteItemContentTypeAt(
  private val contentType: (WorkflowListRow.Remote) -> Any?,
  private val items: List<WorkflowListRow.Remote>,
): (Int) -> Any? {
        override fun invoke(index: Int): Any? {
          return contentType(items[index])
        }
    }
