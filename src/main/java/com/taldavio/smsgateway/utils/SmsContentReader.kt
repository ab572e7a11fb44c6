/*
 * Reads the device's SMS and MMS stores through Android content providers and turns each row into
 * a DeviceSms. MMS rows are reshaped to match: dates are scaled to milliseconds, msg_box is mapped
 * to an SMS type and ids are shifted by a fixed offset. readAllMessages merges both sources newest
 * first. buildConversations and getMessagesForNumber group or filter that merged list by the key
 * PhoneUtils.normalizeToE164 returns, and markInboundMessagesReadInProvider uses the same offset
 * to send each id back to its SMS or MMS row. Failures are logged and give empty or partial
 * results instead of throwing.
 */
package com.taldavio.smsgateway.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Telephony
import android.provider.Telephony.BaseMmsColumns
import android.provider.Telephony.TextBasedSmsColumns
import android.util.Log

/**
 * Lecture native SMS et MMS depuis les ContentProviders Android.
 * Plage "MMS" (ex. content://mms/) : photos MMS, réponses multimédia, etc.
 * SMS : content://sms/
 */
object SmsContentReader {

    private const val TAG = "SmsContentReader"

    /** Décalage pour éviter les collisions d'identifiants avec les lignes SMS (même base sms dans Telephony). */
    private const val MMS_SYNTHETIC_ID_OFFSET = 10_000_000L

    /**
     * SMS + MMS fusionnés, triés par date décroissante, limite partagée.
     */
    fun readAllMessages(context: Context, limit: Int = 1000): List<DeviceSms> {
        // Each source is queried with the full limit, so with limit 1000 up to 1000 SMS and 1000
        // MMS may be read before trimming.
        val smsList = readAllSms(context, limit)
        val mmsList = readAllMms(context, limit)
        // Each list is only ordered within itself, so the combined list must be re-sorted; both
        // use millisecond dates by this point.
        val merged = (smsList + mmsList).sortedByDescending { it.date }
        // Example: 800 SMS plus 300 MMS give 1100 entries, cut to the newest 1000.
        return if (merged.size > limit) merged.take(limit) else merged
    }

    /**
     * Lit tous les SMS du téléphone.
     * @param limit Nombre max de messages à retourner
     * @return Liste de SMS (type 1 = reçu, type 2 = envoyé)
     */
    fun readAllSms(context: Context, limit: Int = 1000): List<DeviceSms> {
        val messages = mutableListOf<DeviceSms>()

        try {
            // A null cursor returns the empty list straight away.
            val cursor = context.contentResolver.query(
                Uri.parse("content://sms/"),
                arrayOf("_id", "address", "body", "date", "type", "read"),
                null,
                null,
                "date DESC"
            ) ?: return messages

            // use closes the cursor even if reading a row throws.
            cursor.use { c ->
                val idIdx = c.getColumnIndex("_id")
                // A missing column gives index -1, and its field then falls back to a default (id
                // 0, empty body, date 0, type 0, read true) instead of failing.
                val addrIdx = c.getColumnIndex("address")
                val bodyIdx = c.getColumnIndex("body")
                val dateIdx = c.getColumnIndex("date")
                val typeIdx = c.getColumnIndex("type")
                val readIdx = c.getColumnIndex("read")

                var count = 0
                // Rows are taken in the provider's date order until limit messages have been kept.
                while (c.moveToNext() && count < limit) {
                    val address = if (addrIdx >= 0) c.getString(addrIdx) else null
                    // Rows without an address are skipped and do not count toward the limit.
                    if (address.isNullOrBlank()) continue

                    messages.add(
                        DeviceSms(
                            id = if (idIdx >= 0) c.getLong(idIdx) else 0,
                            address = address,
                            body = if (bodyIdx >= 0) c.getString(bodyIdx) ?: "" else "",
                            date = if (dateIdx >= 0) c.getLong(dateIdx) else 0,
                            type = if (typeIdx >= 0) c.getInt(typeIdx) else 0,
                            read = if (readIdx >= 0) c.getInt(readIdx) == 1 else true
                        )
                    )
                    count++
                }
            }
        } catch (e: SecurityException) {
            // On a missing permission, whatever was collected before the failure is returned.
            Log.e(TAG, "Permission READ_SMS manquante", e)
        } catch (e: Exception) {
            Log.e(TAG, "Erreur lecture SMS", e)
        }

        return messages
    }

