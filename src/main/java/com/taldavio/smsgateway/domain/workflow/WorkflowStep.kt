/*
 * Describes workflow steps as a closed tree of three kinds: an action, a condition whose yes and
 * no branches hold further steps, and a delay. Every step has an id, and most other fields have
 * defaults.
 */
package com.taldavio.smsgateway.domain.workflow

sealed class WorkflowStep {
    abstract val id: String

    /**
     * An action carries a default-constructed config for every channel at once, and kind names
     * which action it is.
     */
    data class Action(
        override val id: String,
        val kind: ActionKind,
        val sms: SmsActionConfig = SmsActionConfig(),
        val email: EmailActionConfig = EmailActionConfig(),
        val whatsApp: WhatsAppActionConfig = WhatsAppActionConfig(),
        val saveContact: SaveContactConfig = SaveContactConfig(),
    ) : WorkflowStep()

    /**
     * By default a condition tests the message body with Contains against an empty value, and both
     * branches are empty.
     */
    data class Condition(
        override val id: String,
        val field: String = "message.body",
        val operator: ConditionOperator = ConditionOperator.Contains,
        val value: String = "",
        val yesSteps: List<WorkflowStep> = emptyList(),
        val noSteps: List<WorkflowStep> = emptyList(),
    ) : WorkflowStep()

    data class Delay(
        override val id: String,
        val minutes: Int = 5,
    ) : WorkflowStep()
}
