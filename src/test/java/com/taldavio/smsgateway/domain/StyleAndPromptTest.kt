package com.taldavio.smsgateway.domain

import com.taldavio.smsgateway.domain.ai.ConversationContext
import com.taldavio.smsgateway.domain.ai.DraftAssistAction
import com.taldavio.smsgateway.domain.ai.Message
import com.taldavio.smsgateway.domain.ai.PromptBuilder
import com.taldavio.smsgateway.domain.ai.StyleAnalyzer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StyleAndPromptTest {

    /**
     * The timestamp doubles as the message id.
     */
    private fun msg(sender: String, text: String, at: Long) = Message(at.toString(), text, sender, at, false)

    @Test
    fun sentMessagesBecomeTheProfile() {
        // Only "user" messages shape the profile. The user timestamps 1 000, 4 000 and 7 000 are 3
        // 000 ms apart, hence a 3 000 ms delay.
        val profile = StyleAnalyzer.analyze(
            listOf(
                msg("user", "Super soirée, merci encore 😀", 1_000),
                msg("contact", "Cordialement, Madame Durand", 2_000),
                msg("user", "Rendez-vous demain soirée ?", 4_000),
                msg("user", "   ", 7_000),
            )
        )
        assertEquals("short", profile.avgMessageLength)
        assertTrue(profile.emojiUsage)
        // "soirée" occurs in both non-blank user texts, so it ranks first.
        assertEquals("soirée", profile.commonExpressions.first())
        assertFalse("contact's words are not the user's", profile.commonExpressions.contains("cordialement"))
        assertEquals("expressive", profile.punctuationStyle)
        assertEquals("direct", profile.tone)
        assertEquals(3_000L, profile.responseDelay)

        val empty = StyleAnalyzer.analyze(listOf(msg("contact", "Bonjour", 1)))
        // With no user message the profile takes its defaults: a casual tone and a 2 000 ms delay.
        assertEquals("casual" to 2000L, empty.tone to empty.responseDelay)
        val formal = StyleAnalyzer.analyze(listOf(msg("user", "Je vous prie, Madame, veuillez agréer mes salutations.", 1)))
        assertEquals("formal", formal.tone)
    }

    @Test
    fun promptsCarryStyleAndText() {
        val style = StyleAnalyzer.analyze(listOf(msg("user", "Vraiment génial, vraiment top", 1)))
        val reply = PromptBuilder.buildPrompt(
            incomingMessage = "Tu viens ce soir ?",
            style = style,
            context = ConversationContext("Léa", "friend", emptyList()),
        )
        assertTrue(reply.contains("* Ton: ${style.tone}"))
        // "vraiment" occurs twice, so it comes before "génial".
        assertTrue(reply.contains("* Expressions: vraiment, génial"))
        assertTrue(reply.contains("Message reçu:\nTu viens ce soir ?"))
        assertTrue(reply.contains("friend"))

        val draft = PromptBuilder.buildDraftTransformPrompt(DraftAssistAction.SHORTEN, "Je serai là vers huit heures", StyleAnalyzer.analyze(emptyList()))
        assertTrue(draft.contains("Raccourcis le message suivant"))
        assertTrue(draft.contains("* Expressions: (aucune détectée)"))
        assertTrue(draft.endsWith("Brouillon :\nJe serai là vers huit heures\n"))
    }
}
