package com.taldavio.smsgateway

import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.gson.JsonParser
import com.taldavio.smsgateway.testing.FakeProvider
import com.taldavio.smsgateway.testing.FakeServer
import com.taldavio.smsgateway.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactSyncWorkerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started per test instance and shut down after each test.
     */
    private val server = FakeServer().apply { start() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun theWorkerPostsThePhonesContactsAndStoresItsOutcome() {
        PrefsManager.saveLogin(context, server.baseUrl, "key-1", "dev-1", "ana@example.org")
        // Contact 7 has a phone row and an email row that must end up as one contact. Its phone
        // "06 12 34 56 78" is expected as "+33612345678".
        FakeProvider.install(
            ContactsContract.AUTHORITY,
            arrayOf("contact_id", "mimetype", "display_name", "data1"),
            listOf(
                arrayOf("7", Phone.CONTENT_ITEM_TYPE, "Léa Martin", "06 12 34 56 78"),
                arrayOf("7", Email.CONTENT_ITEM_TYPE, "Léa Martin", "lea@example.org"),
                arrayOf("9", Phone.CONTENT_ITEM_TYPE, "Hugo", "+33 6 98 76 54 32"),
            ),
        )
        server.answer("POST api/contacts/sync", """{"ok":true,"report":{"inserted":1,"updated":1,"skipped":0,"total":2}}""")

        assertEquals(Result.success(), runBlocking { TestListenableWorkerBuilder<ContactSyncWorker>(context).build().doWork() })
        // The message is built from the report: total 2, inserted 1, updated 1.
        assertEquals("Synchronisation terminée : 2 contacts (1 ajoutés, 1 mis à jour)", PrefsManager.getContactsSyncStatus(context))
        val body = JsonParser.parseString(server.bodyOf("POST /api/contacts/sync")).asJsonObject
        assertEquals("dev-1", body["device_id"].asString)
        val lea = body.getAsJsonArray("contacts")[0].asJsonObject
        assertEquals(listOf("7", "Léa Martin", "lea@example.org", "+33612345678"),
            listOf(lea["external_contact_id"].asString, lea["display_name"].asString, lea["email"].asString, lea.getAsJsonArray("phones")[0].asString))

        // The second run is answered with HTTP 500: the worker returns failure, not retry, and the
        // status code goes into the message.
        server.answer("POST api/contacts/sync", "{}", code = 500)
        assertEquals(Result.failure(), runBlocking { TestListenableWorkerBuilder<ContactSyncWorker>(context).build().doWork() })
        assertTrue(PrefsManager.getContactsSyncStatus(context).startsWith("Échec de la synchronisation des contacts : HTTP 500"))
    }
}
