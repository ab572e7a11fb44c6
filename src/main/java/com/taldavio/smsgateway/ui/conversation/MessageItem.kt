/*
 * Renders the rows of a conversation screen in Jetpack Compose. ConversationMessageListItem
 * switches on the kind of chat item and draws a date separator, a sent or received message bubble,
 * or a pending outgoing bubble. MessageBubble picks its side and colour from the message
 * direction, gets its corner shape from bubbleShapeFor according to the message's place in a run
 * of grouped messages, and shows a time from formatMessageTimeMillis only at the end of a run.
 * PendingBubble draws a queued message in a faded outbound style, and tapping anywhere on it calls
 * the retry callback. All bubbles share the two corner radii below.
 */
package com.taldavio.smsgateway.ui.conversation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.api.models.SmsQueueItem
import com.taldavio.smsgateway.ui.theme.ChatAiAccent
import com.taldavio.smsgateway.ui.theme.ChatContactBubble
import com.taldavio.smsgateway.ui.theme.ChatUserBubble
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.ui.theme.Warning
import com.taldavio.smsgateway.utils.SmsContentReader

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

// ─── Corner radii — the small radius marks the bubble tail ───────────────────
private val bubbleCorner  = 20.dp
/**
 * A 6dp corner against 20dp ones reads as a tail or a joint, and bubbleShapeFor and PendingBubble
 * place it on the sender's side.
 */
private val smallCorner   = 6.dp

// ─── List item ────────────────────────────────────────────────────────────────

@Composable
fun ConversationMessageListItem(
    item: ConversationChatItem,
    onRetryPending: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
    ) {
        // Any item kind not matched here falls to the else branch and draws nothing, so the row is
        // an empty Column carrying only the caller's modifier.
        when (item) {
            is ConversationChatItem.DateHeader -> DateSeparator(label = item.label)
            is ConversationChatItem.Message -> MessageBubble(sms = item.sms, position = item.groupPosition)
            is ConversationChatItem.Pending -> PendingBubble(item = item.item, onRetry = onRetryPending)
            else -> {}
        }
    }
}

// ─── Date separator ───────────────────────────────────────────────────────────

@Composable
fun DateSeparator(label: String) {
    // Full width with centred content keeps the label in the middle of the list whichever side the
    // surrounding bubbles sit on.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = ContentMuted.copy(alpha = 0.8f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.3.sp,
        )
    }
}

// ─── Message bubble ───────────────────────────────────────────────────────────

@Composable
fun MessageBubble(
    sms: SmsContentReader.DeviceSms,
    showAiBadge: Boolean = false,
    position: GroupPosition = GroupPosition.ALONE,
    modifier: Modifier = Modifier,
) {
    val outbound = sms.isOutbound
    // The bubble may take up to 78% of the screen width, so on a 400dp-wide screen it wraps its
    // text at 312dp; the rest of the row stays empty on the opposite side.
    val maxBubbleWidth = LocalConfiguration.current.screenWidthDp.dp * 0.78f

    val bubbleColor = if (outbound) ChatUserBubble else ChatContactBubble
    val textColor   = Color.White
    // Outbound bubbles use a white time at 70% alpha so it stays readable on the outbound bubble
    // colour, while inbound ones use the muted theme colour.
    val timeColor   = if (outbound) Color.White.copy(alpha = 0.7f) else ContentMuted

    // The outer Box fills the row, so this alignment alone pushes outbound bubbles to the end
    // (right) and inbound ones to the start (left).
    val alignment = if (outbound) Alignment.CenterEnd else Alignment.CenterStart

    // Show timestamp only on last bubble in group (or standalone)
    val showTime = position == GroupPosition.ALONE || position == GroupPosition.LAST

    // Corner shapes adapt to group position for tail visual effect
    val shape = bubbleShapeFor(outbound, position)

    // Both branches give 0dp, so every group position gets the same top spacing.
    val topPad = when (position) {
        GroupPosition.ALONE, GroupPosition.FIRST -> 0.dp
        else -> 0.dp
    }

    // AnimatedVisibility is given a constant visible = true; the enter spec is a fade combined
    // with a slide that starts one sixth of the bubble's height below its final place.
    AnimatedVisibility(
        visible = true,
        enter = fadeIn() + slideInVertically(initialOffsetY = { it / 6 }),
    ) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = topPad),
            contentAlignment = alignment,
        ) {
            // Modifier order matters here: clip comes before background so the colour fills only
            // the rounded shape, and padding comes last so it pads the text inside the coloured
            // area.
            Column(
                modifier = Modifier
                    .widthIn(max = maxBubbleWidth)
                    .clip(shape)
                    .background(bubbleColor)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The badge is opt-in and defaults to false, and ConversationMessageListItem never
                // passes it, so only other callers of MessageBubble can show it.
                if (showAiBadge) {
                    Text(
                        text = stringResource(R.string.ai_badge),
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ChatAiAccent.copy(alpha = 0.25f))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = ChatAiAccent,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(4.dp))
                }
                Text(
                    text = sms.body,
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                )
                if (showTime) {
                    Spacer(Modifier.height(2.dp))
                    // sms.date is treated as epoch milliseconds, and the time is pinned to the
                    // bubble's end edge even though the body text is start-aligned.
                    Text(
                        text = formatMessageTimeMillis(sms.date),
                        modifier = Modifier.align(Alignment.End),
                        color = timeColor,
                        fontSize = 10.sp,
                    )
                }
            }
        }
    }
}

