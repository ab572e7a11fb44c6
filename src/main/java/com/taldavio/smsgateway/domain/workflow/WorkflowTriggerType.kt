/*
 * Lists the events that can start a workflow and gives each one a French title, a French
 * description and a Material icon for display. All three properties are recomputed on every access
 * through a when over the constant.
 */
package com.taldavio.smsgateway.domain.workflow

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Http
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.ui.graphics.vector.ImageVector

enum class WorkflowTriggerType {
    UserRegistered,
    SmsReceived,
    Webhook,
    Scheduled,
    Manual;

    /**
     * These when expressions have no else branch, so a new constant fails to compile until
     * titleFr, descriptionFr and icon each map it.
     */
    val titleFr: String
        get() = when (this) {
            UserRegistered -> "Utilisateur inscrit"
            SmsReceived -> "SMS reçu"
            Webhook -> "Webhook"
            Scheduled -> "Planifié"
            Manual -> "Manuel"
        }

    val descriptionFr: String
        get() = when (this) {
            UserRegistered -> "Lorsqu’un nouveau contact s’inscrit"
            SmsReceived -> "À la réception d’un SMS sur l’appareil"
            Webhook -> "Déclenché par un appel HTTP entrant"
            Scheduled -> "Exécution récurrente ou à une date"
            Manual -> "Lancement depuis l’application"
        }

    /**
     * Icons come from Icons.Default, the filled Material set imported above.
     */
    val icon: ImageVector
        get() = when (this) {
            UserRegistered -> Icons.Default.PersonAdd
            SmsReceived -> Icons.Default.Sms
            Webhook -> Icons.Default.Http
            Scheduled -> Icons.Default.CalendarMonth
            Manual -> Icons.Default.TouchApp
        }
}
