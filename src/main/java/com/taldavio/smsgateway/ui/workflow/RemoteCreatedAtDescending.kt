/*
 * Orders remote rows newest-created first by comparing createdAt as text with swapped operands; a
 * null createdAt becomes empty and sorts last.
 */
package com.taldavio.smsgateway.ui.workflow

import kotlin.comparisons.compareValues

internal class RemoteCreatedAtDescending : Comparator<WorkflowListRow.Remote> {
    override fun compare(o1: WorkflowListRow.Remote, o2: WorkflowListRow.Remote): Int =
        compareValues(o2.item.createdAt.orEmpty(), o1.item.createdAt.orEmpty())
}
