/*
 * Renders a scrollable menu of entries grouped under section headings, plus a logout entry that
 * asks for confirmation first. MoreScreen holds the only local state, a flag that the logout row
 * sets and the dialog clears; the dialog is composed only while that flag is true. Each row is
 * drawn by MenuItem, which hands its click to the lambda it is given. Most rows call onNavigate
 * with a Screen destination, the QR row calls onScanQrConnect, and onLogout runs only from the
 * dialog's confirm button. SectionLabel draws the small uppercase headings between groups.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.ui.navigation.Screen
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.Surface
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

/**
 * The opt-in is required because TopAppBar is marked experimental in Material3. The screen
 * performs no navigation or logout itself; the three callbacks are its only effects outside this
 * composable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MoreScreen(
    onNavigate: (Screen) -> Unit,
    onLogout: () -> Unit,
    onScanQrConnect: () -> Unit
) {
    // Starts false, so no dialog shows on first display. Plain remember keeps the flag across
    // recompositions but not across activity recreation, so an open dialog is closed again if the
    // screen is rebuilt.
    var showLogoutConfirm by remember { mutableStateOf(false) }

    if (showLogoutConfirm) {
        // The confirm button clears the flag before calling onLogout, so the dialog is gone even
        // if onLogout leaves this screen. Cancel, a tap outside or back only clears the flag and
        // never logs out.
        AlertDialog(
            onDismissRequest = { showLogoutConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutConfirm = false
                    onLogout()
                }, content = ComposableSingletonsMoreScreenKt.logoutLabel)
            },
            dismissButton = {
                TextButton(onClick = { showLogoutConfirm = false }, content = ComposableSingletonsMoreScreenKt.cancelLabel)
            },
            title = ComposableSingletonsMoreScreenKt.logoutTitle,
            text = ComposableSingletonsMoreScreenKt.logoutMessage,
            containerColor = SurfaceRaised
        )
    }

    // The outer column keeps the app bar fixed at the top while only the inner column scrolls
    // beneath it.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopAppBar(
            title = ComposableSingletonsMoreScreenKt.title,
            colors = TopAppBarDefaults.topAppBarColors(containerColor = SurfaceRaised)
        )

        // Because padding is applied after verticalScroll, the 20 dp padding belongs to the
        // scrolled content and moves with it. spacedBy adds 8 dp between children, so an 8 dp
        // Spacer leaves a 24 dp gap (8 + 8 + 8) between groups, before the next label's own 8 dp
        // top padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            SectionLabel("Automatisation")

            MenuItem(
                icon = Icons.Default.AccountTree,
                label = "Workflows",
                subtitle = "Gérer les workflows automatisés",
                onClick = { onNavigate(Screen.Workflows) }
            )

            MenuItem(
                icon = Icons.AutoMirrored.Filled.MenuBook,
                label = "Guide",
                subtitle = "Documentation et aide",
                onClick = { onNavigate(Screen.Guide) }
            )

            Spacer(Modifier.height(8.dp))
            SectionLabel("Général")

            MenuItem(
                icon = Icons.Default.History,
                label = "Historique",
                subtitle = "Historique d'envoi et de réception des SMS",
                onClick = { onNavigate(Screen.History) }
            )

            // This row passes onScanQrConnect itself instead of a Screen destination, so the
            // caller decides how scanning starts.
            MenuItem(
                icon = Icons.Default.QrCodeScanner,
                label = "Connecter par QR code",
                subtitle = "Scanner le code affiché sur Textyn pour lier cet appareil",
                onClick = onScanQrConnect
            )

            MenuItem(
                icon = Icons.Default.Notifications,
                label = "Push Notifications",
                subtitle = "Gérer les notifications push",
                onClick = { onNavigate(Screen.PushNotifications) }
            )

            MenuItem(
                icon = Icons.Default.Settings,
                label = "Paramètres",
                subtitle = "Profil, appareil et configuration",
                onClick = { onNavigate(Screen.Settings) }
            )

            Spacer(Modifier.height(8.dp))

            // Drawn in the Danger tint with no chevron. Its click only raises the confirmation
            // flag, so onLogout is never called from this row directly.
            MenuItem(
                icon = Icons.AutoMirrored.Filled.ExitToApp,
                label = "Déconnexion",
                subtitle = "Se déconnecter de Textyn",
                tint = Danger,
                showChevron = false,
                onClick = { showLogoutConfirm = true }
            )
        }
    }
}

/**
 * Callers pass normal-case text because it is uppercased here. Kotlin's uppercase() is
 * locale-invariant, so "Général" always renders as "GÉNÉRAL".
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text.uppercase(),
        color = ContentMuted.copy(alpha = 0.6f),
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 1.sp,
        modifier = Modifier.padding(start = 4.dp, bottom = 4.dp, top = 8.dp)
    )
}

/**
 * The tint colours only the leading icon; the label and subtitle keep fixed theme colours. Leaving
 * out tint and showChevron gives a Brand icon with a trailing chevron.
 */
@Composable
private fun MenuItem(
    icon: ImageVector,
    label: String,
    subtitle: String,
    tint: Color = Brand,
    showChevron: Boolean = true,
    onClick: () -> Unit
) {
    // clip comes before background and clickable, so both the fill and the press ripple stay
    // inside the 12 dp rounded shape. padding comes after clickable, so the whole padded card
    // responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Surface)
            .border(1.dp, Stroke, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null description the icon is treated as decorative, so accessibility services
        // rely on the label and subtitle text.
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the text column all width left after the icon, spacer and optional
        // chevron, which pushes the chevron to the right edge.
        Column(Modifier.weight(1f)) {
            Text(
                text = label,
                color = Content,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            Text(
                text = subtitle,
                color = ContentMuted,
                fontSize = 12.sp
            )
        }
        // When the chevron is hidden, the weighted text column expands into the space it would
        // have used.
        if (showChevron) {
            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = ContentMuted, modifier = Modifier.size(20.dp))
        }
    }
}
