package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.OtpRequestBody
import com.taldavio.smsgateway.api.models.OtpVerifyBody
import com.taldavio.smsgateway.ui.theme.Background
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.utils.PrefsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Login by e-mail code: the server sends a code to the address, and the verified code gives this
 * device its API key and id.
 */
@Composable
fun LoginScreen(onLoggedIn: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The server address is prefilled from saved settings. Each request uses the text as typed,
    // without trimming.
    var serverUrl by remember { mutableStateOf(PrefsManager.getServerUrl(context)) }
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var codeSent by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // busy is set before launching so the buttons disable at once. It is reset after the block
    // whether the block succeeds or throws.
    fun call(block: suspend () -> Unit) {
        busy = true
        error = null
        scope.launch {
            try {
                block()
            } catch (e: Exception) {
                error = mapTechnicalErrorToUserMessage(e.message ?: e.javaClass.simpleName)
            }
            busy = false
        }
    }

    Column(
        Modifier.fillMaxSize().background(Background).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Connexion", color = Content, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("Recevez un code par e-mail pour relier ce téléphone à votre compte.", color = ContentMuted, fontSize = 14.sp)
        OutlinedTextField(serverUrl, { serverUrl = it }, Modifier.fillMaxWidth(), label = { Text("Adresse du serveur") }, singleLine = true)
        // The address is locked once a code is sent, so the code is verified against the address
        // it went to.
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("Adresse e-mail") }, singleLine = true, enabled = !codeSent)
        if (codeSent) {
            OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), label = { Text("Code reçu") }, singleLine = true)
            Button(
                onClick = {
                    call {
                        val res = withContext(Dispatchers.IO) {
                            // The e-mail and code are trimmed before sending.
                            ApiClient.loginService(serverUrl).verifyOtp(OtpVerifyBody(email.trim(), code.trim()))
                        }
                        // Login succeeds only when ok is true and an API key is present. A null ok
                        // counts as failure.
                        if (res.ok == true && !res.api_key.isNullOrBlank()) {
                            // The server's e-mail is saved in preference to the typed one. A
                            // missing device id is saved empty.
                            PrefsManager.saveLogin(context, serverUrl, res.api_key, res.device_id.orEmpty(), res.email ?: email)
                            onLoggedIn()
                        } else {
                            // The server's own error text is shown when it gives one.
                            error = res.error ?: "Code invalide"
                        }
                    }
                },
                enabled = !busy && code.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Se connecter") }
        } else {
            Button(
                onClick = {
                    if (email.isBlank()) {
                        error = "Saisissez votre adresse e-mail."
                    } else {
                        call {
                            val res = withContext(Dispatchers.IO) {
                                ApiClient.loginService(serverUrl).requestOtp(OtpRequestBody(email.trim()))
                            }
                            // Only ok == true moves on to the code step. Any other reply shows an
                            // error.
                            if (res.ok == true) codeSent = true else error = res.error ?: "Envoi du code impossible"
                        }
                    }
                },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Recevoir un code") }
        }
        error?.let { Text(it, color = Danger, fontSize = 14.sp) }
    }
}
