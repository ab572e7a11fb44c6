/*
 * Draws one bubble of a message list from plain PreviewMessage data. It wraps the entry in a
 * DeviceSms and works out its group position by comparing the sender side of its neighbours. It
 * then spaces and renders the bubble with the same gap rules as the conversation rows.
 */
package com.taldavio.smsgateway.ui.conversation

import android.provider.Telephony.TextBasedSmsColumns
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.taldavio.smsgateway.utils.SmsContentReader

@Composable
internal fun LazyItemScope.PreviewMessageItem(
    index: Int,
    messages: List<PreviewMessage>,
    phone: String,
) {
    val msg = messages[index]
    val sms = SmsContentReader.DeviceSms(
        id = index.toLong(),
        address = phone,
        body = msg.text,
        date = System.currentTimeMillis() - ((messages.size - index) * 60_000L),
        type = if (msg.isUser) TextBasedSmsColumns.MESSAGE_TYPE_SENT else TextBasedSmsColumns.MESSAGE_TYPE_INBOX,
        read = true,
    )

    // A neighbour outside the list counts as a different sender, so the first and last entries can
    // never be MIDDLE.
    val prevSameSender = index > 0 && messages[index - 1].isUser == msg.isUser
    val nextSameSender = index < messages.size - 1 && messages[index + 1].isUser == msg.isUser

    // For the sides user, user, other: index 0 is FIRST, index 1 is LAST and index 2 is ALONE.
    val position = when {
        prevSameSender && nextSameSender -> GroupPosition.MIDDLE
        !prevSameSender && nextSameSender -> GroupPosition.FIRST
        prevSameSender && !nextSameSender -> GroupPosition.LAST
        else -> GroupPosition.ALONE
    }

    val topGap = when (position) {
        GroupPosition.MIDDLE, GroupPosition.LAST -> 2.dp
        else -> 6.dp
    }
    Spacer(Modifier.height(topGap))

    MessageBubble(sms, showAiBadge = msg.showAiBadge, position = position)
}