    /**
     * Lit tous les MMS du téléphone (index global comme content://mms/).
     * Le champ [DeviceSms.address] est celui du correspondant
     * (expéditeur en "inbox", destinataire en "sent").
     */
    fun readAllMms(context: Context, limit: Int = 500): List<DeviceSms> {
        val messages = mutableListOf<DeviceSms>()

        try {
            val cursor = context.contentResolver.query(
                Uri.parse("content://mms/"),
                arrayOf("_id", "date", "msg_box", "read"),
                null,
                null,
                "date DESC"
            ) ?: return messages

            cursor.use { c ->
                val idIdx = c.getColumnIndex("_id")
                val dateIdx = c.getColumnIndex("date")
                val msgBoxIdx = c.getColumnIndex("msg_box")
                val readIdx = c.getColumnIndex("read")

                var count = 0
                while (c.moveToNext() && count < limit) {
                    // Without an _id column no row can be resolved, so every row is skipped.
                    if (idIdx < 0) continue

                    val mmsId = c.getLong(idIdx)
                    val dateSeconds = if (dateIdx >= 0) c.getLong(dateIdx) else 0L
                    // MMS dates are in seconds; multiplying by 1000 puts them on the SMS
                    // millisecond scale, e.g. 1234 becomes 1234000.
                    val dateMs = dateSeconds * 1000
                    val msgBox = if (msgBoxIdx >= 0) c.getInt(msgBoxIdx) else 0
                    val read = if (readIdx >= 0) c.getInt(readIdx) == 1 else true

                    // Each MMS costs two extra provider queries, one for its address and one for
                    // its text parts.
                    val address = getMmsAddress(context, mmsId, msgBox)
                    if (address.isNullOrBlank()) continue
                    val body = getMmsTextBody(context, mmsId)
                    // MMS with no non-blank text/plain part are dropped and do not count toward
                    // the limit.
                    if (body.isBlank()) continue

                    // msg_box: 1 = reçu (inbox), 2 = envoyé, 4 = boîte d'envoi
                    val type = when (msgBox) {
                        // Outbox MMS are reported as sent; any other box maps to 0, which
                        // isOutbound treats as not outbound.
                        BaseMmsColumns.MESSAGE_BOX_INBOX -> TextBasedSmsColumns.MESSAGE_TYPE_INBOX
                        BaseMmsColumns.MESSAGE_BOX_SENT, BaseMmsColumns.MESSAGE_BOX_OUTBOX -> TextBasedSmsColumns.MESSAGE_TYPE_SENT
                        else -> 0
                    }

                    // The offset keeps MMS ids apart from SMS ids, e.g. MMS 42 becomes 10000042.
                    messages.add(
                        DeviceSms(
                            id = mmsId + MMS_SYNTHETIC_ID_OFFSET,
                            address = address,
                            body = body,
                            date = dateMs,
                            type = type,
                            read = read
                        )
                    )
                    count++
                }
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "Permission READ_SMS manquante (MMS)", e)
        } catch (e: Exception) {
            Log.e(TAG, "Erreur lecture MMS", e)
        }

        return messages
    }

