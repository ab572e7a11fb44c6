/*
 * Holds one workflow draft in a StateFlow for the editor screen, loading it by id at creation and
 * saving it again after every edit. Each edit method builds a new draft, usually through
 * WorkflowDraftMutations, and applies it with updateDraft. It then calls persist, which upserts
 * the draft in viewModelScope and records any failure message in saveError. Until the draft is
 * loaded, edits do nothing, because each one returns early on a null draft. simulateRun turns the
 * current draft into readable text lines without changing any state.
 */
package com.taldavio.smsgateway.ui.workflow

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.taldavio.smsgateway.data.WorkflowDraftRepository
import com.taldavio.smsgateway.domain.workflow.ActionKind
import com.taldavio.smsgateway.domain.workflow.ConditionOperator
import com.taldavio.smsgateway.domain.workflow.EmailActionConfig
import com.taldavio.smsgateway.domain.workflow.InsertionTarget
import com.taldavio.smsgateway.domain.workflow.SaveContactConfig
import com.taldavio.smsgateway.domain.workflow.SmsActionConfig
import com.taldavio.smsgateway.domain.workflow.WhatsAppActionConfig
import com.taldavio.smsgateway.domain.workflow.WorkflowDataCatalog
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft
import com.taldavio.smsgateway.domain.workflow.WorkflowDraftMutations
import com.taldavio.smsgateway.domain.workflow.WorkflowStep
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class WorkflowEditorViewModel(
    application: Application,
    val draftId: String,
) : AndroidViewModel(application) {

    private val repo = WorkflowDraftRepository(application)

    private val _ui = MutableStateFlow(WorkflowEditorUiState())
    val uiState: StateFlow<WorkflowEditorUiState> = _ui.asStateFlow()

    init {
        if (draftId.isNotEmpty()) {
            load(draftId)
        } else {
            // With an empty id no load starts, so the draft stays null and every later edit and
            // save is a no-op; the screen still leaves its loading state and shows the message.
            _ui.update { it.copy(loaded = true, saveError = "Identifiant manquant") }
        }
    }

    fun load(id: String) {
        viewModelScope.launch {
            val draft = repo.getById(id)
            // A finished load also clears any earlier saveError.
            _ui.update { it.copy(draft = draft, loaded = true, saveError = null) }
        }
    }

    fun setInsertionTarget(target: InsertionTarget) {
        _ui.update { it.copy(insertionTarget = target) }
    }

    fun setTrigger(type: WorkflowTriggerType) {
        updateDraft { it.copy(trigger = type, updatedAt = System.currentTimeMillis()) }
        persist()
    }

    fun updateDraftName(name: String) {
        // A blank or whitespace-only name keeps the previous name, though updatedAt still changes
        // and the draft is still saved. The text is kept as typed, so spaces between words can be
        // entered; onBackPressed trims it.
        updateDraft { it.copy(name = name.ifBlank { it.name }, updatedAt = System.currentTimeMillis()) }
        persist()
    }

    fun setActive(active: Boolean) {
        updateDraft { it.copy(isActive = active, updatedAt = System.currentTimeMillis()) }
        persist()
    }

    /**
     * isCondition wins over actionKind: a condition is added even if a kind is passed. With
     * neither, nothing is added.
     */
    fun addPickedStep(actionKind: ActionKind?, isCondition: Boolean) {
        val step = when {
            isCondition -> WorkflowDraftMutations.newCondition()
            actionKind != null -> WorkflowDraftMutations.newAction(actionKind)
            else -> return
        }
        val draft = _ui.value.draft ?: return
        val insertion = _ui.value.insertionTarget
        // The stored insertionTarget decides where the step goes. It is not reset afterwards, so
        // the next added step uses the same target.
        val next = WorkflowDraftMutations.addStep(draft.rootSteps, step, insertion)
        updateDraft { it.copy(rootSteps = next, updatedAt = System.currentTimeMillis()) }
        persist()
    }

    fun addDelay(minutes: Int = 5) {
        val draft = _ui.value.draft ?: return
        val step = WorkflowDraftMutations.newDelay(minutes)
        val insertion = _ui.value.insertionTarget
        val next = WorkflowDraftMutations.addStep(draft.rootSteps, step, insertion)
        updateDraft { it.copy(rootSteps = next, updatedAt = System.currentTimeMillis()) }
        persist()
    }

    fun removeStep(stepId: String) {
        val draft = _ui.value.draft ?: return
        val next = WorkflowDraftMutations.removeStep(draft.rootSteps, stepId)
        updateDraft { it.copy(rootSteps = next, updatedAt = System.currentTimeMillis()) }
        persist()
    }

    fun updateActionStep(
        stepId: String,
        kind: ActionKind,
        sms: SmsActionConfig,
        email: EmailActionConfig,
        whatsApp: WhatsAppActionConfig,
        saveContact: SaveContactConfig,
    ) {
        // Only an Action with this id is edited. If the id is missing or names a delay or
        // condition, the call does nothing.
        val current = (WorkflowDraftMutations.findStep(_ui.value.draft?.rootSteps ?: emptyList(), stepId) as? WorkflowStep.Action)
            ?: return
        replaceStep(
            stepId,
            current.copy(
                kind = kind,
                sms = sms,
                email = email,
                whatsApp = whatsApp,
                saveContact = saveContact,
            ),
        )
    }

    fun updateDelayStep(stepId: String, minutes: Int) {
        // Builds a fresh Delay that reuses the id and keeps only the new minutes.
        replaceStep(stepId, WorkflowStep.Delay(id = stepId, minutes = minutes))
    }

    fun updateConditionStep(
        stepId: String,
        field: String,
        operator: ConditionOperator,
        value: String,
    ) {
        // As for actions, only a Condition with this id is edited; its branches are kept by copy.
        val current = (WorkflowDraftMutations.findStep(_ui.value.draft?.rootSteps ?: emptyList(), stepId) as? WorkflowStep.Condition)
            ?: return
        replaceStep(
            stepId,
            current.copy(field = field, operator = operator, value = value),
        )
    }

    private fun replaceStep(stepId: String, replacement: WorkflowStep) {
        val draft = _ui.value.draft ?: return
        val next = WorkflowDraftMutations.replaceStep(draft.rootSteps, stepId, replacement)
        updateDraft { it.copy(rootSteps = next, updatedAt = System.currentTimeMillis()) }
        persist()
    }

    /**
     * block gets the draft read before the update. When no draft is loaded, the state is left as
     * it is.
     */
    private fun updateDraft(block: (WorkflowDraft) -> WorkflowDraft) {
        val current = _ui.value.draft ?: return
        _ui.update { it.copy(draft = block(current)) }
    }

    /** Leaving the editor saves the draft with its name trimmed. */
    fun onBackPressed() {
        updateDraft { it.copy(name = it.name.trim()) }
        persist()
    }

    fun persist() {
        // The draft is read here, at call time, so each save writes the state that exists right
        // after the edit that called it.
        val draft = _ui.value.draft ?: return
        viewModelScope.launch {
            try {
                repo.upsert(draft)
                _ui.update { it.copy(saveError = null) }
            } catch (e: Exception) {
                // Any exception becomes a saveError instead of reaching the caller; the message
                // itself may be null.
                _ui.update { it.copy(saveError = e.message) }
            }
        }
    }

    // Dry-run trace of the workflow, following only one branch at each condition.
    fun simulateRun(conditionBranchYes: Boolean = true): List<String> {
        // Example: a draft with no trigger and one 10-minute delay gives "Déclencheur : —",
        // "Attendre 10 min", "Fin". Without a draft the result is an empty list.
        val draft = _ui.value.draft ?: return emptyList()
        val out = mutableListOf<String>()
        out += "Déclencheur : ${draft.trigger?.titleFr ?: "—"}"
        runSteps(out, draft, conditionBranchYes, draft.rootSteps, indent = 0)
        out += "Fin"
        return out
    }

    private fun runSteps(
        out: MutableList<String>,
        draft: WorkflowDraft,
        conditionBranchYes: Boolean,
        steps: List<WorkflowStep>,
        indent: Int,
    ) {
        // Each nesting level adds two spaces, so steps inside a condition's branch are indented
        // once more than the condition line.
        val prefix = "  ".repeat(indent)
        for (step in steps) {
            when (step) {
                is WorkflowStep.Action ->
                    out += "$prefix${step.kind.labelFr} → ${summarizeAction(step)}"
                is WorkflowStep.Delay ->
                    out += "${prefix}Attendre ${step.minutes} min"
                is WorkflowStep.Condition -> {
                    // The stored field name is shown through the catalog label for the draft's
                    // trigger, then the operator label and the quoted value.
                    out += "${prefix}SI (${WorkflowDataCatalog.displayLabelForStoredField(draft.trigger, step.field)} ${step.operator.labelFr} \"${step.value}\")"
                    // Example: with conditionBranchYes = false, a condition prints its SI line and
                    // "→ NON", then only its noSteps at indent + 1; its yesSteps never appear.
                    val branch = if (conditionBranchYes) step.yesSteps else step.noSteps
                    out += "${prefix}→ ${if (conditionBranchYes) "OUI" else "NON"}"
                    runSteps(out, draft, conditionBranchYes, branch, indent + 1)
                }
            }
        }
    }

    private fun summarizeAction(s: WorkflowStep.Action): String = when (s.kind) {
        // Shows up to 24 characters of the phone number and appends "…" when the message has more
        // than 20 characters. The message text itself is not shown; a 25-character message adds
        // only the ellipsis.
        ActionKind.SendSms -> "${s.sms.phone.take(24)}${if (s.sms.message.length > 20) "…" else ""}"
        ActionKind.SendEmail -> s.email.to.take(24)
        ActionKind.SendWhatsApp -> s.whatsApp.to.take(24)
        // A blank contact name falls back to the contact's phone.
        ActionKind.SaveContact -> s.saveContact.name.ifBlank { s.saveContact.phone }
    }

    /**
     * Passes draftId to the view model, since the default provider cannot supply a constructor
     * argument.
     */
    class Factory(
        private val application: Application,
        private val draftId: String,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts supertypes of WorkflowEditorViewModel. Any other class
            // is rejected with the exception below.
            if (modelClass.isAssignableFrom(WorkflowEditorViewModel::class.java)) {
                return WorkflowEditorViewModel(application, draftId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
