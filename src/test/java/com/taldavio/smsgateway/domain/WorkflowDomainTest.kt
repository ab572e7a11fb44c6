package com.taldavio.smsgateway.domain

import com.taldavio.smsgateway.domain.workflow.ActionKind
import com.taldavio.smsgateway.domain.workflow.ConditionOperator
import com.taldavio.smsgateway.domain.workflow.FieldValueType
import com.taldavio.smsgateway.domain.workflow.InsertionTarget
import com.taldavio.smsgateway.domain.workflow.SmsActionConfig
import com.taldavio.smsgateway.domain.workflow.TemplateEngine
import com.taldavio.smsgateway.domain.workflow.VariableIssueKind
import com.taldavio.smsgateway.domain.workflow.WorkflowDraftJson
import com.taldavio.smsgateway.domain.workflow.WorkflowDraftMutations
import com.taldavio.smsgateway.domain.workflow.WorkflowStep
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkflowDomainTest {

    /**
     * This shared tree is a condition with one step in each branch, followed by a root action.
     */
    private val tree = listOf(
        WorkflowStep.Condition(
            id = "c1", field = "contact.phone", operator = ConditionOperator.Equals, value = "+33612345678",
            yesSteps = listOf(WorkflowStep.Action("a1", ActionKind.SendSms, sms = SmsActionConfig("{{contact.phone}}", "Bonjour"))),
            noSteps = listOf(WorkflowStep.Delay("d1", 10)),
        ),
        WorkflowStep.Action("a2", ActionKind.SendEmail),
    )

    @Test
    fun definitionSurvivesJsonRoundTrip() {
        val json = WorkflowDraftJson.definitionToJson(WorkflowTriggerType.SmsReceived, tree)
        val (trigger, steps) = WorkflowDraftJson.definitionFromJson(json)
        assertEquals(WorkflowTriggerType.SmsReceived, trigger)
        assertEquals(tree, steps)
    }

    @Test
    fun badJsonTakesTheFallbacks() {
        // Blank input yields no trigger and no steps.
        assertEquals(null to emptyList<WorkflowStep>(), WorkflowDraftJson.definitionFromJson("  "))
        // An unknown trigger becomes null, an unknown action kind SendSms, a delay with no value
        // 0, and an unknown operator Contains with an empty field; steps of unknown or missing
        // type are dropped.
        val json = """{"trigger":"Removed","steps":[
            {"type":"action","id":"a","kind":"Unknown"},
            {"type":"delay","id":"d"},
            {"type":"condition","id":"c","operator":"Nope"},
            {"type":"mystery","id":"x"},
            {"id":"no-type"}]}"""
        val (trigger, steps) = WorkflowDraftJson.definitionFromJson(json)
        assertNull(trigger)
        assertEquals(
            listOf(
                WorkflowStep.Action("a", ActionKind.SendSms),
                WorkflowStep.Delay("d", 0),
                WorkflowStep.Condition("c", field = "", operator = ConditionOperator.Contains),
            ),
            steps,
        )
    }

    @Test
    fun templateEngineFindsVariablesAndIssues() {
        // Paths are trimmed of spaces and listed in order, empty and malformed ones included.
        val raw = "Bonjour {{ contact.name }}, {{message.body}} {{}} {{contact-name}} {{webhook.body}}"
        assertEquals(
            listOf("contact.name", "message.body", "", "contact-name", "webhook.body"),
            TemplateEngine.variablePathsIn(raw),
        )
        // For SmsReceived, contact.name and message.body pass; the empty path, the dashed path and
        // webhook.body are flagged.
        val issues = TemplateEngine.validateTemplate(raw, WorkflowTriggerType.SmsReceived)
        assertEquals(
            listOf(
                VariableIssueKind.EmptyPath to "",
                VariableIssueKind.UnknownPath to "contact-name",
                VariableIssueKind.UnknownPath to "webhook.body",
            ),
            issues.map { it.kind to it.path },
        )
        assertEquals("Donnée non disponible pour ce déclencheur", issues.last().message)

        // An e-mail field holding a phone number is a type mismatch; message.body is not in the
        // manual trigger's catalogue.
        val typed = TemplateEngine.validateTemplate("{{contact.phone}}", WorkflowTriggerType.Manual, expectedValueType = FieldValueType.Email)
        assertEquals(listOf(VariableIssueKind.TypeMismatch), typed.map { it.kind })
        // Unknown variables resolve to an empty string, so the space before {{x}} remains.
        assertEquals("Salut Ana ", TemplateEngine.resolveTemplate("Salut {{contact.name}} {{x}}", mapOf("contact.name" to "Ana")))
    }

    @Test
    fun mutationsAddAndRemoveAtRootAndInBranches() {
        val yes = WorkflowStep.Delay("y2", 1)
        val no = WorkflowStep.Delay("n2", 2)
        // Branch insertions append after the step already in that branch; the root insertion
        // appends after a2.
        var steps = WorkflowDraftMutations.addStep(tree, yes, InsertionTarget.ConditionYes("c1"))
        steps = WorkflowDraftMutations.addStep(steps, no, InsertionTarget.ConditionNo("c1"))
        steps = WorkflowDraftMutations.addStep(steps, WorkflowStep.Delay("r", 3), InsertionTarget.Root)
        val cond = steps[0] as WorkflowStep.Condition
        assertEquals(listOf("a1", "y2"), cond.yesSteps.map { it.id })
        assertEquals(listOf("d1", "n2"), cond.noSteps.map { it.id })
        assertEquals(listOf("c1", "a2", "r"), steps.map { it.id })
        // An unknown condition leaves the tree as it was.
        assertEquals(steps, WorkflowDraftMutations.addStep(steps, yes, InsertionTarget.ConditionYes("nope")))

        val removed = WorkflowDraftMutations.removeStep(steps, "y2")
        assertNull(WorkflowDraftMutations.findStep(removed, "y2"))
        assertEquals(no, WorkflowDraftMutations.findStep(removed, "n2"))
        // Removing a condition removes its branches with it, so n2 goes too.
        assertTrue(WorkflowDraftMutations.removeStep(removed, "c1").none { it.id == "c1" })
        assertNull(WorkflowDraftMutations.findStep(WorkflowDraftMutations.removeStep(removed, "c1"), "n2"))
    }
}
