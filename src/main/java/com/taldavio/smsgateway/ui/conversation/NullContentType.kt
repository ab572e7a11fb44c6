package com.taldavio.smsgateway.ui.conversation

/**
 * Every item reports the same null content type, so all share one reuse pool.
 */
internal object NullContentType : (ConversationChatItem) -> Nothing? {
    override fun invoke(p1: ConversationChatItem): Nothing? = null
}
