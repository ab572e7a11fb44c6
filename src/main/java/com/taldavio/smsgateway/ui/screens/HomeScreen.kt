/*
 * Composes the home dashboard inside a Scaffold. It reads the saved user email once and gets the
 * dashboard state and a sync note callback from rememberTextynDashboardAppState. It passes these,
 * with the caller's callbacks, into TextynDashboardContent. The service switch maps its boolean to
 * the start or stop callback, and contact sync checks permission first.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.taldavio.smsgateway.ui.theme.Background
import com.taldavio.smsgateway.utils.PrefsManager

@Composable
fun HomeScreen(
    onRequestPermissions: () -> Unit,
    onCheckUpdate: () -> Unit,
    onStartService: () -> Unit,
    onStopService: () -> Unit,
    onScanQrConnect: () -> Unit,
    onOpenSmsForTest: () -> Unit,
    onOpenAiAssistant: () -> Unit,
    onCreateWorkflow: () -> Unit,
    isServiceRunning: Boolean
) {
    val context = LocalContext.current
    // Remembered without keys, so a later change to the stored email shows only after this
    // composable re-enters composition.
    val userEmail = remember { PrefsManager.getUserEmail(context) }

    val (state, noteContactsSync) = rememberTextynDashboardAppState(
        isServiceRunning = isServiceRunning,
        onCheckUpdate = onCheckUpdate
    )

    Scaffold(
        containerColor = Background
    ) { paddingValues ->
        TextynDashboardContent(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            userEmail = userEmail,
            state = state,
            onServiceToggle = remember(onStartService, onStopService) {
                // Rebuilt only when either service callback changes, whereas HomePermissionSync
                // below is not remembered and is recreated on every recomposition.
                HomeServiceToggle(
                    onStartService = onStartService,
                    onStopService = onStopService
                )
            },
            onSyncContacts = HomePermissionSync(
                context = context,
                onRequestPermissions = onRequestPermissions,
                noteContactsSync = noteContactsSync
            ),
            onScanQrConnect = onScanQrConnect,
            onOpenSmsForTest = onOpenSmsForTest,
            onCreateWorkflow = onCreateWorkflow,
            onOpenAiAssistant = onOpenAiAssistant
        )
    }
}
