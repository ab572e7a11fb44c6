/*
 * Builds ready-made workflow drafts: a welcome SMS when a user registers, a delayed email
 * follow-up after an incoming SMS, and a per-phone auto-reply drafted from an SMS conversation.
 * Each builder makes new random UUIDs for the draft and its steps, so repeated calls give distinct
 * ids. Each draft is stamped with the current time in milliseconds. The message texts are in
 * French, and placeholders such as {{contact.phone}} are left unresolved here.
 */
package com.taldavio.smsgateway.domain.workflow

import java.util.UUID

object WorkflowTemplates {

    /**
     * A single SendSms action addressed to the contact phone placeholder, triggered by user
     * registration.
     */
    fun welcome(): WorkflowDraft {
        val draftId = UUID.randomUUID().toString()
        val actionId = UUID.randomUUID().toString()
        return WorkflowDraft(
            draftId,
            "Message de bienvenue",
            true,
            WorkflowTriggerType.UserRegistered,
            listOf(
                WorkflowStep.Action(
                    id = actionId,
                    kind = ActionKind.SendSms,
                    sms = SmsActionConfig(
                        "{{contact.phone}}",
                        "Bienvenue ! Merci de nous avoir rejoints.",
                    ),
                ),
            ),
            System.currentTimeMillis(),
        )
    }

    /**
     * A 10-minute delay comes before a SendEmail action addressed to the contact email
     * placeholder, and the trigger is an incoming SMS.
     */
    fun leadFollowUp(): WorkflowDraft = WorkflowDraft(
        UUID.randomUUID().toString(),
        "Relance lead",
        true,
        WorkflowTriggerType.SmsReceived,
        listOf(
            WorkflowStep.Delay(id = UUID.randomUUID().toString(), minutes = 10),
            WorkflowStep.Action(
                id = UUID.randomUUID().toString(),
                kind = ActionKind.SendEmail,
                email = EmailActionConfig(
                    "{{contact.email}}",
                    "Suite à votre message",
                    "Bonjour,\n\nNous revenons vers vous suite à votre prise de contact.\n\nCordialement",
                ),
            ),
        ),
        System.currentTimeMillis(),
    )

    /**
     * Wraps one SendSms reply in a condition that is true only when contact.phone equals the given
     * phone, and the no branch is left empty.
     */
    fun fromSmsConversation(phone: String, titleLabel: String): WorkflowDraft {
        val draftId = UUID.randomUUID().toString()
        val conditionId = UUID.randomUUID().toString()
        val actionId = UUID.randomUUID().toString()
        // A blank label, including one made only of spaces, falls back to the phone. For example,
        // label "  " and phone "+331" give "Workflow · +331".
        val fullTitle = "Workflow · " + (if (titleLabel.isBlank()) phone else titleLabel)
        // Long titles are cut and end with an ellipsis
        val title = if (fullTitle.length > MAX_TITLE_LENGTH) fullTitle.take(77) + "…" else fullTitle
        return WorkflowDraft(
            draftId,
            title,
            true,
            WorkflowTriggerType.SmsReceived,
            listOf(
                WorkflowStep.Condition(
                    conditionId,
                    "contact.phone",
                    ConditionOperator.Equals,
                    phone,
                    listOf(
                        WorkflowStep.Action(
                            id = actionId,
                            kind = ActionKind.SendSms,
                            sms = SmsActionConfig(
                                "{{contact.phone}}",
                                "Réponse automatique (modifiez ce texte).",
                            ),
                        ),
                    ),
                    emptyList(),
                ),
            ),
            System.currentTimeMillis(),
        )
    }

    /**
     * This limit only decides whether to cut, while the cut itself uses the literal 77.
     */
    private const val MAX_TITLE_LENGTH = 80

}
