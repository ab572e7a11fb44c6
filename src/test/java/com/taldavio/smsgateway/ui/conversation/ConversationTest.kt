package com.taldavio.smsgateway.ui.conversation

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.taldavio.smsgateway.data.WorkflowDraftRepository
import com.taldavio.smsgateway.domain.workflow.WorkflowStep
import com.taldavio.smsgateway.testing.FakeProvider
import com.taldavio.smsgateway.testing.FakeProvider.Sms
import com.taldavio.smsgateway.testing.FakeServer
import com.taldavio.smsgateway.testing.MainThreadEffects
import com.taldavio.smsgateway.testing.awaitText
import com.taldavio.smsgateway.testing.settle
import com.taldavio.smsgateway.ui.screens.StyleLearningScreen
import com.taldavio.smsgateway.ui.theme.TextynTheme
import com.taldavio.smsgateway.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/**
 * A fixed screen size keeps the layout, and so which nodes are composed, the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ConversationTest {

    /**
     * Order 0 makes this rule wrap the compose rule, whose dispatcher is taken from it below.
     */
    @get:Rule(order = 0)
    val mainThread = MainThreadEffects()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createComposeRule(mainThread.dispatcher)

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = FakeServer()
    private val phone = "+33612345678"
    /**
     * Epoch millis for the given hour, daysAgo days before today in the device's zone; at(1, 9) is
     * 09:00 yesterday. This keeps the "Hier" and "Aujourd'hui" separators true on any run date.
     */
    private fun at(daysAgo: Long, hour: Int) =
        LocalDate.now().minusDays(daysAgo).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * The first message uses the national spaced spelling of the same number, so it only joins
     * this thread through normalization. Type 1 is received and type 2 is sent.
     */
    private val thread = mutableListOf(
        Sms(1, "06 12 34 56 78", "Tu passes quand ?", at(1, 9), type = 1),
        Sms(2, phone, "Vraiment demain matin", at(1, 10), type = 2),
        Sms(3, phone, "Parfait, à demain !", at(0, 8), type = 1),
    )

    @Before
    fun start() {
        server.start()
        // Logging out first clears the login and the OpenAI key left by an earlier test, so the
        // key prompts below appear.
        PrefsManager.logout(app)
        PrefsManager.saveLogin(app, server.baseUrl, "key-1", "dev-1", "ana@example.org")
        // Chat completions then go to the fake server, where chatAnswers sets the reply.
        PrefsManager.setOpenAiBaseUrl(app, server.baseUrl)
        // Without this permission the screen cannot read the fake SMS provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        // q9 targets this phone only after normalization and must show. q8 targets another number
        // and must stay hidden.
        server.answer("GET api/sms/queue", """{"items":[{"id":"q9","to_number":"0612345678","message":"Facture jointe","status":"failed","created_at":"2026-12-12T08:00:00Z"},
            {"id":"q8","to_number":"+33700000000","message":"Autre numéro","created_at":"2026-12-12T08:00:00Z"}]}""")
    }

    @After
    fun stop() = server.shutdown()

    private fun open(onWorkflow: (String) -> Unit = {}) {
        // The provider is filled before composition, so the first read sees the whole thread.
        FakeProvider.installSms(*thread.toTypedArray())
        compose.setContent { TextynTheme { ConversationScreen(phone, {}, onWorkflow, {}) } }
        // Waiting for a queue item means both the SMS read and the queue request have finished.
        compose.awaitText("Facture jointe")
    }



    /**
     * The reply is padded with spaces, yet the tests look for it by its bare text.
     */
    private fun chatAnswers(text: String) =
        server.answer("POST v1/chat/completions", """{"choices":[{"message":{"role":"assistant","content":" $text "}}]}""")

    @Test
    fun theThreadShowsDaySeparatorsAndThePendingItemsOfThisNumber() {
        open()
        listOf("Hier", "Aujourd'hui", "Tu passes quand ?", "Parfait, à demain !", "En attente d'envoi", "Échec")
            .forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Autre numéro").assertDoesNotExist()
    }

    @Test
    fun sendingClearsTheFieldAndARefusalShowsTheServersError() {
        server.answer("POST api/sms/send", """{"success":false,"error":"Crédits épuisés"}""")
        open()
        compose.onNodeWithText("Message").performTextInput("On dit 9h ?")
        compose.onNodeWithContentDescription("Envoyer").performClick()
        // The server's error text is shown after a fixed prefix.
        compose.awaitText("Erreur : Crédits épuisés")

        server.answer("POST api/sms/send", """{"success":true,"queued_id":"q10"}""")
        // The field is not retyped: after a refusal it keeps the text, and only a successful send
        // empties it.
        compose.onNodeWithContentDescription("Envoyer").performClick()
        compose.settle { compose.onAllNodes(hasText("On dit 9h ?")).fetchSemanticsNodes().isEmpty() }
        assertEquals("""{"to":"$phone","message":"On dit 9h ?","device_id":"dev-1"}""", server.bodyOf("POST /api/sms/send"))
    }

    @Test
    fun retryResendsThePendingItemsAndShowsAFailedAttempt() {
        open()
        // No send answer is registered yet, so this first retry fails with the 404 text.
        compose.onNodeWithContentDescription("Renvoyer les messages en attente").performClick()
        compose.awaitText("HTTP 404 Client Error")

        server.answer("POST api/sms/send", """{"success":true,"queued_id":"q11"}""")
        compose.onNodeWithContentDescription("Renvoyer les messages en attente").performClick()
        // Two sends are expected here, the failed one and the retry.
        compose.settle { server.received.count { it.first.startsWith("POST /api/sms/send") } == 2 }
        // The retry uses the queue item's own to_number as stored, not the screen's normalized
        // phone.
        assertEquals("""{"to":"0612345678","message":"Facture jointe","device_id":"dev-1"}""", server.bodyOf("POST /api/sms/send"))
    }

    @Test
    fun draftAssistReplacesTheDraftWithTheModelsAnswer() {
        open()
        compose.onNodeWithContentDescription("Aide à la rédaction").performClick()
        compose.onNodeWithText("Raccourcir").performClick()
        // With an empty draft the assistant stops here, before asking for a key or calling the
        // model.
        compose.awaitText("Écrivez d'abord un message à retravailler.")

        compose.onNodeWithText("Message").performTextInput("Je pense vraiment passer demain matin")
        compose.onNodeWithContentDescription("Aide à la rédaction").performClick()
        compose.onNodeWithText("Raccourcir").performClick()
        // The OpenAI key was cleared in setup, so the assistant asks for it instead of calling the
        // model.
        compose.awaitText("Clé API OpenAI manquante.")
        compose.onNodeWithText("Saisir la clé API").performClick()
        compose.onNodeWithText("Clé API OpenAI").performTextInput("sk-test")
        compose.onNodeWithText("Enregistrer").performClick()
        assertEquals("sk-test", PrefsManager.getOpenAiApiKey(app))

        chatAnswers("Je passe demain matin")
        compose.onNodeWithContentDescription("Aide à la rédaction").performClick()
        compose.onNodeWithText("Raccourcir").performClick()
        compose.awaitText("Je passe demain matin")
        val prompt = JsonParser.parseString(server.bodyOf("POST /v1/chat/completions")).asJsonObject
            .getAsJsonArray("messages")[0].asJsonObject["content"].asString
        assertTrue(prompt.startsWith("Tu aides l’utilisateur à rédiger un SMS."))
        // The prompt ends with the draft followed by a newline.
        assertTrue(prompt.endsWith("Brouillon :\nJe pense vraiment passer demain matin\n"))
    }

    @Test
    fun suggestionModeAsksForTheMissingKeyThenShowsTheSuggestionForANewInboundSms() {
        // Suggestion mode is on before the screen opens and no key is stored, so the key field
        // shows at once.
        PrefsManager.setAiAssistantEnabled(app, true)
        chatAnswers("Oui, à demain 9h")
        open()
        compose.onNodeWithText("Clé API OpenAI").performTextInput("sk-test")
        compose.onNodeWithText("Enregistrer").performClick()
        compose.onNodeWithText("Clé API OpenAI").assertDoesNotExist()
        assertEquals("sk-test", PrefsManager.getOpenAiApiKey(app))
        FakeProvider.installSms(*(thread + Sms(4, phone, "Tu confirmes ?", at(0, 9), type = 1)).toTypedArray())
        // Advancing the main looper 10 seconds runs the delayed work posted to it. The new SMS
        // shows up only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        compose.awaitText("Oui, à demain 9h")
        compose.onNodeWithText("Suggestion de l'IA").assertExists()
        // The body is JSON, so the newline appears as the escape \n.
        assertTrue(server.bodyOf("POST /v1/chat/completions")!!.contains("Message reçu:\\nTu confirmes ?"))
    }

    @Test
    fun creatingAWorkflowStoresADraftForThisNumberAndHandsItsIdOn() {
        var opened: String? = null
        open(onWorkflow = { opened = it })
        compose.onNodeWithContentDescription("Créer un workflow pour cette conversation").performClick()
        compose.settle { opened != null }
        val draft = runBlocking { WorkflowDraftRepository(app).getById(opened!!) }!!
        assertEquals(phone, (draft.rootSteps.first() as WorkflowStep.Condition).value)
    }

    @Test
    fun styleLearningShowsTheSamplesThenTheProfile() {
        // Only sent messages are samples: the type 2 text shows and the type 1 text does not.
        FakeProvider.installSms(*thread.toTypedArray())
        compose.setContent { TextynTheme { StyleLearningScreen(phone, onBack = {}) } }
        compose.awaitText("Vraiment demain matin")
        compose.onNodeWithText("Tu passes quand ?").assertDoesNotExist()
        compose.onNodeWithText("Analyser mon style").performClick()
        // No chat answer is registered for this test, yet the profile appears. Its expressions are
        // the words of the one sent sample.
        compose.awaitText("Longueur : short")
        compose.onNodeWithText("Expressions : vraiment, demain, matin").assertExists()
    }
}
