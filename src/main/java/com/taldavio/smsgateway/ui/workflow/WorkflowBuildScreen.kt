package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.domain.workflow.ActionKind
import com.taldavio.smsgateway.domain.workflow.InsertionTarget
import com.taldavio.smsgateway.domain.workflow.WorkflowStep
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import com.taldavio.smsgateway.ui.theme.Background
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.Surface
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

/** Label of the workflow name field (DraftItemContent). */
internal val workflowNameLabel: @Composable () -> Unit = { Text("Nom du workflow") }

/** Body of the footer's add button (AddStepItemContent). */
internal val addStepButtonContent: @Composable RowScope.() -> Unit = { AddStepContent() }

/**
 * The editor's build step: the draft's name, active switch and trigger, its steps joined by
 * connectors, the node picker that adds a step at the chosen place, and the test run.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkflowBuildScreen(
    viewModel: WorkflowEditorViewModel,
    onBack: () -> Unit,
    onConfigureStep: (WorkflowStep) -> Unit,
) {
    // The dialog state lives in remember, so it outlives recomposition but not a configuration
    // change; the branch choice starts on yes.
    val ui by viewModel.uiState.collectAsState()
    val sheetOpen = remember { mutableStateOf(false) }
    val testDialog = remember { mutableStateOf(false) }
    val testBranchYes = remember { mutableStateOf(true) }
    val testLines = remember { mutableStateOf(emptyList<String>()) }
    // With no draft nothing below is drawn: no list, no sheet, no dialog. The remembered state
    // above is declared first, so it is kept while the draft is absent.
    val draft = ui.draft ?: return

    Column(Modifier.fillMaxSize().background(Background)) {
        // On back, the view model is told first, then the host leaves this screen.
        TopAppBar(
            title = { BuildTitle() },
            navigationIcon = {
                IconButton(onClick = {
                    viewModel.onBackPressed()
                    onBack()
                }) { BackIcon() }
            },
            actions = { TextButton(onClick = TestDialogOpener(testDialog)) { TestRunText() } },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = SurfaceRaised),
        )
        ui.saveError?.let { Text(it, color = Danger, modifier = Modifier.padding(horizontal = 16.dp)) }
        val steps = draft.rootSteps
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            // The list is always the draft's header item, then one item per root step keyed
            // through StepIdKey, then the add-step footer. The keys let an item keep its state
            // when steps around it are added or removed.
            item(content = DraftItemContent(draft, viewModel))
            items(
                steps.size,
                key = ItemsIndexedKey(StepIdKey, steps),
                contentType = ItemsIndexedContentType(steps),
            ) { index -> WorkflowBuildScreenItemsContent(steps, viewModel, onConfigureStep, sheetOpen)(this, index) }
            item(content = AddStepItemContent(viewModel, sheetOpen))
        }
    }

    // Drawn outside the column on every pass. It shows only while sheetOpen is true, and each pick
    // closes it through its own callback.
    NodePickerSheet(
        visible = sheetOpen.value,
        onPickAction = AddPickedStepAndCloseSheet(viewModel, sheetOpen),
        onAddDelay = AddDelayAndCloseSheet(viewModel, sheetOpen),
        onAddCondition = AddConditionAndCloseSheet(viewModel, sheetOpen),
        onDismiss = CloseSheet(sheetOpen),
    )
    // Dismissing and the close button share CloseTestDialog, which is handed only testDialog.
    // Earlier test lines and the branch choice therefore remain when the dialog is reopened.
    if (testDialog.value) {
        AlertDialog(
            onDismissRequest = CloseTestDialog(testDialog),
            title = { TestRunText() },
            text = {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Branche des conditions :", color = ContentMuted, fontSize = 13.sp)
                        // Both buttons read the same flag, so exactly one of them carries the
                        // check mark.
                        TextButton(onClick = SetTestBranchYes(testBranchYes)) {
                            if (testBranchYes.value) Text("✓ ")
                            BranchYesText()
                        }
                        TextButton(onClick = SetTestBranchNo(testBranchYes)) {
                            if (!testBranchYes.value) Text("✓ ")
                            BranchNoText()
                        }
                    }
                    // Empty until the first run; one Text per line that RunTestSimulation
                    // produced.
                    testLines.value.forEach { Text(it, color = Content, fontSize = 13.sp) }
                }
            },
            confirmButton = { TextButton(onClick = RunTestSimulation(viewModel, testBranchYes, testLines)) { ExecuteText() } },
            dismissButton = { TextButton(onClick = CloseTestDialog(testDialog)) { CloseText() } },
            containerColor = SurfaceRaised,
        )
    }
}

/** The chosen trigger, read-only: its icon, title and description, or a note that none is set. */
@Composable
fun TriggerSummaryCard(trigger: WorkflowTriggerType?) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Surface)
            .border(1.dp, Stroke, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no trigger only the placeholder shows, with no icon.
        if (trigger == null) {
            Text("Déclencheur à définir", color = ContentMuted)
        } else {
            Icon(trigger.icon, contentDescription = null, tint = Brand)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(trigger.titleFr, color = Content, fontWeight = FontWeight.SemiBold)
                Text(trigger.descriptionFr, color = ContentMuted, fontSize = 12.sp)
            }
        }
    }
}

