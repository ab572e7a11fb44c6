/*
 * Edits one step of the workflow draft held by WorkflowEditorViewModel. The screen reads the draft
 * from the view model's uiState, finds the step by stepId and shows a form that matches the step
 * type: action, delay or condition. Each form keeps its own Compose state for each field, seeded
 * from the step and keyed on step.id. On every edit, the form sends the new values back to the
 * view model through an update call, so the draft follows what is typed without a separate save
 * step. The action and condition forms also read favorite variable paths from
 * WorkflowVariableFavoritesRepository and toggle them in a coroutine scope.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.taldavio.smsgateway.data.WorkflowVariableFavoritesRepository
import com.taldavio.smsgateway.domain.workflow.ActionKind
import com.taldavio.smsgateway.domain.workflow.ConditionOperator
import com.taldavio.smsgateway.domain.workflow.EmailActionConfig
import com.taldavio.smsgateway.domain.workflow.FieldValueType
import com.taldavio.smsgateway.domain.workflow.SaveContactConfig
import com.taldavio.smsgateway.domain.workflow.SmsActionConfig
import com.taldavio.smsgateway.domain.workflow.WhatsAppActionConfig
import com.taldavio.smsgateway.domain.workflow.WorkflowDataCatalog
import com.taldavio.smsgateway.domain.workflow.WorkflowDraftMutations
import com.taldavio.smsgateway.domain.workflow.WorkflowStep
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import com.taldavio.smsgateway.ui.theme.Background
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.SurfaceRaised
import com.taldavio.smsgateway.ui.workflow.template.VariableTemplateField
import com.taldavio.smsgateway.ui.workflow.template.WorkflowTemplatePreviewSection
import com.taldavio.smsgateway.ui.workflow.template.buildEmailPreviewResolved
import com.taldavio.smsgateway.ui.workflow.template.buildSmsPreviewResolved
import kotlinx.coroutines.launch

/**
 * Top-level screen. It collects uiState, so any change to the draft recomposes the whole screen
 * and looks the step up again by id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkflowStepConfigScreen(
    viewModel: WorkflowEditorViewModel,
    stepId: String,
    onBack: () -> Unit,
) {
    val ui by viewModel.uiState.collectAsState()
    // With no draft, the function returns the Unit result of a LaunchedEffect that calls onBack
    // once, keyed on Unit, so nothing else is drawn.
    val draft = ui.draft ?: return LaunchedEffect(Unit) { onBack() }
    // Uses the same exit when stepId does not match any step in draft.rootSteps, for example when
    // that step is no longer in the draft.
    val step = WorkflowDraftMutations.findStep(draft.rootSteps, stepId) ?: return LaunchedEffect(Unit) { onBack() }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Background),
    ) {
        // The back arrow calls only onBack. The check button calls viewModel.onBackPressed first
        // and then onBack. Field edits have already reached the view model through each form's
        // commit either way.
        TopAppBar(
            title = { },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour") } },
            actions = {
                IconButton(onClick = {
                    viewModel.onBackPressed()
                    onBack()
                }) { Icon(Icons.Default.Check, "OK") }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = SurfaceRaised,
            ),
        )
        // All forms share one scroll state and 16dp padding. The step's form fills this column.
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // Picks the form from the step's subtype. Any other step type falls to else, so only
            // the bottom spacer is drawn.
            when (step) {
                is WorkflowStep.Action -> ActionConfigForm(viewModel, step, draft.trigger)
                is WorkflowStep.Delay -> DelayConfigForm(viewModel, step)
                is WorkflowStep.Condition -> ConditionConfigForm(viewModel, step, draft.trigger)
                else -> {}
            }
            // Leaves trailing space so the last field can scroll clear of the bottom edge.
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Form for an action step. Local state holds the fields of all four action kinds, and every commit
 * writes all four configs, whichever kind is selected.
 */
