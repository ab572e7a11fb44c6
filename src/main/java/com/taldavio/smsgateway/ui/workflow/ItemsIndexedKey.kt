/*
 * Makes a lazy-list key from an index by looking up that step and passing both to the supplied key
 * function.
 */
package com.taldavio.smsgateway.ui.workflow

import com.taldavio.smsgateway.domain.workflow.WorkflowStep

internal class ItemsIndexedKey(
    private val key: (Int, WorkflowStep) -> Any,
    private val items: List<WorkflowStep>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
