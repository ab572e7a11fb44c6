/*
 * Draft-assist callback that does nothing with the action it is given.
 */
package com.taldavio.smsgateway.ui.conversation

import com.taldavio.smsgateway.domain.ai.DraftAssistAction

internal object PreviewDraftAssistAction : (DraftAssistAction) -> Unit {
    override fun invoke(action: DraftAssistAction) {}
}
