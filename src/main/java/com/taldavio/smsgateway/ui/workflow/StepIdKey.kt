/*
 * Keys each step by its id alone; the index argument is ignored.
 */
package com.taldavio.smsgateway.ui.workflow

import com.taldavio.smsgateway.domain.workflow.WorkflowStep

internal object StepIdKey : (Int, WorkflowStep) -> Any {
    override fun invoke(index: Int, s: WorkflowStep): Any = s.id
}
