/*
 * Adapts a per-row content type function to an index-based lookup over a fixed list of local rows.
 */
package com.taldavio.smsgateway.ui.workflow

internal class LocalItemContentTypeAt(
  private val contentType: (WorkflowListRow.Local) -> Any?,
  private val items: List<WorkflowListRow.Local>,
): (Int) -> Any? {
        override fun invoke(index: Int): Any? {
          return contentType(items[index])
        }
    }
