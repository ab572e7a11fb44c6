package com.taldavio.smsgateway

import android.Manifest
import android.app.Application
import android.telephony.SmsManager
import androidx.test.core.app.ApplicationProvider
import com.taldavio.smsgateway.db.AppDatabase
import com.taldavio.smsgateway.testing.FakeServer
import com.taldavio.smsgateway.utils.PrefsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager

@RunWith(RobolectricTestRunner::class)
class SmsGatewayServiceTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Started at construction so baseUrl is known before the login is saved; it is shut down after
     * each test.
     */
    private val server = FakeServer().apply { start() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun pendingSmsIsSentConfirmedAndLogged() {
        PrefsManager.saveLogin(app, server.baseUrl, "key-1", "dev-1", "ana@example.org")
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1)
        server.answer("GET api/sms/pending", """[{"id":"q1","to":"+33612345678","message":"Bonjour Léa","created_at":"2026-12-12T10:00:00Z"}]""")
        server.answer("POST api/sms/confirm", "{}")

        val service = Robolectric.buildService(SmsGatewayService::class.java).create()
        assertTrue(SmsGatewayService.isRunning.value)
        // The service works on its own threads, so the test polls the server's record for up to 15
        // s until the confirm arrives.
        val deadline = System.currentTimeMillis() + 15_000
        while (server.bodyOf("POST /api/sms/confirm") == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // From here on, pending answers an empty list, so later polls send nothing more while the
        // checks run.
        server.answer("GET api/sms/pending", "[]")

        assertEquals("GET /api/sms/pending?device_id=dev-1", server.received.first().first)
        val smsManager = service.get().getSystemService(SmsManager::class.java)!!.createForSubscriptionId(1)
        val sent = shadowOf(smsManager).lastSentMultipartTextMessageParams
        assertEquals("+33612345678" to listOf("Bonjour Léa"), sent.destinationAddress to sent.parts)
        assertEquals("""{"id":"q1","status":"sent"}""", server.bodyOf("POST /api/sms/confirm"))
        val db = AppDatabase.get(app).openHelper.readableDatabase
        fun logged() = db.query("SELECT direction, phoneNumber, status FROM sms_logs WHERE id = ?", arrayOf("q1")).use {
            if (it.moveToFirst()) listOf(it.getString(0), it.getString(1), it.getString(2)) else null
        }
        // The log row may land after the confirm, so this allows 5 s past the first deadline.
        while (logged() == null && System.currentTimeMillis() < deadline + 5_000) Thread.sleep(20)
        assertEquals(listOf("outbound", "+33612345678", "sent"), logged())

        service.destroy()
        assertFalse(SmsGatewayService.isRunning.value)
    }
}
