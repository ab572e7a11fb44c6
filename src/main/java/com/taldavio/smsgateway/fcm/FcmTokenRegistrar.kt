/*
 * Fetches this device's Firebase Cloud Messaging token and registers it with the configured
 * server, reporting a success flag and a message. sync checks login and Firebase setup, then asks
 * Firebase for the token asynchronously. It hands the token to registerTokenWithServer on an IO
 * coroutine and delivers the result to the optional callback on the Main dispatcher.
 * registerTokenWithServer reads and writes the sync state kept in PrefsManager, which lets it skip
 * a network call when the token is unchanged.
 */
package com.taldavio.smsgateway.fcm

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.FcmTokenRequest
import com.taldavio.smsgateway.utils.PrefsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Enregistre le token FCM auprès du serveur Textyn.
 */
object FcmTokenRegistrar {

    private const val TAG = "FcmTokenRegistrar"

    /**
     * Returns at once; every outcome, including early refusals, reaches onResult only through a
     * coroutine launched in scope, so a cancelled scope drops the callback.
     */
    fun sync(
        context: Context,
        scope: CoroutineScope,
        onResult: ((Boolean, String) -> Unit)? = null,
    ) {
        // The application context is captured by the Firebase listener and the IO coroutine, which
        // may outlive the caller's context.
        val app = context.applicationContext
        if (!PrefsManager.isLoggedIn(app)) {
            scope.launch(Dispatchers.Main) { onResult?.invoke(false, "Non connecté") }
            return
        }
        // With no FirebaseApp initialised, FirebaseMessaging.getInstance() would not work, so this
        // returns before calling it.
        if (FirebaseApp.getApps(app).isEmpty()) {
            Log.w(TAG, "FCM ignoré : Firebase non initialisé")
            scope.launch(Dispatchers.Main) {
                onResult?.invoke(false, "Notifications push indisponibles (Firebase non configuré)")
            }
            return
        }

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                val msg = task.exception?.message ?: "FCM indisponible"
                Log.w(TAG, "token fetch failed", task.exception)
                scope.launch(Dispatchers.Main) { onResult?.invoke(false, msg) }
                return@addOnCompleteListener
            }
            val token = task.result
            if (token.isNullOrBlank()) {
                scope.launch(Dispatchers.Main) { onResult?.invoke(false, "Token vide") }
                return@addOnCompleteListener
            }
            // The network call runs on IO; only the callback switches back to Main.
            scope.launch(Dispatchers.IO) {
                val (ok, message) = registerTokenWithServer(app, token)
                withContext(Dispatchers.Main) { onResult?.invoke(ok, message) }
            }
        }
    }

    /**
     * Returns (success, message) and records the outcome in PrefsManager on every path except the
     * unchanged-token shortcut, which only reads it.
     */
    suspend fun registerTokenWithServer(app: Context, token: String): Pair<Boolean, String> {
        val server = PrefsManager.getServerUrl(app)
        val apiKey = PrefsManager.getApiKey(app)
        if (server.isBlank() || apiKey.isBlank()) {
            PrefsManager.saveFcmSyncState(app, "", false, "Configuration manquante")
            return false to "Configuration manquante"
        }

        val lastToken = PrefsManager.getFcmLastRegisteredToken(app)
        // Skips the request when this exact token is already marked registered, replaying the
        // stored message.
        if (lastToken == token && PrefsManager.isFcmTokenRegistered(app)) {
            val cached = PrefsManager.getFcmLastSyncMessage(app).ifBlank { "Déjà enregistré" }
            return true to cached
        }

        val deviceId = PrefsManager.getDeviceId(app)
        return try {
            val api = ApiClient.service(app)
            val res = api.postFcmToken(
                FcmTokenRequest(deviceId = deviceId, token = token),
            )
            // A missing ok counts as success: null gives true, and only an explicit false gives
            // false.
            val ok = res.ok != false
            val text = when {
                !res.message.isNullOrBlank() -> res.message
                ok -> "Enregistré sur le serveur"
                else -> "Refusé par le serveur"
            }
            // The token is stored only on success, so after a refusal the shortcut above cannot
            // match and the next call posts again.
            PrefsManager.saveFcmSyncState(app, if (ok) token else "", ok, text)
            ok to text
        } catch (e: HttpException) {
            val msg = "HTTP ${e.code()} — l’endpoint api/sms/fcm-token doit être exposé côté Textyn"
            Log.e(TAG, "postFcmToken http ${e.code()}", e)
            PrefsManager.saveFcmSyncState(app, "", false, msg)
            false to msg
        } catch (e: Exception) {
            val msg = e.message ?: "Erreur réseau"
            Log.e(TAG, "postFcmToken", e)
            PrefsManager.saveFcmSyncState(app, "", false, msg)
            false to msg
        }
    }
}