@Composable
private fun ActionConfigForm(
    viewModel: WorkflowEditorViewModel,
    step: WorkflowStep.Action,
    trigger: WorkflowTriggerType?,
) {
    val context = LocalContext.current
    // The repository is built once per composition from the current Context and kept across
    // recompositions.
    val favoritesRepo = remember { WorkflowVariableFavoritesRepository(context) }
    // Until the favorites flow emits, the fields receive an empty set and show no favorites.
    val favoritePaths by favoritesRepo.favoritePaths.collectAsState(initial = emptySet())
    val favScope = rememberCoroutineScope()
    // One flag drives the alternate-sample toggle for both the SMS and the email preview. It
    // resets to false when a different step id is shown.
    var previewAlt by remember(step.id) { mutableStateOf(false) }
    // Keying on step.id reseeds these values only when another step is shown. A later change to
    // the same step from outside this form does not overwrite what is typed here.
    var kind by remember(step.id) { mutableStateOf(step.kind) }
    var smsPhone by remember(step.id) { mutableStateOf(step.sms.phone) }
    var smsMsg by remember(step.id) { mutableStateOf(step.sms.message) }
    var emailTo by remember(step.id) { mutableStateOf(step.email.to) }
    var emailSubj by remember(step.id) { mutableStateOf(step.email.subject) }
    var emailBody by remember(step.id) { mutableStateOf(step.email.body) }
    var waTo by remember(step.id) { mutableStateOf(step.whatsApp.to) }
    var waMsg by remember(step.id) { mutableStateOf(step.whatsApp.message) }
    var ctName by remember(step.id) { mutableStateOf(step.saveContact.name) }
    var ctPhone by remember(step.id) { mutableStateOf(step.saveContact.phone) }
    // Not keyed on step.id, so an open menu stays open while the step shown changes.
    var kindMenu by remember { mutableStateOf(false) }

    // Reads the current state values, so each caller first writes its new value and then calls
    // commit. Because the state write takes effect at once, commit sees the new value. Sending all
    // four configs means that switching kind, for example from SendSms to SendEmail, still keeps
    // the SMS phone and message in the draft.
    fun commit() {
        viewModel.updateActionStep(
            step.id,
            kind,
            SmsActionConfig(smsPhone, smsMsg),
            EmailActionConfig(emailTo, emailSubj, emailBody),
            WhatsAppActionConfig(waTo, waMsg),
            SaveContactConfig(ctName, ctPhone),
        )
    }

        // The Box anchors the dropdown menu under the read-only kind field.
        Box(Modifier.fillMaxWidth()) {
            // The field is read-only and ignores typing. A tap on it or on its trailing icon opens
            // the kind menu.
            OutlinedTextField(
                value = kind.labelFr,
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { kindMenu = true },
                readOnly = true,
                label = { Text("Type d'action") },
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors(),
                trailingIcon = {
                    IconButton(onClick = { kindMenu = true }) {
                        // Decorative icon, so it has no content description.
                        Icon(Icons.Default.Menu, null)
                    }
                },
            )
            DropdownMenu(expanded = kindMenu, onDismissRequest = { kindMenu = false }) {
                // Lists every ActionKind entry. Picking one sets kind, closes the menu and commits
                // right away, which also switches the fields shown below.
                ActionKind.entries.forEach { k ->
                    DropdownMenuItem(
                        text = { Text(k.labelFr) },
                        onClick = {
                            kind = k
                            kindMenu = false
                            commit()
                        },
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))

        // The current local kind, not the stored one, decides which fields appear. Kinds with no
        // case here show no fields.
        when (kind) {
            ActionKind.SendSms -> {
                // The phone field is single line and passes FieldValueType.Phone as the expected
                // type to the template field.
                VariableTemplateField(
                    value = smsPhone,
                    onValueChange = {
                        smsPhone = it
                        commit()
                    },
                    label = { Text("Numéro de téléphone") },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 1,
                    singleLine = true,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Phone,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
                Spacer(Modifier.height(8.dp))
                // The message field starts at three lines and expects plain text.
                VariableTemplateField(
                    value = smsMsg,
                    onValueChange = {
                        smsMsg = it
                        commit()
                    },
                    label = { Text("Message") },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Text,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
                Spacer(Modifier.height(8.dp))
                // The preview is rebuilt on each recomposition from the current phone and message,
                // the trigger and the alternate-sample flag.
                WorkflowTemplatePreviewSection(
                    resolvedPreviewText = buildSmsPreviewResolved(smsPhone, smsMsg, trigger, previewAlt),
                    useAlternateSample = previewAlt,
                    onAlternateSampleChange = { previewAlt = it },
                )
            }
            // Email uses three fields: the recipient expects an email value, the subject is single
            // line, and the body starts at four lines.
            ActionKind.SendEmail -> {
                VariableTemplateField(
                    value = emailTo,
                    onValueChange = {
                        emailTo = it
                        commit()
                    },
                    label = { Text("À") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Email,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
                Spacer(Modifier.height(8.dp))
                VariableTemplateField(
                    value = emailSubj,
                    onValueChange = {
                        emailSubj = it
                        commit()
                    },
                    label = { Text("Objet") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Text,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
                Spacer(Modifier.height(8.dp))
                VariableTemplateField(
                    value = emailBody,
                    onValueChange = {
                        emailBody = it
                        commit()
                    },
                    label = { Text("Corps") },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 4,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Text,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
                Spacer(Modifier.height(8.dp))
                // Email preview built from recipient, subject, body, trigger and the shared
                // alternate-sample flag.
                WorkflowTemplatePreviewSection(
                    resolvedPreviewText = buildEmailPreviewResolved(emailTo, emailSubj, emailBody, trigger, previewAlt),
                    useAlternateSample = previewAlt,
                    onAlternateSampleChange = { previewAlt = it },
                )
            }
            // WhatsApp shows the number and message fields only. Unlike SMS and email, it has no
            // preview section.
            ActionKind.SendWhatsApp -> {
                VariableTemplateField(
                    value = waTo,
                    onValueChange = {
                        waTo = it
                        commit()
                    },
                    label = { Text("Numéro") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Phone,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
                Spacer(Modifier.height(8.dp))
                VariableTemplateField(
                    value = waMsg,
                    onValueChange = {
                        waMsg = it
                        commit()
                    },
                    label = { Text("Message") },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Text,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
            }
            // Save contact takes a single-line name and a single-line phone number that expects a
            // phone value.
            ActionKind.SaveContact -> {
                VariableTemplateField(
                    value = ctName,
                    onValueChange = {
                        ctName = it
                        commit()
                    },
                    label = { Text("Nom") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Text,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
                Spacer(Modifier.height(8.dp))
                VariableTemplateField(
                    value = ctPhone,
                    onValueChange = {
                        ctPhone = it
                        commit()
                    },
                    label = { Text("Téléphone") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    trigger = trigger,
                    expectedValueType = FieldValueType.Phone,
                    favoritePaths = favoritePaths,
                    onToggleFavorite = { path ->
                        favScope.launch { favoritesRepo.toggleFavorite(path) }
                    },
                )
            }
            else -> {}
        }
}

/**
 * Form for a delay step. It keeps the field text as a string, so the field can be empty while the
 * stored minutes keep their last valid value.
 */
@Composable
private fun DelayConfigForm(viewModel: WorkflowEditorViewModel, step: WorkflowStep.Delay) {
    // Seeded from the stored minutes when the step id changes. The text is not clamped for
    // display.
    var minutes by remember(step.id) { mutableStateOf(step.minutes.toString()) }
    // Each edit keeps only digits and at most six of them. For example, "12a34" becomes "1234" and
    // is stored as 1234. An empty result gives null and nothing is stored. "0" stays on screen but
    // stores 1. "999999" stores 10080.
    OutlinedTextField(
        value = minutes,
        onValueChange = {
            minutes = it.filter { c -> c.isDigit() }.take(6)
            val m = minutes.toIntOrNull()
            // Stored delay is clamped between one minute and one week
            if (m != null) viewModel.updateDelayStep(step.id, m.coerceIn(1, 10_080))
        },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Délai (minutes)") },
        shape = RoundedCornerShape(12.dp),
        colors = fieldColors(),
    )
}

/**
 * Form for a condition step: a field chosen from the trigger's catalog, an operator and a template
 * value. Each change is committed at once, like in the action form.
 */
@Composable
private fun ConditionConfigForm(
    viewModel: WorkflowEditorViewModel,
    step: WorkflowStep.Condition,
    trigger: WorkflowTriggerType?,
) {
    // Builds its own favorites repository and coroutine scope, the same way the action form does.
    val context = LocalContext.current
    val favoritesRepo = remember { WorkflowVariableFavoritesRepository(context) }
    val favoritePaths by favoritesRepo.favoritePaths.collectAsState(initial = emptySet())
    val favScope = rememberCoroutineScope()
    // The stored field passes through normalizeLegacyConditionField before it is used. The
    // normalized path is what commit writes back, even if the user changes only the operator or
    // value.
    var field by remember(step.id) {
        mutableStateOf(WorkflowDataCatalog.normalizeLegacyConditionField(step.field))
    }
    // Operator and value are seeded from the step and reset only when the step id changes.
    var operator by remember(step.id) { mutableStateOf(step.operator) }
    var value by remember(step.id) { mutableStateOf(step.value) }
    var fieldMenu by remember { mutableStateOf(false) }
    var opMenu by remember { mutableStateOf(false) }

    // Sends the field path, operator and value together. Callers update their own state first, so
    // the new value is what gets sent.
    fun commit() {
        viewModel.updateConditionStep(step.id, field, operator, value)
    }

    // The field list is recomputed only when the trigger changes. A null trigger is passed
    // straight to the catalog.
    val fieldDefs = remember(trigger) {
        WorkflowDataCatalog.conditionFieldsForTrigger(trigger)
    }
    // Uses the catalog entry's label when the path is in fieldDefs. Otherwise it falls back to
    // displayLabelForStoredField, so a stored field that the current trigger does not list still
    // shows a label.
    val fieldLabel = remember(trigger, field, fieldDefs) {
        fieldDefs.find { it.path == field }?.label
            ?: WorkflowDataCatalog.displayLabelForStoredField(trigger, field)
    }

        // The Box anchors the field menu under the read-only field.
        Box(Modifier.fillMaxWidth()) {
            OutlinedTextField(
                value = fieldLabel,
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { fieldMenu = true },
                readOnly = true,
                label = { Text("Champ") },
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors(),
                trailingIcon = {
                    IconButton(onClick = { fieldMenu = true }) {
                        Icon(Icons.Default.Menu, null)
                    }
                },
            )
            // Shows one item per catalog field for the current trigger. Picking one stores its
            // path, not its label, then closes the menu and commits.
            DropdownMenu(expanded = fieldMenu, onDismissRequest = { fieldMenu = false }) {
                fieldDefs.forEach { f ->
                    DropdownMenuItem(
                        text = { Text(f.label) },
                        onClick = {
                            field = f.path
                            fieldMenu = false
                            commit()
                        },
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Operator picker, built the same way as the field picker.
        Box(Modifier.fillMaxWidth()) {
            OutlinedTextField(
                value = operator.labelFr,
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { opMenu = true },
                readOnly = true,
                label = { Text("Opérateur") },
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors(),
                trailingIcon = {
                    IconButton(onClick = { opMenu = true }) {
                        Icon(Icons.Default.Menu, null)
                    }
                },
            )
            DropdownMenu(expanded = opMenu, onDismissRequest = { opMenu = false }) {
                // Lists every ConditionOperator entry, whatever field is selected.
                ConditionOperator.entries.forEach { op ->
                    DropdownMenuItem(
                        text = { Text(op.labelFr) },
                        onClick = {
                            operator = op
                            opMenu = false
                            commit()
                        },
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // The value field passes a null expected type, so the template field gets no type hint
        // here, unlike the action fields.
        VariableTemplateField(
            value = value,
            onValueChange = {
                value = it
                commit()
            },
            label = { Text("Valeur") },
            modifier = Modifier.fillMaxWidth(),
            minLines = 2,
            trigger = trigger,
            expectedValueType = null,
            favoritePaths = favoritePaths,
            onToggleFavorite = { path ->
                favScope.launch { favoritesRepo.toggleFavorite(path) }
            },
        )
}

/**
 * Shared colors for the plain outlined fields on this screen. The template fields are not passed
 * these colors.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Content,
    unfocusedTextColor = Content,
    focusedBorderColor = Brand,
    unfocusedBorderColor = Stroke,
    cursorColor = Brand,
    focusedLabelColor = ContentMuted,
    unfocusedLabelColor = ContentMuted,
)
