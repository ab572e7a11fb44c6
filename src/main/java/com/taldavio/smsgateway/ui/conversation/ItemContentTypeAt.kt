package com.taldavio.smsgateway.ui.conversation

/**
 * Maps a list index to the content type of the item there.
 */
internal class ItemContentTypeAt(
    private val contentType: (ConversationChatItem) -> Nothing?,
    private val items: List<ConversationChatItem>,
) : (Int) -> Nothing? {
    override fun invoke(p1: Int): Nothing? = contentType(items[p1])
}
