/*
 * A fixed catalog of the data fields a workflow can refer to, held in private lists grouped by
 * source. Every lookup, filter and label method starts from fieldsForTrigger and narrows its
 * result, so the available fields always depend on the trigger. System and contact fields are
 * offered for every trigger, including null. Message, webhook and schedule fields are added only
 * for their own trigger. Stored condition fields in short form are mapped to full paths before
 * lookup, and compatibleTypes decides which value types may fill a slot of a given type.
 */
package com.taldavio.smsgateway.domain.workflow

object WorkflowDataCatalog {

    private val systemFields = listOf(
        DataFieldDefinition(
            path = "system.workflowName",
            label = "Nom du workflow",
            category = DataCategory.System,
            valueType = FieldValueType.Text,
            description = "Titre du scénario",
            keywords = listOf("nom", "titre")
        ),
        DataFieldDefinition(
            path = "system.triggerType",
            label = "Type de déclencheur",
            category = DataCategory.System,
            valueType = FieldValueType.Text,
            keywords = listOf("déclencheur", "trigger")
        )
    )

    private val contactFields = listOf(
        DataFieldDefinition(
            path = "contact.phone",
            label = "Téléphone du contact",
            category = DataCategory.Contact,
            valueType = FieldValueType.Phone,
            description = "Numéro du contact concerné",
            keywords = listOf("numéro", "mobile", "gsm", "téléphone")
        ),
        DataFieldDefinition(
            path = "contact.email",
            label = "E-mail du contact",
            category = DataCategory.Contact,
            valueType = FieldValueType.Email,
            keywords = listOf("mail", "courriel")
        ),
        DataFieldDefinition(
            path = "contact.name",
            label = "Nom du contact",
            category = DataCategory.Contact,
            valueType = FieldValueType.Text,
            keywords = listOf("prénom", "identité")
        ),
        DataFieldDefinition(
            path = "contact.source",
            label = "Source du contact",
            category = DataCategory.Contact,
            valueType = FieldValueType.Text,
            keywords = listOf("origine", "provenance")
        )
    )

    private val messageFields = listOf(
        DataFieldDefinition(
            path = "message.body",
            label = "Texte du message",
            category = DataCategory.Message,
            valueType = FieldValueType.Text,
            description = "Contenu du SMS reçu",
            keywords = listOf("sms", "texte", "contenu", "message")
        ),
        DataFieldDefinition(
            path = "message.from",
            label = "Expéditeur du message",
            category = DataCategory.Message,
            valueType = FieldValueType.Phone,
            description = "Numéro à l’origine du SMS",
            keywords = listOf("numéro", "émetteur")
        )
    )

    private val webhookFields = listOf(
        DataFieldDefinition(
            path = "webhook.body",
            label = "Corps du webhook (JSON)",
            category = DataCategory.Integration,
            valueType = FieldValueType.Json,
            description = "Charge utile brute de la requête",
            keywords = listOf("payload", "json", "données")
        ),
        DataFieldDefinition(
            path = "webhook.headers",
            label = "En-têtes HTTP",
            category = DataCategory.Integration,
            valueType = FieldValueType.Json,
            keywords = listOf("headers")
        )
    )

    private val scheduledFields = listOf(
        DataFieldDefinition(
            path = "schedule.fireTime",
            label = "Heure d’exécution",
            category = DataCategory.System,
            valueType = FieldValueType.DateTime,
            keywords = listOf("planifié", "date", "heure")
        )
    )

    /**
     * The result is ordered as system, then contact, then trigger fields. For example, Webhook
     * gives 2+4+2 = 8 fields, while UserRegistered, Manual and null give only the 6 base fields.
     */
    fun fieldsForTrigger(trigger: WorkflowTriggerType?): List<DataFieldDefinition> {
        val base = systemFields + contactFields
        val triggerFields = when (trigger) {
            WorkflowTriggerType.SmsReceived -> messageFields
            WorkflowTriggerType.Webhook -> webhookFields
            WorkflowTriggerType.Scheduled -> scheduledFields
            WorkflowTriggerType.UserRegistered -> emptyList()
            WorkflowTriggerType.Manual -> emptyList()
            null -> emptyList()
        }
        return base + triggerFields
    }

    /**
     * Only leaf paths are collected, so a parent with children contributes no path of its own, and
     * any duplicates collapse in the set.
     */
    fun flatPathsForTrigger(trigger: WorkflowTriggerType?): Set<String> =
        fieldsForTrigger(trigger).flatMap { it.leafFields() }.map { it.path }.toSet()

    /**
     * Json-typed fields are kept only for Webhook. With the current lists, only webhook.body and
     * webhook.headers are Json, so other triggers lose nothing.
     */
    fun conditionFieldsForTrigger(trigger: WorkflowTriggerType?): List<DataFieldDefinition> {
        return fieldsForTrigger(trigger).filter { field ->
            field.valueType != FieldValueType.Json || trigger == WorkflowTriggerType.Webhook
        }
    }

    /**
     * The search covers leaves in catalog order and returns the first match. A path that belongs
     * to another trigger's fields gives null, for example message.body under Webhook.
     */
    fun definitionForPath(trigger: WorkflowTriggerType?, path: String): DataFieldDefinition? {
        return fieldsForTrigger(trigger)
            .flatMap { it.leafFields() }
            .firstOrNull { it.path == path }
    }

    /**
     * A null expectation accepts every type. Otherwise the expected type and Text are always
     * accepted. Text in turn accepts Phone, Email and Number, but not Boolean, DateTime or Json.
     */
    fun compatibleTypes(expected: FieldValueType?): Set<FieldValueType> {
        if (expected == null) return FieldValueType.entries.toSet()
        return when (expected) {
            FieldValueType.Phone -> setOf(FieldValueType.Phone, FieldValueType.Text)
            FieldValueType.Email -> setOf(FieldValueType.Email, FieldValueType.Text)
            FieldValueType.Text -> setOf(FieldValueType.Text, FieldValueType.Phone, FieldValueType.Email, FieldValueType.Number)
            FieldValueType.Number -> setOf(FieldValueType.Number, FieldValueType.Text)
            FieldValueType.Boolean -> setOf(FieldValueType.Boolean, FieldValueType.Text)
            FieldValueType.DateTime -> setOf(FieldValueType.DateTime, FieldValueType.Text)
            FieldValueType.Json -> setOf(FieldValueType.Json, FieldValueType.Text)
        }
    }

    /**
     * Any string not listed, including an already full path such as message.body, passes through
     * unchanged, so applying this twice gives the same result.
     */
    fun normalizeLegacyConditionField(field: String): String = when (field) {
        "phone" -> "contact.phone"
        "email" -> "contact.email"
        "name" -> "contact.name"
        "source" -> "contact.source"
        "message" -> "message.body"
        else -> field
    }

    /**
     * When nothing matches, the raw stored string is returned, not the normalized path. For
     * example, stored "message" shows "Texte du message" under SmsReceived but stays "message"
     * under Manual.
     */
    fun displayLabelForStoredField(trigger: WorkflowTriggerType?, storedField: String): String {
        val path = normalizeLegacyConditionField(storedField)
        return definitionForPath(trigger, path)?.label ?: storedField
    }
}