    /** Numéro du correspondant pour un MMS (adresse entrée ou destinée). */
    private fun getMmsAddress(context: Context, mmsId: Long, msgBox: Int): String? {
        return try {
            // The address row type used in the selection depends only on whether the message is in
            // the inbox; only the first matching row is read.
            val addrType = if (msgBox == BaseMmsColumns.MESSAGE_BOX_INBOX) "137" else "151"
            val addrCursor = context.contentResolver.query(
                Uri.parse("content://mms/$mmsId/addr"),
                arrayOf("address", "type"),
                "type=$addrType",
                null,
                null
            ) ?: return null

            addrCursor.use { ac ->
                if (ac.moveToFirst()) {
                    val addrIdx = ac.getColumnIndex("address")
                    val raw = if (addrIdx >= 0) ac.getString(addrIdx) else null
                    // The placeholder "insert-address-token" counts as no address, which makes
                    // readAllMms skip the message.
                    if (raw == "insert-address-token") null else raw
                } else null
            }
        } catch (e: Exception) {
            Log.w(TAG, "getMmsAddress failed for mmsId=$mmsId: ${e.message}")
            // Any failure gives null, so only this MMS is skipped rather than the whole read.
            null
        }
    }

    /** Concatène les parties texte du MMS. */
    private fun getMmsTextBody(context: Context, mmsId: Long): String {
        return try {
            // Only this message's text/plain parts are selected; their text is joined in provider
            // order with no separator, and blank parts are skipped.
            val partCursor = context.contentResolver.query(
                Uri.parse("content://mms/part"),
                arrayOf("mid", "ct", "text"),
                "mid=$mmsId AND ct='text/plain'",
                null,
                null
            ) ?: return ""

            partCursor.use { pc ->
                val text = StringBuilder()
                val textIdx = pc.getColumnIndex("text")
                while (pc.moveToNext()) {
                    val part = if (textIdx >= 0) pc.getString(textIdx) else null
                    if (!part.isNullOrBlank()) text.append(part)
                }
                // No matching parts give an empty string, which readAllMms treats as a message to
                // drop.
                text.toString()
            }
        } catch (e: Exception) {
            Log.w(TAG, "getMmsTextBody failed for mmsId=$mmsId: ${e.message}")
            ""
        }
    }

    /**
     * Construit la liste des conversations (groupées par contact).
     */
    fun buildConversations(context: Context, limit: Int = 1000): List<DeviceConversation> {
        val allMessages = readAllMessages(context, limit)
        // linkedMapOf keeps groups in first-seen order, which is newest first because the merged
        // list is sorted by descending date.
        val threads = linkedMapOf<String, MutableList<DeviceSms>>()
        val displayNameCache = mutableMapOf<String, String?>()

        for (msg in allMessages) {
            // Messages whose addresses normalize to the same key share one conversation, even if
            // their raw addresses differ.
            val key = PhoneUtils.normalizeToE164(msg.address)
            threads.getOrPut(key) { mutableListOf() }.add(msg)
        }

        return threads.map { (key, groupMessages) ->
            val latest = groupMessages.sortedByDescending { it.date }.first()
            // The conversation shows the raw address of its newest message, not the normalized
            // key.
            val address = latest.address

            val contactName = displayNameCache.getOrPut(key) {
                // The raw address is looked up; a null name falls back to that address for
                // displayName.
                lookupContactName(context, address)
            }

            // A seenUpTo of 0 or less means no stored mark, so every unread inbound message
            // counts.
            val seenUpTo = PrefsManager.getSmsThreadSeenUpToMillis(context, key)
            val unreadIncoming = if (seenUpTo > 0L) {
                // Example: with seenUpTo 5000, unread inbound messages dated 4000 and 6000 give an
                // unread count of 1.
                groupMessages.count { msg ->
                    !msg.isOutbound && !msg.read && msg.date > seenUpTo
                }
            } else {
                groupMessages.count { msg -> !msg.isOutbound && !msg.read }
            }

            DeviceConversation(
                phoneNumber = address,
                normalizedPhone = key,
                displayName = contactName ?: address,
                lastMessage = latest.body,
                lastDate = latest.date,
                lastIsOutbound = latest.isOutbound,
                messageCount = groupMessages.size,
                unreadCount = unreadIncoming
            )
        }.sortedByDescending { it.lastDate }
    }

