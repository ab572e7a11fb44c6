package com.taldavio.smsgateway.ui

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.taldavio.smsgateway.testing.FakeProvider
import com.taldavio.smsgateway.testing.FakeProvider.Sms
import com.taldavio.smsgateway.testing.FakeServer
import com.taldavio.smsgateway.testing.MainThreadEffects
import com.taldavio.smsgateway.testing.awaitText
import com.taldavio.smsgateway.testing.settle
import com.taldavio.smsgateway.ui.screens.ContactDetailScreen
import com.taldavio.smsgateway.ui.screens.ContactsScreen
import com.taldavio.smsgateway.ui.screens.HistoryScreen
import com.taldavio.smsgateway.ui.screens.HomeScreen
import com.taldavio.smsgateway.ui.screens.PushNotificationsScreen
import com.taldavio.smsgateway.ui.screens.SettingsScreen
import com.taldavio.smsgateway.ui.screens.SmsScreen
import com.taldavio.smsgateway.ui.theme.TextynTheme
import com.taldavio.smsgateway.utils.PrefsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ScreensTest {

    /**
     * Order 0 puts this rule outside the compose rule, which runs on its dispatcher.
     */
    @get:Rule(order = 0)
    val mainThread = MainThreadEffects()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createComposeRule(mainThread.dispatcher)

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = FakeServer()

    @Before
    fun login() {
        server.start()
        // Logging out first clears state saved by other tests before this login is stored.
        PrefsManager.logout(app)
        PrefsManager.saveLogin(app, server.baseUrl, "key-1", "dev-1", "ana@example.org")
    }

    @After
    fun stop() = server.shutdown()

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) = compose.setContent { TextynTheme(content) }


    private fun waitForRequest(prefix: String) =
        compose.settle { server.received.any { it.first.startsWith(prefix) } }

    private fun home() = show {
        // Every navigation callback is a no-op; only the loaded content is checked.
        HomeScreen({}, {}, {}, {}, {}, {}, {}, {}, isServiceRunning = true)
    }

    @Test
    fun dashboardShowsTheStats() {
        server.answer("GET api/sms/stats", """{"sent_today":7,"device_online":true}""")
        home()
        compose.awaitText("Connectée")
        // "7" comes from sent_today and "Connecté" from device_online.
        compose.onNodeWithText("7").assertIsDisplayed()
        compose.onNodeWithText("Connecté").assertIsDisplayed()
        compose.onNodeWithText("Configuration 2/3").assertIsDisplayed()
    }

    @Test
    fun dashboardShowsTheErrorMessage() {
        // A 503 shows the server-problem wording, as 5xx codes map to it.
        server.answer("GET api/sms/stats", "{}", code = 503)
        home()
        compose.awaitText("Le serveur rencontre un problème. Réessayez plus tard.")
    }

    @Test
    fun smsThreadsAreListedSearchedAndOpened() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        // Type 1 is an inbox message, left unread; type 2 is a sent one, listed with the "Vous :"
        // prefix.
        FakeProvider.installSms(
            Sms(1, "0612345678", "Rendez-vous demain", 2_000, type = 1, read = false),
            Sms(2, "+33698765432", "Merci pour le devis", 3_000, type = 2),
        )
        var opened: String? = null
        show { SmsScreen(onOpenConversation = { opened = it }) }
        compose.awaitText("Vous : Merci pour le devis")
        compose.onNodeWithText("1").assertIsDisplayed()

        // The search matches message text and hides the other thread.
        compose.onNodeWithText("Rechercher").performTextInput("demain")
        compose.onNodeWithText("Vous : Merci pour le devis").assertDoesNotExist()
        compose.onNodeWithText("Rendez-vous demain").performClick()
        // The national number is opened in +33 form.
        assertEquals("+33612345678", opened)
    }

    @Test
    fun composeSendsThroughTheServerAndShowsItsRefusal() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        FakeProvider.installSms()
        server.answer("POST api/sms/send", """{"success":false,"error":"Crédits épuisés"}""")
        var opened: String? = null
        show { SmsScreen(onOpenConversation = { opened = it }) }
        compose.onNodeWithContentDescription("Nouveau SMS").performClick()
        // Spaces and the national form are normalised to +33 before posting.
        compose.onNodeWithText("Numéro").performTextInput("06 12 34 56 78")
        compose.onNodeWithText("Message").performTextInput("Bonjour")
        compose.onNodeWithText("Envoyer").performClick()
        compose.awaitText("Crédits épuisés")
        // A refusal shows the server's error and does not open the conversation.
        assertEquals(null, opened)

        server.answer("POST api/sms/send", """{"success":true,"queued_id":"q1"}""")
        // The form keeps its content after a refusal, so the same message is resent.
        compose.onNodeWithText("Envoyer").performClick()
        compose.settle { opened != null }
        assertEquals("+33612345678", opened)
        assertEquals("""{"to":"+33612345678","message":"Bonjour","device_id":"dev-1"}""", server.bodyOf("POST /api/sms/send"))
    }

    @Test
    fun contactsAreSearchedSortedAndPaged() {
        server.answer("GET api/contacts", """{"users":[{"id":"c1","display_name":"Léa Martin","phone":"+33612345678","role":"cliente"}],"total":120,"page":1,"limit":50}""")
        var clicked: String? = null
        show { ContactsScreen(onContactClick = { clicked = it }) }
        compose.awaitText("Léa Martin")
        // The default query is the first page of 50 internal contacts, sorted by name.
        assertEquals("GET /api/contacts?page=1&limit=50&type=internal&sort=name", server.received.last().first)

        compose.onNodeWithText("Rechercher un contact").performTextInput("lea")
        compose.onNodeWithText("Avec téléphone").performClick()
        // Parameters keep a fixed order with search and has_phone included; waitForRequest matches
        // the recorded line by prefix.
        waitForRequest("GET /api/contacts?page=1&limit=50&search=lea&type=internal&sort=name&has_phone=1")
        compose.onNodeWithContentDescription("Trier").performClick()
        compose.onNodeWithText("Plus récents").performClick()
        waitForRequest("GET /api/contacts?page=1&limit=50&search=lea&type=internal&sort=recent&has_phone=1")
        // A total of 120 at 50 per page leaves a next page, and page 2 keeps the search, sort and
        // filter.
        compose.onNodeWithText("Page suivante").performScrollTo().performClick()
        waitForRequest("GET /api/contacts?page=2&limit=50&search=lea&type=internal&sort=recent&has_phone=1")

        compose.onNodeWithText("Léa Martin").performClick()
        assertEquals("c1", clicked)
    }

    @Test
    fun contactDetailShowsTheContactAndItsSms() {
        server.answer(
            "GET api/contacts/c1",
            """{"user":{"id":"c1","display_name":"Léa Martin","phone":"+33612345678","role":"cliente"},
               "recent_sms":[{"id":"l1","direction":"outbound","phone_number":"+33612345678","message":"Votre devis est prêt","status":"sent","created_at":"2026-12-01T10:00:00Z"}]}""",
        )
        show { ContactDetailScreen("c1", onBack = {}) }
        compose.awaitText("Votre devis est prêt")
        // The name is shown twice on this screen.
        compose.onAllNodesWithText("Léa Martin").fetchSemanticsNodes().let { assertEquals(2, it.size) }
        compose.onNodeWithText("cliente").assertIsDisplayed()
    }

    @Test
    fun historyFiltersSendDirectionAndStatus() {
        server.answer("GET api/sms/logs", """{"items":[{"id":"l1","direction":"outbound","phone_number":"+33612345678","message":"Bonjour","status":"failed","created_at":"2026-12-01T10:00:00Z"}]}""")
        show { HistoryScreen(onBack = {}) }
        // Filters add up: choosing a status keeps the direction already chosen.
        waitForRequest("GET /api/sms/logs?limit=200")
        compose.awaitText("Bonjour")
        compose.onNodeWithText("Envoyés").performClick()
        waitForRequest("GET /api/sms/logs?limit=200&direction=outbound")
        compose.onNodeWithText("Échoués").performClick()
        waitForRequest("GET /api/sms/logs?limit=200&direction=outbound&status=failed")
    }

    @Test
    fun pushScreenShowsTheLastAnswerAndTheResendOutcome() {
        // The saved sync state is shown without any request.
        PrefsManager.saveFcmSyncState(app, "tok-1", true, "Enregistré pour dev-1")
        show { PushNotificationsScreen(onBack = {}, onRequestPostNotifications = {}) }
        compose.onNodeWithText("Token enregistré sur le serveur").assertIsDisplayed()
        compose.onNodeWithText("Enregistré pour dev-1").assertIsDisplayed()
        compose.onNodeWithText("Renvoyer le token au serveur").performScrollTo().performClick()
        // Firebase is not configured in this test run, so resending ends with this message.
        compose.awaitText("Notifications push indisponibles (Firebase non configuré)")
    }

    @Test
    fun settingsAreSaved() {
        show { SettingsScreen(onBack = {}) }
        // Fields are cleared through their current value, then filled through their label; the API
        // key is left as saved.
        compose.onNodeWithText(server.baseUrl).performTextClearance()
        compose.onNodeWithText("Adresse du serveur").performTextInput("http://127.0.0.1:9000")
        compose.onNodeWithText("dev-1").performTextClearance()
        compose.onNodeWithText("Identifiant de l'appareil").performTextInput("phone-2")
        compose.onNodeWithText("https://api.openai.com/").performTextClearance()
        compose.onNodeWithText("Adresse du service IA").performTextInput("http://127.0.0.1:8081")
        compose.onNodeWithText("Enregistrer").performClick()
        compose.onNodeWithText("Paramètres enregistrés").assertIsDisplayed()
        assertEquals(listOf("http://127.0.0.1:9000", "key-1", "phone-2"),
            listOf(PrefsManager.getServerUrl(app), PrefsManager.getApiKey(app), PrefsManager.getDeviceId(app)))
        assertEquals("http://127.0.0.1:8081", PrefsManager.getOpenAiBaseUrl(app))
    }
}
