package com.taldavio.smsgateway.ui.workflow

/** Route strings for the editor's screens. */
internal object EditorRoutes {
    const val TRIGGER = "editor_trigger"
    const val BUILD = "editor_build"
    /**
     * Pattern form with a {stepId} placeholder for registering the destination; config() builds
     * the concrete path.
     */
    const val CONFIG = "editor_config/{stepId}"

    /** Navigation target for editing one step. */
    fun config(stepId: String): String = "editor_config/$stepId"
}