    /**
     * Retourne les messages (SMS + MMS fusionnés) pour un numéro de téléphone spécifique.
     */
    fun getMessagesForNumber(context: Context, phone: String, limit: Int = 500): List<DeviceSms> {
        // Both the target and each stored address are normalized the same way, so differing
        // formats of one number still match.
        val target = PhoneUtils.normalizeToE164(phone)
        // Only the newest limit messages of the whole device are searched, so an older
        // conversation can come back shorter or empty.
        val allMessages = readAllMessages(context, limit)
        // Results are returned oldest first, the reverse of the provider order.
        return allMessages.filter { PhoneUtils.normalizeToE164(it.address) == target }
            .sortedBy { it.date }
    }

    /**
     * Marque les entrants lus dans le content provider (ligne SMS ou MMS selon l'id synthétique).
     * Nécessite d'être l'application SMS par défaut sur la plupart des versions récentes d'Android.
     */
    fun markInboundMessagesReadInProvider(context: Context, messages: List<DeviceSms>) {
        val values = ContentValues().apply { put("read", 1) }
        for (msg in messages) {
            // Outbound and already-read messages are skipped, so only unread inbound rows are
            // written.
            if (msg.isOutbound || msg.read) continue
            try {
                if (msg.id >= MMS_SYNTHETIC_ID_OFFSET) {
                    val mmsId = msg.id - MMS_SYNTHETIC_ID_OFFSET
                    val uri = ContentUris.withAppendedId(Uri.parse("content://mms"), mmsId)
                    context.contentResolver.update(uri, values, null, null)
                } else {
                    val uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msg.id)
                    context.contentResolver.update(uri, values, null, null)
                }
            } catch (e: SecurityException) {
                // Each message is updated on its own, so a refused or failed update is logged and
                // the loop goes on.
                Log.w(TAG, "Marquage lu refusé (permissions / app SMS par défaut)", e)
            } catch (e: Exception) {
                Log.w(TAG, "Marquage lu échoué id=${msg.id}: ${e.message}")
            }
        }
    }

    /** Recherche le nom d'un contact par son numéro de téléphone. */
    fun lookupContactName(context: Context, phoneNumber: String): String? {
        return try {
            // The number is URL-encoded into the PhoneLookup filter URI, which matches contacts by
            // phone number.
            val uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber)
            )
            // Only the first matching contact's display name is returned; no match or a null
            // cursor gives null.
            context.contentResolver.query(
                uri,
                arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME),
                null, null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Contact lookup failed for $phoneNumber: ${e.message}")
            null
        }
    }

    // --- Data classes ---

    data class DeviceSms(
        val id: Long,
        val address: String,
        val body: String,
        val date: Long,
        val type: Int,
        val read: Boolean
    ) {
        /**
         * Sent, outbox, failed and queued count as outbound; inbox and the fallback 0 count as not
         * outbound.
         */
        val isOutbound: Boolean get() = type == TextBasedSmsColumns.MESSAGE_TYPE_SENT ||
            type == TextBasedSmsColumns.MESSAGE_TYPE_OUTBOX ||
            type == TextBasedSmsColumns.MESSAGE_TYPE_FAILED ||
            type == TextBasedSmsColumns.MESSAGE_TYPE_QUEUED
    }

    /**
     * One conversation from buildConversations: phoneNumber is the newest message's raw address,
     * normalizedPhone the grouping key, and displayName the contact name or that raw address.
     * lastMessage, lastDate and lastIsOutbound come from the newest message, and messageCount
     * counts that number's messages within the merged limit.
     */
    data class DeviceConversation(
        val phoneNumber: String,
        val normalizedPhone: String,
        val displayName: String,
        val lastMessage: String,
        val lastDate: Long,
        val lastIsOutbound: Boolean,
        val messageCount: Int,
        /** Messages entrants non lus ; si l’utilisateur a ouvert le fil dans l’app, seuls ceux arrivés après son horodatage. */
        val unreadCount: Int
    )
}
