/*
 * Builds the dashboard's AppState and returns it with a setter for the contacts sync status. The
 * sync status is seeded from PrefsManager, while SMS stats or a load error come from a one-time
 * admin API call. The state is rebuilt on each recomposition from these remembered values and the
 * service-running flag.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.SmsStats
import com.taldavio.smsgateway.utils.PrefsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun rememberTextynDashboardAppState(
  isServiceRunning: Boolean,
  onCheckUpdate: () -> Unit,
): Pair<AppState, (String) -> Unit> {
  val context = LocalContext.current
  var contactsSyncStatus by remember { mutableStateOf(PrefsManager.getContactsSyncStatus(context)) }
  var stats by remember { mutableStateOf<SmsStats?>(null) }
  var statsLoadError by remember { mutableStateOf<String?>(null) }

  // Keyed on Unit, so this runs once when the composable enters composition, not on each
  // recomposition.
  LaunchedEffect(Unit) {
    onCheckUpdate()
    try {
      val api = ApiClient.adminService(context)
      // The network call runs on the IO dispatcher.
      stats = withContext(Dispatchers.IO) { api.getSmsStats() }
      statsLoadError = null
    } catch (e: Exception) {
      stats = null
      // Falls back to the exception's class name when it has no message.
      statsLoadError = e.message ?: e::class.simpleName
    }
  }

  // The stored status text counts as synced when it reports success or a started sync.
  val contactsSynced = remember(contactsSyncStatus) {
    // Matching is by case-insensitive substring, so a status such as "Sync OK" gives true.
    contactsSyncStatus != "Aucune synchronisation des contacts" &&
      (
        contactsSyncStatus.contains("OK", ignoreCase = true) ||
          contactsSyncStatus.contains("termin", ignoreCase = true) ||
          contactsSyncStatus.contains("réuss", ignoreCase = true) ||
          contactsSyncStatus.contains("lanc", ignoreCase = true)
      )
  }

  val appState = AppState(
    gatewayActive = isServiceRunning,
    apiConnected = stats != null,
    simStatusLabel = if (isServiceRunning) "SIM prête" else "À vérifier",
    contactsSynced = contactsSynced,
    phoneConnected = stats?.deviceOnline == true,
    smsSentToday = stats?.sent ?: 0,
    technicalErrorRaw = statsLoadError,
  )

  // Remembered once, so callers get the same lambda each time; setting a label recomputes
  // contactsSynced.
  val setContactsSyncStatus: (String) -> Unit = remember { { label: String -> contactsSyncStatus = label } }
  return appState to setContactsSyncStatus
}