/** The short vertical line between two consecutive steps. */
@Composable
fun ConnectorLine() {
    // A 2dp-wide, 20dp-tall stroke centred across the full width.
    Box(Modifier.fillMaxWidth().height(20.dp), contentAlignment = Alignment.Center) {
        Box(Modifier.width(2.dp).height(20.dp).background(Stroke))
    }
}

/**
 * One step: its icon, title and summary, a tap to configure it and a delete button; a condition
 * also shows its yes and no branches, each with its own add button.
 */
@Composable
fun StepBlock(
    step: WorkflowStep,
    depth: Int,
    viewModel: WorkflowEditorViewModel,
    onConfigureStep: (WorkflowStep) -> Unit,
    onPickTarget: (InsertionTarget) -> Unit,
) {
    // Padding comes before clip and background, so the indent lies outside the card: depth 0 gives
    // 0dp, depth 2 gives 24dp.
    Column(
        Modifier.fillMaxWidth().padding(start = (depth * 12).dp).clip(RoundedCornerShape(14.dp))
            .background(Surface).border(1.dp, Stroke, RoundedCornerShape(14.dp)),
    ) {
        // clickable is applied before padding, so the padded area is tappable too.
        Row(Modifier.fillMaxWidth().clickable { onConfigureStep(step) }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(step.timelineIcon(), contentDescription = null, tint = Brand)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(step.timelineTitle(), color = Content, fontWeight = FontWeight.SemiBold)
                Text(step.summaryLine(), color = ContentMuted, fontSize = 12.sp)
            }
            IconButton(onClick = { viewModel.removeStep(step.id) }) { DeleteIcon() }
        }
        // Yes is always listed before no, and each branch's add button targets that branch of this
        // condition by its id.
        if (step is WorkflowStep.Condition) {
            listOf(true to step.yesSteps, false to step.noSteps).forEach { (yes, branch) ->
                Column(Modifier.padding(start = 12.dp, end = 12.dp, bottom = 8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (yes) BranchYesText() else BranchNoText()
                        Spacer(Modifier.weight(1f))
                        TextButton(onClick = {
                            onPickTarget(if (yes) InsertionTarget.ConditionYes(step.id) else InsertionTarget.ConditionNo(step.id))
                        }) { AddStepContent() }
                    }
                    // Connectors go only between children, never before the first. A child also
                    // sits inside the branch column's 12dp, so a depth-1 child starts 12 + 12 =
                    // 24dp inside its parent card.
                    branch.forEachIndexed { index, child ->
                        if (index > 0) ConnectorLine()
                        StepBlock(child, depth + 1, viewModel, onConfigureStep, onPickTarget)
                    }
                }
            }
        }
    }
}

/** Picks what to add at the chosen place: an action of a kind, a delay or a condition. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NodePickerSheet(
    visible: Boolean,
    onPickAction: (ActionKind) -> Unit,
    onAddDelay: () -> Unit,
    onAddCondition: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Returning early takes the sheet out of composition while hidden, so each opening starts a
    // new sheet.
    if (!visible) return
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = SurfaceRaised) {
        Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // One button per ActionKind entry, in declaration order.
            ActionKind.entries.forEach { kind ->
                TextButton(onClick = { onPickAction(kind) }) { Text(kind.labelFr, color = Content) }
            }
            TextButton(onClick = onAddDelay) { Text("Délai", color = Content) }
            TextButton(onClick = onAddCondition) { Text("Condition", color = Content) }
            // Cancel does exactly what a dismiss does.
            TextButton(onClick = onDismiss) { CancelText() }
            Spacer(Modifier.height(16.dp))
        }
    }
}
