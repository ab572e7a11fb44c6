package com.taldavio.smsgateway.domain.workflow

/** True when this draft is triggered by an incoming SMS and its first step is a Condition
 * that matches the phone number ("phone" or "contact.phone") for equality against a
 * non-blank value. */
val WorkflowDraft.isContactConversationWorkflow: Boolean
    get() {
        // Only the first root step is checked, so a phone condition placed later does not count.
        // An empty tree is never a conversation workflow.
        if (trigger != WorkflowTriggerType.SmsReceived) return false
        val firstStep = rootSteps.firstOrNull()
        return firstStep is WorkflowStep.Condition &&
            firstStep.field in setOf("phone", "contact.phone") &&
            firstStep.operator == ConditionOperator.Equals &&
            firstStep.value.isNotBlank()
    }
