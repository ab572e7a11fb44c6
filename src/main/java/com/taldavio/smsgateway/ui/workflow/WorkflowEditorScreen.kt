package com.taldavio.smsgateway.ui.workflow

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.ContentMuted

/**
 * Hosts the editor of one draft: a single WorkflowEditorViewModel shared by the trigger, build and
 * step-config screens. A draft without a trigger opens on the trigger choice, any other on build.
 */
@Composable
fun WorkflowEditorScreen(draftId: String, onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    // Keyed by draftId, so each draft gets its own view model instead of reusing another draft's.
    val viewModel: WorkflowEditorViewModel = viewModel(key = draftId, factory = WorkflowEditorViewModel.Factory(app, draftId))
    val ui by viewModel.uiState.collectAsState()
    if (!ui.loaded || ui.draft == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Once loaded with no draft, this shows the save error if there is one, or else a
            // fixed not-found text.
            if (ui.loaded) Text(ui.saveError ?: "Workflow introuvable", color = ContentMuted) else CircularProgressIndicator(color = Brand)
        }
        return
    }
    val nav = rememberNavController()
    // Computed once: setting a trigger later does not move the start destination.
    val start = remember { if (ui.draft?.trigger == null) EditorRoutes.TRIGGER else EditorRoutes.BUILD }
    NavHost(nav, startDestination = start) {
        composable(EditorRoutes.TRIGGER) {
            // Back pops when a screen lies below and otherwise leaves the editor. Choosing a
            // trigger replaces this screen with build, so back from build leaves the editor.
            WorkflowTriggerScreen(
                viewModel,
                onBack = { if (!nav.popBackStack()) onBack() },
                onTriggerChosen = { nav.navigate(EditorRoutes.BUILD) { popUpTo(EditorRoutes.TRIGGER) { inclusive = true } } },
            )
        }
        composable(EditorRoutes.BUILD) {
            WorkflowBuildScreen(viewModel, onBack = onBack, onConfigureStep = { nav.navigate(EditorRoutes.config(it.id)) })
        }
        // A missing stepId arrives as an empty string.
        composable(EditorRoutes.CONFIG, arguments = listOf(navArgument("stepId") { type = NavType.StringType })) { entry ->
            WorkflowStepConfigScreen(viewModel, entry.arguments?.getString("stepId").orEmpty(), onBack = { nav.popBackStack() })
        }
    }
}
