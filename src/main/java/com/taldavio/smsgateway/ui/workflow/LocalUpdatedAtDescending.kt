/*
 * Orders local workflow rows newest-first by comparing the draft's updatedAt with its operands
 * swapped.
 */
package com.taldavio.smsgateway.ui.workflow

import kotlin.comparisons.compareValues

internal class LocalUpdatedAtDescending : Comparator<WorkflowListRow.Local> {
    override fun compare(o1: WorkflowListRow.Local, o2: WorkflowListRow.Local): Int =
        compareValues(o2.draft.updatedAt, o1.draft.updatedAt)
}
