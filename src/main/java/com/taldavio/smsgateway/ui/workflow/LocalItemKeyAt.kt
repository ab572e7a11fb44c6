/*
 * Adapts a per-row key function to an index-based lookup, and an index outside items throws.
 */
package com.taldavio.smsgateway.ui.workflow

internal class LocalItemKeyAt(
  private val key: (WorkflowListRow.Local) -> Any?,
  private val items: List<WorkflowListRow.Local>,
): (Int) -> Any? {
        override fun invoke(index: Int): Any? {
          return key(items[index])
        }
    }
