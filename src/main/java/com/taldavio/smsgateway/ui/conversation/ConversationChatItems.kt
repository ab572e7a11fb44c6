/*
 * Turns device SMS history and queued outgoing items into one flat list of chat rows. A day header
 * is added whenever the day label changes from one message to the next. Each message gets a group
 * position from the direction of its neighbours. Queued items follow under one extra header.
 */
package com.taldavio.smsgateway.ui.conversation

import com.taldavio.smsgateway.api.models.SmsQueueItem
import com.taldavio.smsgateway.utils.SmsContentReader
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

fun buildConversationChatItems(
    messages: List<SmsContentReader.DeviceSms>,
    queueItems: List<SmsQueueItem>,
    pendingSectionLabel: String
): List<ConversationChatItem> {
    val result = mutableListOf<ConversationChatItem>()

    /* ---- 1) Historique ---- */
    val rawItems = mutableListOf<RawItem>()
    // Headers follow input order, so a label that comes back after a different one gets a second
    // header.
    var lastDate = ""

    for (sms in messages) {
        val dayLabel = formatDateLabelMillis(sms.date)
        rawItems += RawItem(
            dateHeader = if (dayLabel != lastDate) dayLabel else null,
            sms = sms
        )
        lastDate = dayLabel
    }

    for ((i, item) in rawItems.withIndex()) {
        val date = item.dateHeader
        if (date != null) {
            result += ConversationChatItem.DateHeader(date)
        }

        val isOut = item.sms.isOutbound
        // Runs break at a day header, so a message under a new header never joins the one above
        // it. For example, three outbound messages on one day become FIRST, MIDDLE, LAST.
        val sameDirAbove = i > 0 && rawItems[i - 1].sms.isOutbound == isOut && item.dateHeader == null
        val sameDirBelow = i < rawItems.size - 1 && rawItems[i + 1].sms.isOutbound == isOut && rawItems[i+1].dateHeader == null

        val pos = when {
            sameDirAbove && sameDirBelow -> GroupPosition.MIDDLE
            !sameDirAbove && sameDirBelow -> GroupPosition.FIRST
            sameDirAbove && !sameDirBelow -> GroupPosition.LAST
            else -> GroupPosition.ALONE
        }

        result += ConversationChatItem.Message(item.sms, pos)
    }

    /* ---- 2) File d'attente ---- */
    if (queueItems.isNotEmpty()) {
        // The pending section is only added when the queue is non-empty, and its items get no
        // grouping.
        result += ConversationChatItem.DateHeader(pendingSectionLabel)
        for (item in queueItems) {
            result += ConversationChatItem.Pending(item)
        }
    }

    return result
}

// Data class temporaire pour le calcul
private data class RawItem(val dateHeader: String?, val sms: SmsContentReader.DeviceSms)

/** Formate un timestamp en label de date ("Aujourd'hui", "Hier", "Mardi 10 février", "10 février 2026"). */
private fun formatDateLabelMillis(millis: Long): String {
    return try {
        val instant = Instant.ofEpochMilli(millis)
        val date = instant.atZone(ZoneId.systemDefault()).toLocalDate()
        // Both today and the message date use the system zone, so "Hier" is judged by the device's
        // calendar.
        val today = LocalDate.now()
        when {
            date == today -> "Aujourd'hui"
            date == today.minusDays(1) -> "Hier"
            // Within the current year the label shows the weekday with its first letter
            // capitalized. Older dates show the year instead.
            date.year == today.year -> {
                val formatter = DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.FRENCH)
                instant.atZone(ZoneId.systemDefault()).format(formatter)
                    .replaceFirstChar { it.uppercase() }
            }
            else -> {
                val formatter = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.FRENCH)
                instant.atZone(ZoneId.systemDefault()).format(formatter)
            }
        }
    } catch (e: Exception) {
        ""
    }
}
