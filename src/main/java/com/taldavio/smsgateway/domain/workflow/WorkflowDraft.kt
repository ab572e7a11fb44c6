package com.taldavio.smsgateway.domain.workflow

/** Workflow en cours d’édition. */
data class WorkflowDraft(
    val id: String,
    val name: String,
    val isActive: Boolean = true,
    val trigger: WorkflowTriggerType? = null,
    val rootSteps: List<WorkflowStep> = emptyList(),
    val updatedAt: Long = System.currentTimeMillis()
)
