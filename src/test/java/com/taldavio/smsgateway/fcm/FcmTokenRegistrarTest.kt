package com.taldavio.smsgateway.fcm

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.taldavio.smsgateway.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FcmTokenRegistrarTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()

    @Before
    fun login() {
        server.start()
        // Logging out first clears any registration state left by another test, which would
        // otherwise skip the request.
        PrefsManager.logout(context)
        // The URL is stored without its trailing slash, and the request path must still come out
        // as /api/sms/fcm-token.
        PrefsManager.saveLogin(context, server.url("/").toString().trimEnd('/'), "key-1", "dev-1", "ana@example.org")
    }

    @After
    fun stop() = server.shutdown()

    private fun register(token: String) = runBlocking { FcmTokenRegistrar.registerTokenWithServer(context, token) }

    @Test
    fun tokenIsRegisteredOnceThroughApiClient() {
        server.enqueue(MockResponse().setBody("""{"ok":true}"""))

        assertEquals(true to "Enregistré sur le serveur", register("tok-1"))
        val request = server.takeRequest()
        assertEquals("POST /api/sms/fcm-token", "${request.method} ${request.path}")
        assertEquals("key-1", request.getHeader("X-API-Key"))
        val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        assertEquals(listOf("dev-1", "tok-1", "android"), listOf("device_id", "token", "platform").map { body[it].asString })

        // The same token is not posted again while it is registered.
        assertEquals(true to "Enregistré sur le serveur", register("tok-1"))
        assertEquals(1, server.requestCount)
    }

    @Test
    fun refusalsAndErrorsAreReportedAndRetried() {
        // There are three failures in turn: the server's own message, an HTTP error, and a refusal
        // without a message. None marks the token registered, so each call posts again.
        server.enqueue(MockResponse().setBody("""{"ok":false,"message":"Appareil inconnu"}"""))
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setBody("""{"ok":false}"""))

        assertEquals(false to "Appareil inconnu", register("tok-2"))
        assertEquals(false to "HTTP 404 — l’endpoint api/sms/fcm-token doit être exposé côté Textyn", register("tok-2"))
        assertEquals(false to "Refusé par le serveur", register("tok-2"))
        assertEquals(3, server.requestCount)
        assertEquals(false, PrefsManager.isFcmTokenRegistered(context))

        // With a blank address and key, the call stops before any request.
        PrefsManager.save(context, "", "", "dev-1")
        assertEquals(false to "Configuration manquante", register("tok-2"))
        assertEquals(3, server.requestCount)
    }
}
