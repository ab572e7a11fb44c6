/*
 * Snapshot of gateway status for the screens, with derived setup progress and error text.
 */
package com.taldavio.smsgateway.ui.screens

data class AppState(
    val gatewayActive: Boolean,
    val apiConnected: Boolean,
    val simStatusLabel: String,
    val contactsSynced: Boolean,
    val phoneConnected: Boolean,
    val smsSentToday: Int,
    val technicalErrorRaw: String? = null,
) {
    /**
     * Counts only three flags and leaves out apiConnected, so the result is 0 to 3.
     */
    val configurationCompletedCount: Int
        get() = listOf(gatewayActive, contactsSynced, phoneConnected).count { it }

    /**
     * Recomputed on each read from technicalErrorRaw.
     */
    val userVisibleError: String
        get() = mapTechnicalErrorToUserMessage(technicalErrorRaw)

    companion object {
        // The active flag switches the gateway, API and SIM label together, while the other fields
        // stay fixed.
        fun previewSample(active: Boolean = true) = AppState(
            gatewayActive = active,
            apiConnected = active,
            simStatusLabel = if (active) "SIM prête" else "SIM indisponible",
            contactsSynced = true,
            phoneConnected = true,
            smsSentToday = 42,
            technicalErrorRaw = null,
        )
    }
}
