/*
 * Turns a per-item key function into a lookup by index over the given list.
 */
package com.taldavio.smsgateway.ui.conversation

internal class ItemKeyAt(
    private val key: (ConversationChatItem) -> String,
    private val items: List<ConversationChatItem>,
) : (Int) -> String {
    override fun invoke(index: Int): String = key(items[index])
}
