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
import androidx.test.core.app.ApplicationProvider
import com.taldavio.smsgateway.data.WorkflowDraftRepository
import com.taldavio.smsgateway.testing.FakeServer
import com.taldavio.smsgateway.testing.MainThreadEffects
import com.taldavio.smsgateway.testing.awaitText
import com.taldavio.smsgateway.testing.settle
import com.taldavio.smsgateway.ui.theme.TextynTheme
import com.taldavio.smsgateway.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WorkflowListTest {

    @get:Rule(order = 0)
    val mainThread = MainThreadEffects()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createComposeRule(mainThread.dispatcher)

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val repo = WorkflowDraftRepository(app)
    private val server = FakeServer()
    /**
     * Holds the id passed to onCreateWorkflow.
     */
    private var created: String? = null

    @Before
    fun start() {
        server.start()
        PrefsManager.saveLogin(app, server.baseUrl, "key-1", "dev-1", "ana@example.org")
        // Starting with no local drafts makes the exact name lists below hold.
        runBlocking { repo.getAll().forEach { repo.delete(it.id) } }
        server.answer("GET api/workflows", """[{"id":"w1","name":"Bienvenue nouveaux clients","trigger":"user_registered","enabled":true,"created_at":"2026-10-01T08:00:00Z"}]""")
        // There are two runs of w1, and the screen must show the later one.
        server.answer("GET api/workflows/executions", """[{"workflow_id":"w1","started_at":"2026-12-01T09:12:00Z"},{"workflow_id":"w1","started_at":"2026-12-10T17:40:00Z"}]""")
        // Composing in setup makes every test start on the list.
        compose.setContent { TextynTheme { WorkflowListScreen(onBack = {}, onCreateWorkflow = { created = it }, onOpenLocalWorkflow = {}) } }
    }

    @After
    fun stop() = server.shutdown()

    // The first card's menu comes first; the top bar's own menu comes last in the tree.
    private fun names() = runBlocking { repo.getAll() }.map { it.name }

    @Test
    fun draftsComeFromTheFabAndTemplatesAndAreDuplicatedAndDeletedWithConfirmation() {
        compose.awaitText("Bienvenue nouveaux clients")
        // The label is looked up in the unmerged tree because it sits inside the button's node.
        compose.onNodeWithText("Créer un workflow", useUnmergedTree = true).performClick()
        compose.settle { created != null }
        assertEquals("Nouveau workflow", runBlocking { repo.getById(created!!) }!!.name)

        compose.onNodeWithContentDescription("Modèles").performClick()
        compose.onNodeWithText("Modèle : message de bienvenue").performClick()
        compose.awaitText("Message de bienvenue")

        // Drafts are listed newest first, so index 0 is the newest draft's menu.
        compose.onAllNodesWithContentDescription("Plus d'actions")[0].performClick()
        compose.onNodeWithText("Dupliquer").performClick()
        compose.awaitText("Message de bienvenue (copie)")
        // The copy gets " (copie)" and goes to the top, ahead of its source.
        assertEquals(listOf("Message de bienvenue (copie)", "Message de bienvenue", "Nouveau workflow"), names())

        compose.onAllNodesWithContentDescription("Plus d'actions")[0].performClick()
        compose.onNodeWithText("Supprimer").performClick()
        compose.onNodeWithText("Annuler").performClick()
        // Cancelling keeps all three drafts.
        assertEquals(3, names().size)
        compose.onAllNodesWithContentDescription("Plus d'actions")[0].performClick()
        compose.onNodeWithText("Supprimer").performClick()
        compose.onNodeWithText("Supprimer le workflow ?").assertExists()
        // The dialog's confirm button is the last node with this text.
        compose.onAllNodesWithText("Supprimer").onLast().performClick()
        compose.settle { names().size == 2 }
        assertEquals(listOf("Message de bienvenue", "Nouveau workflow"), names())
    }

    @Test
    fun theRemoteSectionListsTheServersWorkflowsWithTheirLastRun() {
        compose.awaitText("Bienvenue nouveaux clients")
        compose.onNodeWithText("Sur le serveur").assertExists()
        compose.onAllNodesWithText("Bienvenue nouveaux clients").onFirst().performClick()
        // The time is shown as the server sent it.
        compose.awaitText("Dernière exécution : 2026-12-10T17:40:00Z")
        compose.onNodeWithText("Déclencheur : user_registered").assertExists()
    }
}
