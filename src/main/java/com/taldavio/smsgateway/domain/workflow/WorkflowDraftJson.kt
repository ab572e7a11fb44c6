/*
 * Converts a workflow's trigger and nested step tree to a JSON string and back, using Gson's tree
 * model. definitionToJson builds a root object holding the trigger name and a steps array.
 * stepToJson recurses into condition branches and calls one helper per action config.
 * definitionFromJson reverses this through stepFromJson and the matching fromJson helpers, and it
 * reads leniently: unknown names fall back to null or a default, and absent fields become empty
 * strings or default configs. Each toJson/fromJson pair must use the same property keys, or that
 * value is lost on the round trip.
 */
package com.taldavio.smsgateway.domain.workflow

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * (De)serializes the workflow definition (trigger + recursive step tree) to a JSON string.
 */
object WorkflowDraftJson {

    fun definitionToJson(trigger: WorkflowTriggerType?, steps: List<WorkflowStep>): String {
        val root = JsonObject().apply {
            // A null trigger is written as JSON null, and definitionFromJson reads that back as
            // null.
            addProperty("trigger", trigger?.name)
            add("steps", JsonArray().also { arr -> steps.forEach { arr.add(stepToJson(it)) } })
        }
        return root.toString()
    }

    fun definitionFromJson(json: String): Pair<WorkflowTriggerType?, List<WorkflowStep>> {
        // Input that is blank or only whitespace yields no trigger and no steps without calling
        // the parser; valid JSON that is not an object still throws at asJsonObject.
        if (json.isBlank()) return null to emptyList()
        val root = JsonParser.parseString(json).asJsonObject
        // A name that matches no WorkflowTriggerType constant becomes a null trigger instead of an
        // exception.
        val trigger = root["trigger"]?.takeIf { !it.isJsonNull }?.asString
            ?.let { runCatching { WorkflowTriggerType.valueOf(it) }.getOrNull() }
        // Steps rejected by stepFromJson are skipped, so an array of three steps where one has an
        // unknown type loads as two steps; every element must be an object or asJsonObject throws.
        val steps = root.getAsJsonArray("steps")?.mapNotNull { stepFromJson(it.asJsonObject) } ?: emptyList()
        return trigger to steps
    }

    private fun stepToJson(step: WorkflowStep): JsonObject = JsonObject().apply {
        when (step) {
            is WorkflowStep.Action -> {
                addProperty("type", "action")
                addProperty("id", step.id)
                addProperty("kind", step.kind.name)
                add("sms", smsToJson(step.sms))
                // All four configs are written for every action, whatever its kind, so configs of
                // other kinds are kept after a kind change.
                add("email", emailToJson(step.email))
                add("whatsApp", waToJson(step.whatsApp))
                add("saveContact", contactToJson(step.saveContact))
            }
            is WorkflowStep.Delay -> {
                addProperty("type", "delay")
                addProperty("id", step.id)
                addProperty("minutes", step.minutes)
            }
            is WorkflowStep.Condition -> {
                addProperty("type", "condition")
                addProperty("id", step.id)
                addProperty("field", step.field)
                addProperty("operator", step.operator.name)
                addProperty("value", step.value)
                // Branches use the same step shape as the root list, so stepFromJson parses them
                // with the same recursive code.
                add("yesSteps", JsonArray().also { arr -> step.yesSteps.forEach { arr.add(stepToJson(it)) } })
                add("noSteps", JsonArray().also { arr -> step.noSteps.forEach { arr.add(stepToJson(it)) } })
            }
        }
    }

    private fun stepFromJson(o: JsonObject): WorkflowStep? {
        // A missing type or id discards the whole step, including every step nested in a
        // condition's branches.
        val type = o["type"]?.asString ?: return null
        val id = o["id"]?.asString ?: return null
        return when (type) {
            "action" -> WorkflowStep.Action(
                id = id,
                kind = o["kind"]?.asString?.let { runCatching { ActionKind.valueOf(it) }.getOrNull() } ?: ActionKind.SendSms,
                sms = o.getAsJsonObject("sms")?.let(::smsFromJson) ?: SmsActionConfig(),
                email = o.getAsJsonObject("email")?.let(::emailFromJson) ?: EmailActionConfig(),
                whatsApp = o.getAsJsonObject("whatsApp")?.let(::waFromJson) ?: WhatsAppActionConfig(),
                saveContact = o.getAsJsonObject("saveContact")?.let(::contactFromJson) ?: SaveContactConfig(),
            )
            "delay" -> WorkflowStep.Delay(id, o["minutes"]?.asInt ?: 0)
            "condition" -> WorkflowStep.Condition(
                id = id,
                field = o["field"]?.asString ?: "",
                operator = o["operator"]?.asString
                    ?.let { runCatching { ConditionOperator.valueOf(it) }.getOrNull() }
                    ?: ConditionOperator.Contains,
                value = o["value"]?.asString ?: "",
                yesSteps = o.getAsJsonArray("yesSteps")?.mapNotNull { stepFromJson(it.asJsonObject) } ?: emptyList(),
                noSteps = o.getAsJsonArray("noSteps")?.mapNotNull { stepFromJson(it.asJsonObject) } ?: emptyList(),
            )
            else -> null
        }
    }

    private fun smsToJson(c: SmsActionConfig) = JsonObject().apply {
        addProperty("phone", c.phone); addProperty("message", c.message)
    }

    /**
     * Missing keys become empty strings, so a partly saved config still loads.
     */
    private fun smsFromJson(o: JsonObject) = SmsActionConfig(o["phone"]?.asString ?: "", o["message"]?.asString ?: "")

    private fun emailToJson(c: EmailActionConfig) = JsonObject().apply {
        addProperty("to", c.to); addProperty("subject", c.subject); addProperty("body", c.body)
    }

    private fun emailFromJson(o: JsonObject) =
        EmailActionConfig(o["to"]?.asString ?: "", o["subject"]?.asString ?: "", o["body"]?.asString ?: "")

    private fun waToJson(c: WhatsAppActionConfig) = JsonObject().apply {
        addProperty("to", c.to); addProperty("message", c.message)
    }

    private fun waFromJson(o: JsonObject) = WhatsAppActionConfig(o["to"]?.asString ?: "", o["message"]?.asString ?: "")

    private fun contactToJson(c: SaveContactConfig) = JsonObject().apply {
        addProperty("name", c.name); addProperty("phone", c.phone)
    }

    private fun contactFromJson(o: JsonObject) = SaveContactConfig(o["name"]?.asString ?: "", o["phone"]?.asString ?: "")
}
