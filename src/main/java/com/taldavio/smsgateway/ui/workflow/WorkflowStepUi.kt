/*
 * Three extension functions turn a WorkflowStep into what a timeline row shows: an icon, a short
 * title and a one-line summary. Each one switches on the step subtype and, for actions, on
 * ActionKind. The `when` expressions have no else branch, so a new step subtype or ActionKind
 * value won't compile until every function here handles it.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Rule
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.ContactPhone
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Sms
import androidx.compose.ui.graphics.vector.ImageVector

import com.taldavio.smsgateway.domain.workflow.ActionKind
import com.taldavio.smsgateway.domain.workflow.WorkflowStep

/** Icône selon le type d'étape. */
fun WorkflowStep.timelineIcon(): ImageVector =
    when (this) {
        is WorkflowStep.Action -> when (kind) {
            ActionKind.SendSms -> Icons.Default.Sms
            ActionKind.SendEmail -> Icons.Default.AlternateEmail
            ActionKind.SendWhatsApp -> Icons.Default.Call
            ActionKind.SaveContact -> Icons.Default.ContactPhone
        }
        is WorkflowStep.Delay -> Icons.Default.Schedule
        is WorkflowStep.Condition -> Icons.AutoMirrored.Filled.Rule
    }

/** Titre court de la timeline, selon le type d'étape. */
fun WorkflowStep.timelineTitle(): String =
    when (this) {
        is WorkflowStep.Action -> kind.labelFr
        is WorkflowStep.Delay -> "Délai"
        is WorkflowStep.Condition -> "Si (condition)"
    }

/** Résumé d'une ligne dérivé du contenu de l'étape. */
fun WorkflowStep.summaryLine(): String =
    when (this) {
        is WorkflowStep.Action -> when (kind) {
            // Phone numbers and addresses are cut to 40 characters and SMS text to 60, so a
            // 100-character message shows its first 60. take returns the whole string when it is
            // shorter.
            ActionKind.SendSms -> "${sms.phone.take(40)} · ${sms.message.take(60)}"
            ActionKind.SendEmail -> "${email.to.take(40)} · ${email.subject.take(40)}"
            ActionKind.SendWhatsApp -> "${whatsApp.to.take(40)} · ${whatsApp.message.take(40)}"
            // Unlike the other actions, the contact name and phone are shown without truncation.
            ActionKind.SaveContact -> "${saveContact.name} · ${saveContact.phone}"
        }
        is WorkflowStep.Delay -> "$minutes min"
        is WorkflowStep.Condition -> "$field ${operator.labelFr} \"$value\""
    }
