package com.taldavio.smsgateway.ui.workflow

import android.app.Application
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.taldavio.smsgateway.data.WorkflowDraftRepository
import com.taldavio.smsgateway.data.WorkflowVariableFavoritesRepository
import com.taldavio.smsgateway.domain.workflow.ActionKind
import com.taldavio.smsgateway.domain.workflow.WorkflowStep
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import com.taldavio.smsgateway.testing.MainThreadEffects
import com.taldavio.smsgateway.testing.awaitText
import com.taldavio.smsgateway.testing.settle
import com.taldavio.smsgateway.ui.theme.TextynTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WorkflowEditorTest {

    @get:Rule(order = 0)
    val mainThread = MainThreadEffects()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createComposeRule(mainThread.dispatcher)

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val repo = WorkflowDraftRepository(app)

    /**
     * Reads the saved draft back. It fails at once if the draft is missing.
     */
    private fun stored(id: String) = runBlocking { repo.getById(id) }!!

    /**
     * A negative addButton clicks the last "Ajouter une étape" button, at the end of the root
     * list. An index picks another button, such as one inside a branch.
     */
    private fun add(what: String, addButton: Int = -1) {
        val buttons = compose.onAllNodesWithText("Ajouter une étape")
        (if (addButton < 0) buttons.onLast() else buttons[addButton]).performScrollTo().performClick()
        // The last match is clicked because a step with the same name may already be on screen.
        compose.onAllNodesWithText(what).onLast().performClick()
        // The next add needs the new step's buttons to be composed first.
        compose.waitForIdle()
    }

    @Test
    fun aWorkflowIsBuiltConfiguredStoredAndTestRun() {
        val id = runBlocking { repo.createEmpty() }.id
        compose.setContent { TextynTheme { WorkflowEditorScreen(id, onBack = {}) } }
        compose.awaitText("SMS reçu")
        compose.onNodeWithText("SMS reçu").performClick()
        compose.awaitText("Construire le workflow")

        add("Envoyer SMS")
        add("Délai")
        add("Condition")
        // Here button 0 is the Condition's yes branch, as the wait below checks.
        add("Envoyer e-mail", addButton = 0)
        // Saving is asynchronous, so the test waits until the stored draft holds the nested step.
        compose.settle { (stored(id).rootSteps.getOrNull(2) as? WorkflowStep.Condition)?.yesSteps?.size == 1 }

        compose.onNodeWithText("Envoyer SMS").performClick()
        compose.onNodeWithText("Numéro de téléphone").performTextInput("{{contact.phone}}")
        compose.onNodeWithText("Message").performTextInput("Bonjour {{contact.name}}")
        // The preview fills variables from a sample contact and groups the phone with non-breaking
        // spaces.
        compose.awaitText("À : +33\u00a06\u00a012\u00a034\u00a056\u00a078\n\nBonjour Jean Dupont")
        compose.onNodeWithContentDescription("OK").performClick()
        compose.awaitText("Tester")

        val draft = stored(id)
        assertEquals(WorkflowTriggerType.SmsReceived, draft.trigger)
        val (sms, delay, condition) = draft.rootSteps
        assertEquals("{{contact.phone}}" to "Bonjour {{contact.name}}", (sms as WorkflowStep.Action).sms.phone to sms.sms.message)
        // The delay was never edited, so 5 is its default.
        assertEquals(5, (delay as WorkflowStep.Delay).minutes)
        assertEquals(ActionKind.SendEmail, ((condition as WorkflowStep.Condition).yesSteps.single() as WorkflowStep.Action).kind)
        assertTrue(condition.noSteps.isEmpty())

        compose.onNodeWithText("Tester").performClick()
        compose.onNodeWithText("Exécuter").performClick()
        // The two leading spaces mark a step inside a branch. The default run takes the yes
        // branch.
        compose.awaitText("  Envoyer e-mail → ")
        compose.onNodeWithText("Déclencheur : SMS reçu").assertExists()
        // Choosing "Non" for the condition must skip the e-mail step on the next run.
        compose.onAllNodesWithText("Non").onLast().performClick()
        compose.onNodeWithText("Exécuter").performClick()
        compose.awaitText("→ NON")
        compose.onNodeWithText("  Envoyer e-mail → ").assertDoesNotExist()
    }

    @Test
    fun theFavouriteStarPersists() {
        val id = runBlocking { repo.createEmpty() }.id
        compose.setContent { TextynTheme { WorkflowEditorScreen(id, onBack = {}) } }
        compose.onNodeWithText("Manuel").performClick()
        add("Envoyer SMS")
        compose.onNodeWithText("Envoyer SMS").performClick()
        compose.onAllNodesWithContentDescription("Insérer une donnée").onFirst().performClick()
        compose.awaitText("system.workflowName")
        // The first star is for the first listed variable. A second click unsets it, so the stored
        // set is empty again.
        compose.onAllNodesWithContentDescription("Favori")[0].performClick()
        compose.settle { runBlocking { WorkflowVariableFavoritesRepository(app).favoritePaths.first() } == setOf("system.workflowName") }
        compose.onAllNodesWithContentDescription("Favori")[0].performClick()
        compose.settle { runBlocking { WorkflowVariableFavoritesRepository(app).favoritePaths.first() }.isEmpty() }
    }
}
