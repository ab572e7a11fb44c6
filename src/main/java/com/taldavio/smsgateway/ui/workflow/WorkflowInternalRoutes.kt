/*
 * Workflow route strings; editor("x") gives "workflow_editor/x", filling EDITOR's placeholder.
 */
package com.taldavio.smsgateway.ui.workflow

object WorkflowInternalRoutes {
    const val LIST = "workflow_list"
    const val EDITOR = "workflow_editor/{draftId}"

    fun editor(draftId: String) = "workflow_editor/$draftId"
}
