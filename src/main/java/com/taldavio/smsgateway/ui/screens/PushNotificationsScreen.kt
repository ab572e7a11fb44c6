/*
 * Shows whether this device may post notifications and whether its push token is confirmed by the
 * server, lets the user resend the token, and opens the system notification settings. One integer,
 * refresh, is the key for three remembered reads (permission, registration flag, last sync
 * message), so bumping it after a sync makes all three re-read at once. The resend button sets
 * syncing, calls FcmTokenRegistrar.sync and, in its callback, clears syncing, bumps refresh and
 * sets a one-line result message. SectionTitle and SettingsCard give each block the same heading
 * style and rounded card frame.
 */
package com.taldavio.smsgateway.ui.screens

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.taldavio.smsgateway.fcm.FcmTokenRegistrar
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.ContentSecondary
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.Surface
import com.taldavio.smsgateway.ui.theme.SurfaceRaised
import com.taldavio.smsgateway.utils.PrefsManager

/**
 * Asking for the notification permission is left to the caller through onRequestPostNotifications;
 * the permission value shown here is re-read only when refresh changes or the screen is composed
 * anew.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PushNotificationsScreen(
    onBack: () -> Unit,
    onRequestPostNotifications: () -> Unit
) {
    val context = LocalContext.current
    // This scope is cancelled when the screen leaves composition, and it is the scope handed to
    // the sync call.
    val scope = rememberCoroutineScope()

    // Only changes to this counter matter, not its value; each change, for example 0 to 1 after a
    // sync, forces the keyed remember blocks below to recompute.
    var refresh by remember { mutableIntStateOf(0) }
    // True while a sync is running; it both disables the resend button and makes its click handler
    // return early.
    var syncing by remember { mutableStateOf(false) }
    // Null means no result line is shown; it is cleared at the start of each sync and set again in
    // the callback.
    var syncToast by remember { mutableStateOf<String?>(null) }

    // Re-read whenever a sync completes (refresh is bumped).
    val notifGranted = remember(refresh) {
        // Before Android 13 there is no runtime notification permission, so the value is true
        // without any check on those versions.
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
    }
    // Read from stored preferences rather than asked of the server, so it reflects the last result
    // saved there.
    val tokenRegistered = remember(refresh) {
        PrefsManager.isFcmTokenRegistered(context)
    }
    // A blank value hides the grey detail line further down.
    val lastSyncMessage = remember(refresh) {
        PrefsManager.getFcmLastSyncMessage(context)
    }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("Notifications push") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Retour",
                        tint = Content
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = SurfaceRaised
            )
        )

        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                "Recevez des alertes Textyn sur cet appareil. " +
                    "Le token est envoyé au serveur pour vous adresser des notifications.",
                color = ContentSecondary,
                fontSize = 14.sp
            )

            SectionTitle("Permission")
            SettingsCard {
                Text(
                    if (notifGranted) {
                        "Notifications autorisées"
                    } else {
                        "Les notifications ne sont pas autorisées (Android 13+)"
                    },
                    color = Content,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                // The request button appears only on Android 13 or later and only while the
                // permission is missing; on older versions notifGranted is already true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notifGranted) {
                    Spacer(Modifier.height(12.dp))
                    Button(
                        onClick = onRequestPostNotifications,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = Brand)
                    ) {
                        Text("Autoriser les notifications")
                    }
                }
            }

            SectionTitle("État")
            SettingsCard {
                Text(
                    if (tokenRegistered) {
                        "Token enregistré sur le serveur"
                    } else {
                        "Token pas encore confirmé par le serveur"
                    },
                    color = Content,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                // Blank or whitespace-only messages are skipped, so no empty line and spacer are
                // drawn.
                if (lastSyncMessage.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        lastSyncMessage,
                        color = ContentMuted,
                        fontSize = 12.sp
                    )
                }
                syncToast?.let { msg ->
                    Spacer(Modifier.height(8.dp))
                    Text(msg, color = ContentSecondary, fontSize = 12.sp)
                }
                Spacer(Modifier.height(12.dp))
                // The click handler checks syncing as well as the button being disabled, so a
                // second tap made before recomposition cannot start a second sync.
                OutlinedButton(
                    onClick = {
                        if (syncing) return@OutlinedButton
                        syncing = true
                        syncToast = null
                        FcmTokenRegistrar.sync(context, scope) { ok, err ->
                            syncing = false
                            // Bumping refresh makes the permission, registration flag and last
                            // message re-read, so the card shows the saved state after this sync.
                            refresh++
                            syncToast = when {
                                ok -> "Synchronisation réussie"
                                err != null -> err
                                else -> "Échec de la synchronisation"
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !syncing
                ) {
                    Text(if (syncing) "Synchronisation…" else "Renvoyer le token au serveur")
                }
            }

            SectionTitle("Système")
            SettingsCard {
                OutlinedButton(
                    onClick = {
                        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                            // The package name tells the system settings screen which app's
                            // notification page to open.
                            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        }
                        context.startActivity(intent)
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Paramètres Android — notifications")
                }
            }
        }
    }
}

/**
 * Internal rather than private, so other screens in this module can use the same heading style.
 */
@Composable
internal fun SectionTitle(text: String) {
    Text(
        text,
        color = ContentSecondary,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * Modifier order matters here: clip comes before background so the fill follows the 16dp rounded
 * shape, the border is drawn with the same shape, and padding comes last so the content sits 16dp
 * inside the border.
 */
@Composable
private fun SettingsCard(content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Surface)
            .border(1.dp, Stroke, shape)
            .padding(16.dp)
    ) { content() }
}
