/*
 * Supplies fixed sample values for the known variable paths and renders templates with them, so a
 * template can be previewed without real data. Two profiles share the same eleven keys with
 * different values. Paths outside these keys render as empty text through resolveTemplate.
 */
package com.taldavio.smsgateway.domain.workflow

object TemplatePreviewSamples {

    fun sampleContext(trigger: WorkflowTriggerType?, alternateProfile: Boolean = false): Map<String, String> {
        // A null trigger gives a placeholder dash for the trigger type value.
        val titleFr = trigger?.titleFr ?: "\u2014"
        // The alternate profile returns a different set of values, so a preview can show the same
        // template with two different inputs.
        if (alternateProfile) {
            return mutableMapOf(
                "system.workflowName" to "Campagne printemps",
                "system.triggerType" to titleFr,
                "contact.phone" to "+33\u00a06\u00a098\u00a076\u00a054\u00a032",
                "contact.email" to "pro@entreprise-demo.fr",
                "contact.name" to "Marie Martin",
                "contact.source" to "SMS entrant",
                "message.body" to "RDV demain 15h ?",
                "message.from" to "+33\u00a06\u00a011\u00a022\u00a033\u00a044",
                "webhook.body" to "{\"orderId\":\"999\",\"status\":\"pending\"}",
                "webhook.headers" to "{\"Content-Type\":\"application/json\"}",
                "schedule.fireTime" to "2026-04-06T18:30:00"
            )
        }
        return mutableMapOf(
            "system.workflowName" to "Mon workflow",
            "system.triggerType" to titleFr,
            "contact.phone" to "+33\u00a06\u00a012\u00a034\u00a056\u00a078",
            "contact.email" to "contact@exemple.fr",
            "contact.name" to "Jean Dupont",
            "contact.source" to "Formulaire web",
            "message.body" to "Bonjour, je souhaite un renseignement.",
            "message.from" to "+33\u00a07\u00a098\u00a076\u00a054\u00a032",
            "webhook.body" to "{\"orderId\":\"12345\",\"status\":\"paid\"}",
            "webhook.headers" to "{\"Content-Type\":\"application/json\"}",
            "schedule.fireTime" to "2026-04-05T09:00:00"
        )
    }

    /**
     * Builds a fresh sample map on each call, then resolves the template against it.
     */
    fun previewResolved(
        template: String,
        trigger: WorkflowTriggerType?,
        alternateProfile: Boolean = false
    ): String = TemplateEngine.resolveTemplate(template, sampleContext(trigger, alternateProfile))
}
