package com.taldavio.smsgateway.ui.workflow

/**
 * Maps a list index to a key; the index must be within items.
 */
internal class LocalItemKeyAt(
  private val key: (WorkflowListRow.Local) -> Any?,
  private val items: List<WorkflowListRow.Local>,
): (Int) -> Any? {
        override fun invoke(p1: Int): Any? {
          return key(items[p1])
        }
    }
