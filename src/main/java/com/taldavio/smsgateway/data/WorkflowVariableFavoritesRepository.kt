package com.taldavio.smsgateway.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The data paths the user starred in the variable picker, kept across restarts.
 */
class WorkflowVariableFavoritesRepository(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun read(): Set<String> = prefs.getStringSet(KEY, emptySet()).orEmpty().toSet()

    /** The current set first, then the set again after each change. */
    val favoritePaths: Flow<Set<String>> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key == KEY) trySend(read()) }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        send(read())
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /** Stars the path, or unstars it when it already is. */
    suspend fun toggleFavorite(path: String) {
        val current = read()
        prefs.edit().putStringSet(KEY, if (path in current) current - path else current + path).apply()
    }

    private companion object {
        const val PREFS = "workflow_variable_favorites"
        const val KEY = "favorite_paths"
    }
}
