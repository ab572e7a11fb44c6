package com.taldavio.smsgateway.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.taldavio.smsgateway.testing.FakeProvider
import com.taldavio.smsgateway.testing.FakeProvider.Sms
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceStoreTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun logoutClearsTheLoginAndKeepsSeenMarks() {
        // The padded URL is stored trimmed, and an empty device id reads back as
        // "device_not_configured".
        PrefsManager.saveLogin(context, " http://127.0.0.1:9 ", "key", "", "ana@example.org")
        PrefsManager.setOpenAiApiKey(context, "sk-test")
        PrefsManager.updateSmsThreadSeenUpToMillis(context, "+33600000000", 1_700)
        // The seen mark only moves forward, so 1500 after 1700 leaves 1700.
        PrefsManager.updateSmsThreadSeenUpToMillis(context, "+33600000000", 1_500)
        assertTrue(PrefsManager.isLoggedIn(context))
        assertEquals("http://127.0.0.1:9", PrefsManager.getServerUrl(context))
        assertEquals("device_not_configured", PrefsManager.getDeviceId(context))

        // Logout clears the login and the OpenAI key but keeps the seen marks.
        PrefsManager.logout(context)

        assertFalse(PrefsManager.isLoggedIn(context))
        assertEquals("" to "", PrefsManager.getServerUrl(context) to PrefsManager.getApiKey(context))
        assertEquals("", PrefsManager.getOpenAiApiKey(context))
        assertEquals(1_700L, PrefsManager.getSmsThreadSeenUpToMillis(context, "+33600000000"))
    }

    @Test
    fun smsAreGroupedIntoThreadsWithUnreadCounts() {
        PrefsManager.logout(context)
        // Three spellings of one number form one thread, and 0033 becomes +33. A sender name stays
        // as it is.
        FakeProvider.installSms(
            Sms(1, "06 11 22 33 44", "Salut", 1_000, type = 1, read = false),
            Sms(2, "+33611223344", "Coucou", 2_000, type = 2),
            Sms(3, "0611223344", "Tu es là ?", 3_000, type = 1, read = false),
            Sms(4, "AMAZON", "Colis livré", 2_500, type = 1, read = false),
            Sms(5, "0033799999999", "Rappel", 500, type = 1, read = true),
        )

        val threads = SmsContentReader.buildConversations(context)

        // Threads are ordered by latest message: 3000, then 2500, then 500.
        assertEquals(listOf("+33611223344", "AMAZON", "+33799999999"), threads.map { it.normalizedPhone })
        val first = threads[0]
        // The unread count is 2: both unread received messages count, and the sent one does not.
        assertEquals(listOf(3, "Tu es là ?", 2), listOf(first.messageCount, first.lastMessage, first.unreadCount))
        assertEquals(listOf(1, 0), threads.drop(1).map { it.unreadCount })

        // Once the thread was seen up to 1500 ms, only the later unread message counts.
        PrefsManager.updateSmsThreadSeenUpToMillis(context, "+33611223344", 1_500)
        assertEquals(1, SmsContentReader.buildConversations(context)[0].unreadCount)

        // A dotted spelling finds the same thread, and its messages come oldest first.
        val messages = SmsContentReader.getMessagesForNumber(context, "06.11.22.33.44")
        assertEquals(listOf(1L, 2L, 3L), messages.map { it.id })
        assertEquals(listOf(false, true, false), messages.map { it.isOutbound })
    }
}
