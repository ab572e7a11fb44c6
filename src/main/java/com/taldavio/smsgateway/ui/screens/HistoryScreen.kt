/*
 * Shows the SMS history screen: it loads log entries from the admin API and lists them, with
 * direction and status filters. HistoryScreen holds the loaded logs, a loading flag, a refresh
 * counter and two filter states. A LaunchedEffect keyed on the counter and both filters fetches
 * again whenever any of them changes, and the lazy list draws a spinner, an empty state or one row
 * per entry from that state. The filter state holders are passed whole to the filter and
 * empty-state items, HistoryLogItem draws each entry, and HistoryStatusChip maps a status string
 * to a colour.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.SmsLogEntry
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.ContentSecondary
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.Success
import com.taldavio.smsgateway.ui.theme.Surface
import com.taldavio.smsgateway.ui.theme.SurfaceRaised
import com.taldavio.smsgateway.ui.theme.Warning
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Screen entry point; onBack is only wired to the top bar's back arrow, and all data state lives
 * in remembered values here, so leaving the composition discards it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Starts empty and is replaced only when a fetch succeeds, so a failed reload keeps the last
    // successful list.
    var logs by remember { mutableStateOf<List<SmsLogEntry>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // Only its changes matter: incrementing it from the refresh button restarts the LaunchedEffect
    // below even when the filters are unchanged.
    var refreshKey by remember { mutableIntStateOf(0) }
    // The holder itself is kept, not just its value, so it can be handed to the filter and
    // empty-state items while the delegated value below serves as an effect key.
    val directionState = remember { mutableStateOf<String?>(null) } // null = all
    val directionFilter by directionState
    // Set by the "Échoués" chip; null means every status.
    val statusState = remember { mutableStateOf<String?>(null) }
    val statusFilter by statusState

    // A change to any key cancels the running fetch and starts a new one; for example, switching
    // filter mid-request abandons the old request, so stale results for the previous filter are
    // never assigned.
    LaunchedEffect(refreshKey, directionFilter, statusFilter) {
        // The list is not cleared here, so existing rows stay visible while a reload is in flight.
        loading = true
        try {
            val service = ApiClient.adminService(context)
            // The network call runs on the IO dispatcher so it doesn't block the main thread that
            // recomposes the UI.
            val response = withContext(Dispatchers.IO) {
                fetchHistoryResponse(service, directionFilter, statusFilter)
            }
            logs = response.items
        } catch (e: CancellationException) {
            // Rethrown so that cancellation from a key change or from leaving the screen
            // propagates, instead of being swallowed by the generic catch below.
            throw e
        } catch (e: Exception) {
            // On failure the previous list stays shown
        }
        // Reached after success or an ordinary failure; after cancellation it is skipped, and the
        // restarted effect sets loading to true again anyway.
        loading = false
    }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(stringResource(R.string.nav_history)) },
            navigationIcon = {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour") }
            },
            actions = {
                IconButton(onClick = { refreshKey++ }) { Icon(Icons.Filled.Refresh, contentDescription = "Actualiser") }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = SurfaceRaised)
        )

        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item { Spacer(Modifier.height(8.dp)) }

            // Filter tabs
            item(content = HistoryFiltersItem(directionState, statusState))

            // The spinner appears only when there is nothing else to show; a refresh over existing
            // rows gives no visual loading cue.
            if (loading && logs.isEmpty()) {
                item {
                    Box(Modifier.fillMaxWidth().padding(40.dp), Alignment.Center) {
                        CircularProgressIndicator(color = Brand)
                    }
                }
            }

            // Also shown when the first load fails, because logs stays empty and loading ends
            // false; no separate error message exists.
            if (!loading && logs.isEmpty()) {
                item(content = HistoryEmptyItem(directionState))
            }

            // Index-based items overload; the key and content type for each position are derived
            // from the same logs list that supplies the row content.
            items(
                logs.size,
                key = HistoryItemKeyAt(HistoryLogIdKey, logs),
                contentType = HistoryItemContentTypeAt(HistoryItemDefaultContentType, logs),
                itemContent = HistoryLogItemContent(logs),
            )

            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}

/**
 * Empty-list placeholder; "outbound" and "inbound" pick a direction-specific title, and any other
 * value, null included, gets the general title.
 */
@Composable
internal fun HistoryEmptyState(filter: String?) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Outlined.ChatBubbleOutline,
            contentDescription = null,
            Modifier.size(48.dp),
            tint = ContentMuted
        )
        Spacer(Modifier.height(12.dp))
        Text(
            when (filter) {
                "outbound" -> "Aucun SMS envoyé"
                "inbound" -> "Aucun SMS reçu"
                else -> "Aucun SMS dans l'historique"
            },
            color = Content,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Les messages apparaîtront ici après envoi ou réception.",
            color = ContentMuted,
            fontSize = 13.sp
        )
    }
}

/**
 * Card for one log entry: a direction badge on the left, then name or number with a status chip,
 * the message preview and the raw timestamp.
 */
@Composable
internal fun HistoryLogItem(log: SmsLogEntry) {
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Surface)
            .border(1.dp, Stroke, RoundedCornerShape(12.dp))
            .padding(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Direction icon
        val isOutbound = log.direction == "outbound"
        // Only the exact string "outbound" counts as sent; any other direction value, unexpected
        // ones included, is drawn as received.
        Box(
            Modifier.size(32.dp).clip(CircleShape)
                .background(if (isOutbound) Brand.copy(alpha = 0.15f) else Success.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                if (isOutbound) Icons.AutoMirrored.Filled.CallMade
                else Icons.AutoMirrored.Filled.CallReceived,
                contentDescription = null,
                Modifier.size(16.dp),
                tint = if (isOutbound) Brand else Success
            )
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                // Falls back to the phone number when there is no player name.
                Text(
                    log.playerName ?: log.phoneNumber,
                    color = Content,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                HistoryStatusChip(log.status)
            }
            // The number gets its own line only when the name took the title, so it is never shown
            // twice.
            if (log.playerName != null) {
                Text(
                    log.phoneNumber,
                    color = ContentMuted,
                    fontSize = 11.sp
                )
            }
            Spacer(Modifier.height(4.dp))
            // Previews at most 120 characters: a 150-character message shows its first 120 plus
            // "…", while one of exactly 120 gets no ellipsis. maxLines can still cut the text
            // further.
            Text(
                log.message.take(120) + if (log.message.length > 120) "…" else "",
                color = ContentSecondary,
                fontSize = 12.sp,
                maxLines = 3
            )
            Spacer(Modifier.height(4.dp))
            // Displayed exactly as received, with no date parsing or formatting.
            Text(
                log.createdAt,
                color = ContentMuted,
                fontSize = 11.sp
            )
        }
    }
}

/**
 * Maps known status strings to colour groups; any unknown status is drawn in the muted colour.
 */
@Composable
private fun HistoryStatusChip(status: String) {
    val color = when (status) {
        "delivered", "sent" -> Success
        "failed", "error" -> Danger
        "queued", "pending" -> Warning
        else -> ContentMuted
    }
    // Only the first character is capitalised, so "delivered" becomes "Delivered", and an empty
    // status stays empty.
    Text(
        status.replaceFirstChar { it.uppercase() },
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(color.copy(alpha = 0.12f))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = color,
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold
    )
}
