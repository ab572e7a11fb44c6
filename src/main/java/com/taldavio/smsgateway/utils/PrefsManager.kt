/*
 * Keeps the gateway's settings and small status values in one SharedPreferences instance that is
 * built lazily, once per process, and shared by every accessor. Each getter reads with a fixed
 * fallback value, and most setters trim their input before writing asynchronously with apply.
 * saveLogin writes the server address, key, device id and email together and sets the logged-in
 * flag. logout removes those values along with the sync, push-token and assistant entries, and
 * sets the flag back to false. Per-thread seen dates are stored under a prefix joined to the
 * normalized phone string and only ever move forward.
 */
package com.taldavio.smsgateway.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object PrefsManager {
    private const val PREFS       = "taldavio_gateway_enc"
    /**
     * Names a separate file used only when the encrypted store cannot be built, so values written
     * to one file are not visible through the other.
     */
    private const val PLAIN_FALLBACK = "taldavio_gateway_plain"
    private const val K_URL       = "server_url"
    private const val K_KEY       = "api_key"
    private const val K_DEVICE    = "device_id"
    /**
     * Stored and returned in place of a blank device id, so getDeviceId never yields an empty
     * string.
     */
    private const val DEFAULT_DEVICE = "device_not_configured"
    private const val K_EMAIL     = "user_email"
    private const val K_LOGGED_IN = "logged_in"
    private const val K_CONTACTS_SYNC_STATUS = "contacts_sync_status"
    private const val K_FCM_LAST_REGISTERED_TOKEN = "fcm_last_registered_token"
    private const val K_FCM_LAST_SYNC_OK = "fcm_last_sync_ok"
    private const val K_FCM_LAST_SYNC_MESSAGE = "fcm_last_sync_message"
    private const val K_AI_ENABLED = "ai_assistant_enabled"
    private const val K_AI_MODE = "ai_assistant_mode"
    private const val K_AI_RELATION_TYPE = "ai_relation_type"
    private const val K_OPENAI_API_KEY = "openai_api_key"
    private const val K_OPENAI_BASE_URL = "openai_base_url"

    /** Préfixe clé : date max (ms) déjà vue pour un fil (normalizedPhone). */
    private const val K_SMS_SEEN_UPTO_PREFIX = "sms_seen_upto_"
    private const val TAG = "PrefsManager"

    /**
     * Volatile so that the unlocked first read in prefs sees an instance published by another
     * thread.
     */
    @Volatile
    private var prefsInstance: SharedPreferences? = null

    /**
     * This is double-checked lazy initialization: the fast path returns the cached instance
     * without locking, and the second check inside the lock makes two racing first callers build
     * only one instance. The application context is used so the cached object does not hold the
     * caller's context.
     */
    private fun prefs(context: Context): SharedPreferences {
        prefsInstance?.let { return it }
        synchronized(this) {
            prefsInstance?.let { return it }
            val appCtx = context.applicationContext
            val createdPrefs = try {
                val mk = MasterKey.Builder(appCtx)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
                EncryptedSharedPreferences.create(
                    appCtx,
                    PREFS,
                    mk,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (t: Throwable) {
                // Keystore ou master key indisponible : repli sur des prefs en clair plutôt que de crasher.
                Log.e(TAG, "EncryptedSharedPreferences indisponible (Keystore / sauvegarde), fallback clair", t)
                appCtx.getSharedPreferences(PLAIN_FALLBACK, Context.MODE_PRIVATE)
            }
            // The instance is cached whichever branch produced it, so after a fallback the process
            // keeps using the plain file and construction is not retried.
            prefsInstance = createdPrefs
            return createdPrefs
        }
    }

    fun getServerUrl(context: Context): String {
        return prefs(context).getString(K_URL, "") ?: ""
    }

    fun getApiKey(context: Context): String {
        return prefs(context).getString(K_KEY, "") ?: ""
    }

    fun getDeviceId(context: Context): String {
        // trim and orEmpty turn a missing, null or whitespace-only value into "", which ifEmpty
        // then replaces. For example, a stored "  " comes back as DEFAULT_DEVICE.
        val raw = prefs(context).getString(K_DEVICE, "")?.trim().orEmpty()
        return raw.ifEmpty { DEFAULT_DEVICE }
    }

    /**
     * Writes the same three values as saveLogin but leaves the email and the logged-in flag
     * untouched.
     */
    fun save(context: Context, serverUrl: String, apiKey: String, deviceId: String) {
        prefs(context).edit()
            .putString(K_URL, serverUrl.trim())
            .putString(K_KEY, apiKey.trim())
            .putString(K_DEVICE, deviceId.trim().ifEmpty { DEFAULT_DEVICE })
            .apply()
    }

    fun isLoggedIn(context: Context): Boolean =
        prefs(context).getBoolean(K_LOGGED_IN, false)

    fun getUserEmail(context: Context): String =
        prefs(context).getString(K_EMAIL, "") ?: ""

    fun saveLogin(context: Context, serverUrl: String, apiKey: String, deviceId: String, email: String) {
        prefs(context).edit()
            .putString(K_URL,       serverUrl.trim())
            .putString(K_KEY,       apiKey.trim())
            .putString(K_DEVICE,    deviceId.trim().ifEmpty { DEFAULT_DEVICE })
            .putString(K_EMAIL,     email.trim())
            .putBoolean(K_LOGGED_IN, true)
            .apply()
    }

    fun logout(context: Context) {
        // All removals and the flag go into one edit, so they are applied together in memory
        // before being persisted in the background.
        prefs(context).edit()
            .remove(K_URL).remove(K_KEY).remove(K_DEVICE).remove(K_EMAIL)
            .putBoolean(K_LOGGED_IN, false)
            .remove(K_CONTACTS_SYNC_STATUS)
            .remove(K_FCM_LAST_REGISTERED_TOKEN)
            .remove(K_FCM_LAST_SYNC_OK)
            .remove(K_FCM_LAST_SYNC_MESSAGE)
            .remove(K_AI_ENABLED)
            .remove(K_AI_MODE)
            .remove(K_AI_RELATION_TYPE)
            .remove(K_OPENAI_API_KEY)
            .apply()
    }

    fun getAiAssistantEnabled(context: Context): Boolean =
        prefs(context).getBoolean(K_AI_ENABLED, false)

    fun setAiAssistantEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(K_AI_ENABLED, enabled).apply()
    }

    fun getAiAssistantMode(context: Context): String =
        prefs(context).getString(K_AI_MODE, "suggestion") ?: "suggestion"

    fun setAiAssistantMode(context: Context, mode: String) {
        // A blank mode is stored as "suggestion", the same value the getter uses as its default,
        // so the stored mode is never empty.
        prefs(context).edit().putString(K_AI_MODE, mode.trim().ifEmpty { "suggestion" }).apply()
    }

    fun getAiRelationType(context: Context): String =
        prefs(context).getString(K_AI_RELATION_TYPE, "friend") ?: "friend"

    fun setAiRelationType(context: Context, relation: String) {
        // A blank relation falls back to "friend", matching the getter's default.
        prefs(context).edit().putString(K_AI_RELATION_TYPE, relation.trim().ifEmpty { "friend" }).apply()
    }

    fun getOpenAiApiKey(context: Context): String =
        prefs(context).getString(K_OPENAI_API_KEY, "") ?: ""

    fun setOpenAiApiKey(context: Context, key: String) {
        prefs(context).edit().putString(K_OPENAI_API_KEY, key.trim()).apply()
    }

    /** Address of the chat-completions service; the real one unless the settings point elsewhere. */
    fun getOpenAiBaseUrl(context: Context): String =
        prefs(context).getString(K_OPENAI_BASE_URL, null)?.ifBlank { null } ?: "https://api.openai.com/"

    /**
     * A blank url is stored as "", and the getter's ifBlank maps that to null, so reads fall back
     * to the default address.
     */
    fun setOpenAiBaseUrl(context: Context, url: String) {
        prefs(context).edit().putString(K_OPENAI_BASE_URL, url.trim()).apply()
    }

    fun getFcmLastRegisteredToken(context: Context): String =
        prefs(context).getString(K_FCM_LAST_REGISTERED_TOKEN, "") ?: ""

    fun isFcmTokenRegistered(context: Context): Boolean =
        prefs(context).getBoolean(K_FCM_LAST_SYNC_OK, false)

    fun getFcmLastSyncMessage(context: Context): String =
        prefs(context).getString(K_FCM_LAST_SYNC_MESSAGE, "") ?: ""

    /**
     * The values are stored as given, without trimming. All three are written in one edit, so the
     * token, flag and message always describe the same attempt.
     */
    fun saveFcmSyncState(context: Context, registeredToken: String, ok: Boolean, message: String) {
        prefs(context).edit()
            .putString(K_FCM_LAST_REGISTERED_TOKEN, registeredToken)
            .putBoolean(K_FCM_LAST_SYNC_OK, ok)
            .putString(K_FCM_LAST_SYNC_MESSAGE, message)
            .apply()
    }

    fun getContactsSyncStatus(context: Context): String =
        prefs(context).getString(K_CONTACTS_SYNC_STATUS, "Aucune synchronisation des contacts")
            ?: "Aucune synchronisation des contacts"

    /**
     * A status of "  " is stored as the default text, the same text the getter returns when
     * nothing is stored.
     */
    fun saveContactsSyncStatus(context: Context, status: String) {
        prefs(context).edit()
            .putString(K_CONTACTS_SYNC_STATUS, status.trim().ifEmpty { "Aucune synchronisation des contacts" })
            .apply()
    }

    /**
     * For example, the normalized phone "123" gives the key "sms_seen_upto_123".
     */
    private fun keySmsSeenUpTo(normalizedPhone: String) = K_SMS_SEEN_UPTO_PREFIX + normalizedPhone

    /**
     * Returns 0 when no date has been stored for this thread yet.
     */
    fun getSmsThreadSeenUpToMillis(context: Context, normalizedPhone: String): Long =
        prefs(context).getLong(keySmsSeenUpTo(normalizedPhone), 0L)

    /** Avance la date max vue pour un fil ; ignore les dates <= 0 et ne recule jamais. */
    fun updateSmsThreadSeenUpToMillis(context: Context, normalizedPhone: String, messageMaxDateMillis: Long) {
        if (messageMaxDateMillis <= 0) return
        val sp = prefs(context)
        val k = keySmsSeenUpTo(normalizedPhone)
        val cur = sp.getLong(k, 0L)
        // If 1000 is stored, an incoming 800 keeps 1000, while an incoming 1500 stores 1500.
        val next = maxOf(cur, messageMaxDateMillis)
        // Écriture synchrone (commit)
        sp.edit().putLong(k, next).commit()
    }
}
