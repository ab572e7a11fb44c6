/*
 * Turns a per-item content-type function into a lookup by index over the given list; the result is
 * always null.
 */
package com.taldavio.smsgateway.ui.conversation

internal class ItemContentTypeAt(
    private val contentType: (ConversationChatItem) -> Nothing?,
    private val items: List<ConversationChatItem>,
) : (Int) -> Nothing? {
    override fun invoke(index: Int): Nothing? = contentType(items[index])
}
