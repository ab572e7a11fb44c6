package com.taldavio.smsgateway.domain.workflow

import java.util.UUID

/**
 * Pure immutable-graph helpers for editing the workflow step tree.
 */
object WorkflowDraftMutations {

    /** Depth-first search for a step by id anywhere in the tree (including inside Condition branches). */
    fun findStep(steps: List<WorkflowStep>, id: String): WorkflowStep? {
        // The search is pre-order and stops at the first match, so a duplicated id resolves to the
        // earliest occurrence and the yes branch wins over the no branch.
        for (step in steps) {
            if (step.id == id) return step
            if (step is WorkflowStep.Condition) {
                findStep(step.yesSteps, id)?.let { return it }
                findStep(step.noSteps, id)?.let { return it }
            }
        }
        return null
    }

    /** Returns a copy of [steps] with the step [id] removed (descends into Condition branches). */
    fun removeStep(steps: List<WorkflowStep>, id: String): List<WorkflowStep> =
        steps.mapNotNull { step ->
            when {
                // Every step with this id is removed at every depth; removing a Condition drops
                // its branches with it.
                step.id == id -> null
                step is WorkflowStep.Condition -> step.copy(
                    yesSteps = removeStep(step.yesSteps, id),
                    noSteps = removeStep(step.noSteps, id),
                )
                else -> step
            }
        }

    /** Returns a copy of [steps] with the step [id] replaced by [replacement] (descends into Condition branches). */
    fun replaceStep(steps: List<WorkflowStep>, id: String, replacement: WorkflowStep): List<WorkflowStep> =
        steps.map { step ->
            when {
                // A matching Condition is swapped whole without descending, so the replacement
                // must carry the branches it should keep.
                step.id == id -> replacement
                step is WorkflowStep.Condition -> step.copy(
                    yesSteps = replaceStep(step.yesSteps, id, replacement),
                    noSteps = replaceStep(step.noSteps, id, replacement),
                )
                else -> step
            }
        }

    /**
     * Appends [newStep] to the chain/branch specified by [target], returning the new [steps] list.
     * Descends into Condition branches if [target] references a step inside one.
     */
    fun addStep(
        steps: List<WorkflowStep>,
        newStep: WorkflowStep,
        target: InsertionTarget,
    ): List<WorkflowStep> = when (target) {
        // An unknown conditionId leaves the tree unchanged rather than adding to the root.
        InsertionTarget.Root -> steps + newStep
        is InsertionTarget.ConditionYes -> addToConditionBranch(steps, target.conditionId, branchYes = true, newStep)
        is InsertionTarget.ConditionNo -> addToConditionBranch(steps, target.conditionId, branchYes = false, newStep)
    }

    /**
     * Nested conditions are rebuilt even when no match exists below them, so the result is always
     * a new tree.
     */
    private fun addToConditionBranch(
        steps: List<WorkflowStep>,
        conditionId: String,
        branchYes: Boolean,
        newStep: WorkflowStep,
    ): List<WorkflowStep> = steps.map { step ->
        when (step) {
            is WorkflowStep.Condition -> if (step.id == conditionId) {
                // Only the first level of a matched condition is touched; matches nested inside it
                // are not searched.
                if (branchYes) step.copy(yesSteps = step.yesSteps + newStep)
                else step.copy(noSteps = step.noSteps + newStep)
            } else {
                step.copy(
                    yesSteps = addToConditionBranch(step.yesSteps, conditionId, branchYes, newStep),
                    noSteps = addToConditionBranch(step.noSteps, conditionId, branchYes, newStep),
                )
            }
            else -> step
        }
    }

    /** Creates a new Action step with a fresh UUID and default config for the given [kind]. */
    fun newAction(kind: ActionKind): WorkflowStep.Action = WorkflowStep.Action(
        id = UUID.randomUUID().toString(),
        kind = kind,
    )

    /** Creates a new Delay step defaulting to [minutes] (default 5). */
    fun newDelay(minutes: Int = 5): WorkflowStep.Delay = WorkflowStep.Delay(
        id = UUID.randomUUID().toString(),
        minutes = minutes,
    )

    /** Creates a new Condition step with a fresh UUID and default field/operator/value. */
    fun newCondition(): WorkflowStep.Condition = WorkflowStep.Condition(
        id = UUID.randomUUID().toString(),
    )
}