/**
 * Returns the bubble corner shape for the given side and group position.
 * The small radius marks the tail on the sender's side of the bubble.
 */
private fun bubbleShapeFor(isOutbound: Boolean, position: GroupPosition): RoundedCornerShape {
    // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, so the third argument is
    // the bottom-right and the fourth the bottom-left in a left-to-right layout.
    return if (isOutbound) {
        // Outbound (right side) — small corners on the right
        when (position) {
            GroupPosition.ALONE  -> RoundedCornerShape(bubbleCorner, bubbleCorner, smallCorner, bubbleCorner)
            GroupPosition.FIRST  -> RoundedCornerShape(bubbleCorner, bubbleCorner, smallCorner, bubbleCorner)
            // For MIDDLE and LAST, the top-end corner is small as well, so consecutive outbound
            // bubbles meet along flattened right-hand corners; ALONE and FIRST differ only in
            // having the top-end corner round.
            GroupPosition.MIDDLE -> RoundedCornerShape(bubbleCorner, smallCorner,  smallCorner, bubbleCorner)
            GroupPosition.LAST   -> RoundedCornerShape(bubbleCorner, smallCorner,   smallCorner, bubbleCorner)
        }
    } else {
        // Inbound (left side) — small corners on the left
        when (position) {
            GroupPosition.ALONE  -> RoundedCornerShape(bubbleCorner, bubbleCorner, bubbleCorner, smallCorner)
            GroupPosition.FIRST  -> RoundedCornerShape(bubbleCorner, bubbleCorner, bubbleCorner, smallCorner)
            // Mirrors the outbound case on the start side: MIDDLE and LAST make both left corners
            // small, and ALONE and FIRST make only the bottom-left one small.
            GroupPosition.MIDDLE -> RoundedCornerShape(smallCorner, bubbleCorner,  bubbleCorner, smallCorner)
            GroupPosition.LAST   -> RoundedCornerShape(smallCorner, bubbleCorner,   bubbleCorner, smallCorner)
        }
    }
}

// ─── Pending optimistic bubble ────────────────────────────────────────────────

@Composable
fun PendingBubble(item: SmsQueueItem, onRetry: () -> Unit) {
    val maxBubbleWidth = LocalConfiguration.current.screenWidthDp.dp * 0.78f
    // The string is read here, outside the semantics block, because stringResource is a composable
    // call and the semantics lambda is not composable.
    val retryCd = stringResource(R.string.sms_retry_send_cd)

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // The shape matches the outbound ALONE shape, so a pending message looks like a standalone
        // sent bubble, dimmed by the 45% alpha background.
        Column(
            modifier = Modifier
                .widthIn(max = maxBubbleWidth)
                .clip(RoundedCornerShape(bubbleCorner, bubbleCorner, smallCorner, bubbleCorner))
                .background(ChatUserBubble.copy(alpha = 0.45f))
                .semantics {
                    role = Role.Button
                    contentDescription = retryCd
                }
                .clickable(onClick = onRetry)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.message,
                color = Content.copy(alpha = 0.85f),
                fontSize = 15.sp,
                lineHeight = 20.sp,
            )
            Spacer(Modifier.height(4.dp))
            Row(
                modifier = Modifier.align(Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // contentDescription is null because the status text next to it already says what
                // the icon means.
                Icon(
                    imageVector = Icons.Default.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Warning,
                )
                Spacer(Modifier.size(4.dp))
                // Only a status equal to "failed" shows the failed label in the danger colour;
                // every other status, including null or any unknown value, shows as pending in the
                // warning colour.
                Text(
                    text = if (item.status == "failed")
                        stringResource(R.string.sms_status_failed)
                    else stringResource(R.string.sms_status_pending),
                    color = if (item.status == "failed") Danger else Warning,
                    fontSize = 11.sp,
                )
            }
        }
    }
}

// ─── Time formatting ──────────────────────────────────────────────────────────

fun formatMessageTimeMillis(millis: Long): String {
    // Any exception raised while converting or formatting yields an empty string, so the bubble
    // shows no time instead of crashing the list.
    return try {
        // For example, millis = 0 in a UTC default zone gives "00:00", and 13:05 local time gives
        // "13:05" because HH is the two-digit 24-hour clock.
        Instant.ofEpochMilli(millis)
            .atZone(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("HH:mm"))
    } catch (e: Exception) { "" }
}
