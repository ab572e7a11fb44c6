/*
 * Gives every step the same null content type; indexing the list first makes an out-of-range index
 * throw.
 */
package com.taldavio.smsgateway.ui.workflow

import com.taldavio.smsgateway.domain.workflow.WorkflowStep

internal class ItemsIndexedContentType(
    private val items: List<WorkflowStep>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
