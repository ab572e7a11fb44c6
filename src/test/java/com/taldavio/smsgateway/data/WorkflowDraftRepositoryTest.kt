package com.taldavio.smsgateway.data

import androidx.test.core.app.ApplicationProvider
import com.taldavio.smsgateway.domain.workflow.ConditionOperator
import com.taldavio.smsgateway.domain.workflow.WorkflowStep
import com.taldavio.smsgateway.domain.workflow.isContactConversationWorkflow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkflowDraftRepositoryTest {

    @Test
    fun draftsAreCreatedDuplicatedDeletedAndObservedNewestFirst() = runBlocking {
        val repo = WorkflowDraftRepository(ApplicationProvider.getApplicationContext())
        // Starting from no drafts makes the count of three below hold.
        repo.getAll().forEach { repo.delete(it.id) }

        val empty = repo.createEmpty()
        // Spacing the writes a few ms apart keeps updatedAt distinct, so the newest-first order is
        // strict.
        Thread.sleep(5)
        val fromSms = repo.createFromSmsConversation("+33612345678", "Léa")
        assertTrue(fromSms.isContactConversationWorkflow)
        val condition = repo.getById(fromSms.id)!!.rootSteps.first() as WorkflowStep.Condition
        assertEquals(ConditionOperator.Equals to "+33612345678", condition.operator to condition.value)

        Thread.sleep(5)
        val copyId = repo.duplicate(empty.id)!!
        assertEquals("Nouveau workflow (copie)", repo.getById(copyId)!!.name)
        // A copy of a copy keeps a single "(copie)" suffix.
        assertEquals("Nouveau workflow (copie)", repo.getById(repo.duplicate(copyId)!!)!!.name)
        assertNull(repo.duplicate("missing"))

        repo.delete(empty.id)
        val observed = repo.observeDrafts().first()
        // Left are the SMS draft and two copies; the SMS draft is the oldest, so it comes last.
        assertEquals(3, observed.size)
        assertEquals(observed.sortedByDescending { it.updatedAt }, observed)
        assertEquals(fromSms.id, observed.last().id)
        assertNull(repo.getById(empty.id))
    }
}
