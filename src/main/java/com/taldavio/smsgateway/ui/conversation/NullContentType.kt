/*
 * Returns null as the content type for every chat item.
 */
package com.taldavio.smsgateway.ui.conversation

internal object NullContentType : (ConversationChatItem) -> Nothing? {
    override fun invoke(item: ConversationChatItem): Nothing? = null
}
