package com.taldavio.smsgateway

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.client.android.Intents
import com.taldavio.smsgateway.testing.FakeServer
import com.taldavio.smsgateway.testing.MainThreadEffects
import com.taldavio.smsgateway.testing.awaitText
import com.taldavio.smsgateway.utils.PrefsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Order 0: wraps the compose rule, which runs on this rule's dispatcher.
     */
    @get:Rule(order = 0)
    val mainThread = MainThreadEffects()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(mainThread.dispatcher)

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = FakeServer()

    @Before
    fun start() {
        server.start()
        // Every test starts logged out and sets its own login; the home-screen stats are answered
        // for all of them.
        PrefsManager.logout(context)
        server.answer("GET api/sms/stats", """{"sent_today":3}""")
    }

    @After
    fun stop() = server.shutdown()


    @Test
    fun loginRefusesAnEmptyEmailThenStoresWhatTheVerifiedCodeReturns() {
        // A server URL with empty key and device id keeps the app on the login screen.
        PrefsManager.save(context, server.baseUrl, "", "")
        server.answer("POST api/auth/otp/request", """{"ok":true}""")
        server.answer("POST api/auth/otp/verify", """{"ok":true,"api_key":"key-9","device_id":"dev-9","user_id":4,"email":"ana@example.org"}""")
        ActivityScenario.launch(MainActivity::class.java)

        compose.onNodeWithText("Connexion").assertIsDisplayed()
        compose.onNodeWithText("Recevoir un code").performClick()
        compose.onNodeWithText("Saisissez votre adresse e-mail.").assertIsDisplayed()
        // An empty address is refused before any request goes out.
        assertEquals(0, server.received.size)

        compose.onNodeWithText("Adresse e-mail").performTextInput("ana@example.org")
        compose.onNodeWithText("Recevoir un code").performClick()
        compose.awaitText("Code reçu")
        compose.onNodeWithText("Code reçu").performTextInput("123456")
        compose.onNodeWithText("Se connecter").performClick()
        compose.awaitText("Accueil")

        // The exact body, field order included: email, then code.
        assertEquals("""{"email":"ana@example.org","code":"123456"}""", server.bodyOf("POST /api/auth/otp/verify"))
        // These four values come from the verify answer; user_id is not checked.
        assertEquals(
            listOf(server.baseUrl, "key-9", "dev-9", "ana@example.org"),
            listOf(PrefsManager.getServerUrl(context), PrefsManager.getApiKey(context), PrefsManager.getDeviceId(context), PrefsManager.getUserEmail(context)),
        )
    }

    @Test
    fun loginShowsTheServersRefusal() {
        PrefsManager.save(context, server.baseUrl, "", "")
        server.answer("POST api/auth/otp/request", """{"ok":false,"error":"Aucun compte pour cette adresse"}""")
        ActivityScenario.launch(MainActivity::class.java)

        compose.onNodeWithText("Adresse e-mail").performTextInput("inconnu@example.org")
        compose.onNodeWithText("Recevoir un code").performClick()
        // The server's error text is shown as given, and no login is stored.
        compose.awaitText("Aucun compte pour cette adresse")
        assertFalse(PrefsManager.isLoggedIn(context))
    }

    @Test
    fun loggedInShowsHomeAndTheTabsOpenTheirScreensUntilLogout() {
        PrefsManager.saveLogin(context, server.baseUrl, "key-1", "dev-1", "ana@example.org")
        ActivityScenario.launch(MainActivity::class.java)

        compose.onNodeWithText("ana@example.org").assertIsDisplayed()
        compose.onNodeWithText("Passerelle SMS").assertIsDisplayed()
        listOf("Accueil", "SMS", "Contacts").forEach { compose.onNodeWithText(it).assertIsDisplayed() }

        compose.onNodeWithText("Paramètres").performClick()
        compose.onNodeWithText("Plus").assertIsDisplayed()
        compose.onNodeWithText("Accueil").performClick()
        compose.onNodeWithText("Passerelle SMS").assertIsDisplayed()

        compose.onNodeWithText("Paramètres").performClick()
        // Scrolled to first, since the item may lie below the visible area.
        compose.onNodeWithText("Déconnexion").performScrollTo().performClick()
        compose.onNodeWithText("Voulez-vous vous déconnecter ? Le service SMS sera arrêté.").assertIsDisplayed()
        compose.onNodeWithText("Se déconnecter").performClick()
        compose.onNodeWithText("Connexion").assertIsDisplayed()
        assertFalse(PrefsManager.isLoggedIn(context))
        // Logging out leaves the API key as an empty string.
        assertEquals("", PrefsManager.getApiKey(context))
    }

    @Test
    fun theGatewayStartsOnlyOnceTheSmsPermissionsAreGranted() {
        PrefsManager.saveLogin(context, server.baseUrl, "key-1", "dev-1", "ana@example.org")
        // Each call launches a fresh activity, flips the switch and answers both permissions with
        // the same result.
        fun switchOnAndAnswer(result: Int) = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNode(isToggleable()).performClick()
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                // Exactly SEND_SMS, then RECEIVE_SMS, is asked for.
                assertEquals(listOf(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS), request.requestedPermissions.toList())
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { result })
            }
        }

        val app = shadowOf(context as Application)
        switchOnAndAnswer(PackageManager.PERMISSION_DENIED)
        // A refusal starts no service; only the granted run starts SmsGatewayService.
        assertNull(app.nextStartedService)
        switchOnAndAnswer(PackageManager.PERMISSION_GRANTED)
        assertEquals(SmsGatewayService::class.java.name, app.nextStartedService.component!!.className)
    }

    @Test
    fun aScannedQrCodeIsStoredAndABadOneChangesNothing() {
        PrefsManager.saveLogin(context, server.baseUrl, "key-1", "dev-1", "ana@example.org")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Paramètres").performClick()

        fun scan(text: String) {
            compose.onNodeWithText("Connecter par QR code").performScrollTo().performClick()
            // The scanner's result is fed back as its activity result, under the scan result
            // extra.
            scenario.onActivity { activity ->
                val started = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
            }
            // Lets the UI handle the result before the asserts.
            compose.waitForIdle()
        }

        // Not a config link: a toast is shown, and the three settings stay as they were.
        scan("https://example.org/pas-un-code")
        assertEquals("QR code invalide : rien n'a été modifié", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(server.baseUrl, "key-1", "dev-1"), listOf(PrefsManager.getServerUrl(context), PrefsManager.getApiKey(context), PrefsManager.getDeviceId(context)))

        // The data parameter is URL-encoded JSON with url, key and id, stored as the three
        // settings.
        scan("textyn://config?data=%7B%22url%22%3A%22http%3A%2F%2F127.0.0.1%3A8080%22%2C%22key%22%3A%22k2%22%2C%22id%22%3A%22d2%22%7D")
        assertEquals(listOf("http://127.0.0.1:8080", "k2", "d2"), listOf(PrefsManager.getServerUrl(context), PrefsManager.getApiKey(context), PrefsManager.getDeviceId(context)))
    }
}
