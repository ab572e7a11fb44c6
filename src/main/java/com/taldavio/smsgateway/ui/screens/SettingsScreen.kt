package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Success
import com.taldavio.smsgateway.ui.theme.SurfaceRaised
import com.taldavio.smsgateway.utils.PrefsManager

/**
 * The settings that PrefsManager keeps and no other screen edits: server address, API key, device
 * id, and the address of the AI assistant's chat service.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    var serverUrl by remember { mutableStateOf(PrefsManager.getServerUrl(context)) }
    var apiKey by remember { mutableStateOf(PrefsManager.getApiKey(context)) }
    var deviceId by remember { mutableStateOf(PrefsManager.getDeviceId(context)) }
    var aiServiceUrl by remember { mutableStateOf(PrefsManager.getOpenAiBaseUrl(context)) }
    var saved by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("Paramètres", color = Content) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour", tint = Content) } },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = SurfaceRaised),
        )
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Compte : ${PrefsManager.getUserEmail(context)}", color = ContentMuted, fontSize = 14.sp)
            OutlinedTextField(serverUrl, { serverUrl = it; saved = false }, Modifier.fillMaxWidth(), label = { Text("Adresse du serveur") }, singleLine = true)
            OutlinedTextField(apiKey, { apiKey = it; saved = false }, Modifier.fillMaxWidth(), label = { Text("Clé API") }, singleLine = true)
            OutlinedTextField(deviceId, { deviceId = it; saved = false }, Modifier.fillMaxWidth(), label = { Text("Identifiant de l'appareil") }, singleLine = true)
            OutlinedTextField(aiServiceUrl, { aiServiceUrl = it; saved = false }, Modifier.fillMaxWidth(), label = { Text("Adresse du service IA") }, singleLine = true)
            Button(
                onClick = {
                    PrefsManager.save(context, serverUrl, apiKey, deviceId)
                    PrefsManager.setOpenAiBaseUrl(context, aiServiceUrl)
                    saved = true
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Enregistrer") }
            if (saved) Text("Paramètres enregistrés", color = Success, fontSize = 14.sp)
        }
    }
}
