/*
 * Assembles French-language prompts for a language model from a UserStyleProfile. buildPrompt
 * frames a reply to an incoming message given the relation context, while
 * buildDraftTransformPrompt frames a rewrite of the user's draft for one DraftAssistAction. Both
 * functions render the same three style lines and keep no state, so they can be called in any
 * order.
 */
package com.taldavio.smsgateway.domain.ai

object PromptBuilder {

    fun buildPrompt(
        incomingMessage: String,
        style: UserStyleProfile,
        context: ConversationContext,
    ): String {
        // An empty expression list joins to a blank string, so the placeholder is printed instead;
        // for example, listOf("salut", "grave") yields "salut, grave".
        val expr = style.commonExpressions.joinToString(", ").ifBlank { "(aucune détectée)" }
        return buildString {
            appendLine("Tu es l'utilisateur lui-même.")
            appendLine()
            appendLine("Style:")
            appendLine()
            appendLine("* Ton: ${style.tone}")
            appendLine("* Longueur: ${style.avgMessageLength}")
            appendLine("* Expressions: $expr")
            appendLine()
            appendLine("Contexte:")
            appendLine(context.relationType)
            appendLine()
            appendLine("Message reçu:")
            appendLine(incomingMessage)
            appendLine()
            append("Réponds naturellement comme l'utilisateur.")
        }
    }

    fun buildDraftTransformPrompt(
        action: DraftAssistAction,
        draftText: String,
        style: UserStyleProfile,
    ): String {
        val expr = style.commonExpressions.joinToString(", ").ifBlank { "(aucune détectée)" }
        // This when is used as a value with no else branch, so adding a new DraftAssistAction
        // value stops compilation until it gets an instruction here.
        val instruction = when (action) {
            DraftAssistAction.REWRITE ->
                "Réécris le message suivant en gardant le sens et le ton de l’utilisateur. Réponds uniquement par le nouveau texte, sans guillemets ni préambule."
            DraftAssistAction.MORE_PROFESSIONAL ->
                "Rends le message suivant plus professionnel et clair, sans être froid. Réponds uniquement par le nouveau texte, sans guillemets ni préambule."
            DraftAssistAction.SHORTEN ->
                "Raccourcis le message suivant au maximum en gardant l’essentiel. Réponds uniquement par le nouveau texte, sans guillemets ni préambule."
            DraftAssistAction.ADD_EMOJI ->
                "Ajoute des emojis pertinents (avec parcimonie) au message suivant. Réponds uniquement par le texte final, sans guillemets ni préambule."
        }
        // Unlike buildPrompt, this puts the instruction before the text, and the output ends with
        // a newline after the draft.
        return buildString {
            appendLine("Tu aides l’utilisateur à rédiger un SMS.")
            appendLine()
            appendLine("Son style habituel :")
            appendLine("* Ton: ${style.tone}")
            appendLine("* Longueur: ${style.avgMessageLength}")
            appendLine("* Expressions: $expr")
            appendLine()
            appendLine(instruction)
            appendLine()
            appendLine("Brouillon :")
            appendLine(draftText)
        }
    }
}
