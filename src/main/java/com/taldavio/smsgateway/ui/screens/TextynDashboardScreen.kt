package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.SimCard
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.Success
import com.taldavio.smsgateway.ui.theme.Surface
import com.taldavio.smsgateway.ui.theme.SurfaceRaised
import com.taldavio.smsgateway.ui.theme.Warning

/**
 * The home dashboard: the gateway switch, the configuration progress, one status row per part of
 * the setup, the friendly error, and the quick actions.
 */
@Composable
fun TextynDashboardContent(
    modifier: Modifier,
    userEmail: String,
    state: AppState,
    onServiceToggle: (Boolean) -> Unit,
    onSyncContacts: () -> Unit,
    onScanQrConnect: () -> Unit,
    onOpenSmsForTest: () -> Unit,
    onCreateWorkflow: () -> Unit,
    onOpenAiAssistant: () -> Unit,
) {
    val statusRows = listOf(
        StatusLine(DashboardActivityItem(Icons.Default.Cloud, "API"), if (state.apiConnected) "Connectée" else "Hors ligne", !state.apiConnected),
        StatusLine(DashboardActivityItem(Icons.Default.SimCard, "SIM"), state.simStatusLabel, false),
        StatusLine(
            DashboardActivityItem(Icons.Default.People, "Contacts"),
            if (state.contactsSynced) "Synchronisés" else "À synchroniser",
            !state.contactsSynced,
            onSyncContacts,
        ),
        StatusLine(DashboardActivityItem(Icons.Default.PhoneAndroid, "Téléphone"), if (state.phoneConnected) "Connecté" else "Hors ligne", !state.phoneConnected),
        StatusLine(DashboardActivityItem(Icons.Default.Sms, "SMS envoyés aujourd'hui"), state.smsSentToday.toString(), false),
    )
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(bottom = DashboardTokens.ListBottomPadding),
        verticalArrangement = Arrangement.spacedBy(DashboardTokens.SpaceSm),
    ) {
        item {
            Row(
                Modifier.fillMaxWidth().padding(DashboardTokens.SpaceLg),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(DashboardTokens.HeaderAvatar).clip(CircleShape).background(Brand),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(userEmail.take(1).uppercase(), color = Content, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(DashboardTokens.SpaceMd))
                Column {
                    Text("Bonjour", color = ContentMuted, fontSize = 13.sp)
                    Text(userEmail, color = Content, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        item {
            DashboardCard(DashboardTokens.CornerHero) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Passerelle SMS", color = Content, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(
                            if (state.gatewayActive) "Active : les SMS du serveur partent de ce téléphone" else "Arrêtée",
                            color = if (state.gatewayActive) Success else ContentMuted,
                            fontSize = 13.sp,
                        )
                    }
                    Switch(checked = state.gatewayActive, onCheckedChange = onServiceToggle)
                }
                Spacer(Modifier.height(DashboardTokens.SpaceMd))
                Text("Configuration ${state.configurationCompletedCount}/3", color = ContentMuted, fontSize = 13.sp)
                Spacer(Modifier.height(DashboardTokens.SpaceXs))
                LinearProgressIndicator(
                    progress = { state.configurationCompletedCount / 3f },
                    modifier = Modifier.fillMaxWidth().height(DashboardTokens.ProgressHeight).clip(CircleShape),
                    color = Brand,
                    trackColor = SurfaceRaised,
                )
            }
        }
        if (state.userVisibleError.isNotBlank()) {
            item {
                Text(
                    state.userVisibleError,
                    color = Danger,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .padding(horizontal = DashboardTokens.SpaceLg)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(DashboardTokens.CornerSmall))
                        .background(Danger.copy(alpha = 0.12f))
                        .padding(DashboardTokens.SpaceSm),
                )
            }
        }
        items(statusRows) { StatusRow(it) }
        item(content = ComposableSingletonsTextynDashboardScreenKt.sectionSpacer)
        item(content = ComposableSingletonsTextynDashboardScreenKt.quickActionsTitle)
        item {
            Column(
                Modifier.padding(horizontal = DashboardTokens.SpaceLg),
                verticalArrangement = Arrangement.spacedBy(DashboardTokens.SpaceSm),
            ) {
                Button(
                    onClick = onOpenSmsForTest,
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsTextynDashboardScreenKt.sendSmsLabel,
                )
                OutlinedButton(
                    onClick = onCreateWorkflow,
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsTextynDashboardScreenKt.createWorkflowLabel,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(DashboardTokens.SpaceSm)) {
                    QuickTile(Icons.Default.QrCodeScanner, "Scanner un QR code", onScanQrConnect, Modifier.weight(1f))
                    QuickTile(Icons.Default.People, "Synchroniser les contacts", onSyncContacts, Modifier.weight(1f))
                    QuickTile(Icons.Default.AutoAwesome, "Assistant IA", onOpenAiAssistant, Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Turns the raw text of a failed call into a short French message; no error gives "".
 */
fun mapTechnicalErrorToUserMessage(raw: String?): String {
    if (raw.isNullOrBlank()) return ""
    val text = raw.lowercase()
    val httpCode = Regex("http (\\d{3})").find(text)?.groupValues?.get(1)?.toInt()
    return when {
        httpCode == 401 || httpCode == 403 -> "Clé API refusée par le serveur : reconnectez cet appareil."
        httpCode == 404 -> "Service introuvable : vérifiez l'adresse du serveur."
        httpCode != null && httpCode >= 500 -> "Le serveur rencontre un problème. Réessayez plus tard."
        httpCode != null -> "Le serveur a refusé la demande (HTTP $httpCode)."
        "timeout" in text || "timed out" in text -> "Le serveur met trop de temps à répondre. Réessayez."
        "url scheme" in text || "base url" in text -> "Adresse du serveur non configurée."
        listOf("unable to resolve host", "connect", "network")
            .any { it in text } -> "Serveur injoignable : vérifiez la connexion réseau et l'adresse du serveur."
        else -> "Impossible de charger les données du serveur."
    }
}

@Composable
private fun DashboardCard(corner: Dp, content: @Composable () -> Unit) {
    Column(
        Modifier
            .padding(horizontal = DashboardTokens.SpaceLg)
            .fillMaxWidth()
            .clip(RoundedCornerShape(corner))
            .background(Surface)
            .border(DashboardTokens.BorderThin, Stroke, RoundedCornerShape(corner))
            .padding(DashboardTokens.CardInnerPadding),
    ) { content() }
}

/** One status row of the dashboard; a part not yet working is drawn in the warning colour. */
private data class StatusLine(
    val item: DashboardActivityItem,
    val value: String,
    val needsAttention: Boolean,
    val onClick: (() -> Unit)? = null,
)

@Composable
private fun StatusRow(line: StatusLine) {
    val (item, value, needsAttention, onClick) = line
    DashboardCard(DashboardTokens.CornerCard) {
        Row(
            Modifier.then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(item.icon, contentDescription = null, tint = Brand)
            Spacer(Modifier.width(DashboardTokens.SpaceMd))
            Text(item.title, color = Content, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Text(value, color = if (needsAttention) Warning else ContentMuted, fontSize = 14.sp)
        }
    }
}

@Composable
private fun QuickTile(icon: ImageVector, label: String, onClick: () -> Unit, modifier: Modifier) {
    Column(
        modifier
            .heightIn(min = DashboardTokens.QuickTileMinHeight)
            .clip(RoundedCornerShape(DashboardTokens.CornerAction))
            .background(Surface)
            .border(DashboardTokens.BorderThin, Stroke, RoundedCornerShape(DashboardTokens.CornerAction))
            .clickable(onClick = onClick)
            .padding(DashboardTokens.SpaceSm),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Icon(icon, contentDescription = null, tint = Brand, modifier = Modifier.size(DashboardTokens.SpaceLg))
        Spacer(Modifier.height(DashboardTokens.SpaceXs))
        Text(label, color = Content, fontSize = 12.sp)
    }
}
