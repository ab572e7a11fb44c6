package com.taldavio.smsgateway

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.provider.Telephony
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.ConfirmRequest
import com.taldavio.smsgateway.api.models.InboundSmsRequest
import com.taldavio.smsgateway.api.models.PendingSmsItem
import com.taldavio.smsgateway.db.AppDatabase
import com.taldavio.smsgateway.db.SmsLog
import com.taldavio.smsgateway.utils.PrefsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID

/**
 * The gateway itself: while it runs, it pulls this device's pending SMS from the server, sends
 * each from the phone, confirms it and logs it in sms_logs; an SMS the phone receives is
 * forwarded to the server.
 */
class SmsGatewayService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pollNow = Channel<Unit>(Channel.CONFLATED)

    private val inboundReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val parts = Telephony.Sms.Intents.getMessagesFromIntent(intent) ?: return
            val from = parts.firstOrNull()?.originatingAddress ?: return
            val body = parts.joinToString("") { it.messageBody.orEmpty() }
            scope.launch { forwardInbound(from, body, parts.first().timestampMillis) }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Passerelle SMS", NotificationManager.IMPORTANCE_LOW))
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle("Passerelle SMS active")
            .setContentText("Les SMS du serveur partent de ce téléphone.")
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        ContextCompat.registerReceiver(
            this, inboundReceiver, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), ContextCompat.RECEIVER_EXPORTED,
        )
        running.value = true
        scope.launch {
            while (true) {
                pollOnce()
                withTimeoutOrNull(POLL_INTERVAL_MS) { pollNow.receive() }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_POLL_NOW) pollNow.trySend(Unit)
        return START_STICKY
    }

    override fun onDestroy() {
        running.value = false
        unregisterReceiver(inboundReceiver)
        scope.cancel()
        super.onDestroy()
    }

    private suspend fun pollOnce() {
        val api = ApiClient.service(this)
        val pending = try {
            api.getPendingSms(PrefsManager.getDeviceId(this))
        } catch (e: Exception) {
            Log.w(TAG, "pending SMS pull failed: ${e.message}")
            return
        }
        for (item in pending) {
            val error = send(item)
            val status = if (error == null) "sent" else "failed"
            try {
                api.confirmSms(ConfirmRequest(item.id, status, error))
            } catch (e: Exception) {
                Log.w(TAG, "confirm failed for ${item.id}: ${e.message}")
            }
            log(SmsLog(item.id, "outbound", item.to, item.message, status, System.currentTimeMillis(), errorMessage = error))
        }
    }

    /** Returns null once the phone took the SMS, else the reason it did not. */
    private fun send(item: PendingSmsItem): String? = try {
        val sms = getSystemService(SmsManager::class.java)!!
            .createForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId())
        sms.sendMultipartTextMessage(item.to, null, sms.divideMessage(item.message), null, null)
        null
    } catch (e: Exception) {
        e.message ?: "Échec de l'envoi"
    }

    private suspend fun forwardInbound(from: String, body: String, timestamp: Long) {
        val status = try {
            val res = ApiClient.service(this)
                .postInboundSms(InboundSmsRequest(from, body, PrefsManager.getDeviceId(this), timestamp))
            if (res.success == true) "forwarded" else "failed"
        } catch (e: Exception) {
            Log.w(TAG, "inbound forward failed: ${e.message}")
            "failed"
        }
        log(SmsLog(UUID.randomUUID().toString(), "inbound", from, body, status, timestamp))
    }

    private suspend fun log(entry: SmsLog) {
        AppDatabase.get(this).smsLogDao().insert(entry)
    }

    companion object {
        private const val TAG = "SmsGatewayService"
        private const val CHANNEL_ID = "sms_gateway"
        private const val NOTIFICATION_ID = 1
        private const val POLL_INTERVAL_MS = 15_000L
        private const val ACTION_POLL_NOW = "com.taldavio.smsgateway.POLL_NOW"

        private val running = MutableStateFlow(false)

        /** True while the gateway runs; HomeScreen's switch follows it. */
        val isRunning: StateFlow<Boolean> = running.asStateFlow()

        /** Asks the running gateway to pull the server's queue now; does nothing when it is stopped. */
        fun requestImmediatePoll(context: Context) {
            if (running.value) {
                context.startService(Intent(context, SmsGatewayService::class.java).setAction(ACTION_POLL_NOW))
            }
        }
    }
}
