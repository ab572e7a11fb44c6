/*
 * analyze keeps only non-blank user messages and derives each profile field by fixed heuristics: a
 * length bucket from the mean character count, emoji presence, the most frequent non-stopword
 * words, punctuation expressiveness, and a tone that depends on the bucket, the emoji flag and
 * formal phrases. computeAvgGapMs supplies the response delay.
 */
package com.taldavio.smsgateway.domain.ai

import java.util.Locale

/**
 * Builds a [UserStyleProfile] from the user's own messages in a conversation.
 */
object StyleAnalyzer {

    private val frenchStopwords = setOf(
        "les", "des", "une", "dans", "pour", "avec", "sans", "sont", "est", "été",
        "être", "avoir", "mais", "plus", "tout", "tous", "toute", "comme", "sur",
        "par", "pas", "que", "qui", "cette", "cela", "ça", "son", "sa", "ses",
        "mon", "ma", "mes", "ton", "ta", "tes", "notre", "nos", "votre", "vos",
        "leur", "leurs", "un", "de", "du", "la", "le", "et", "ou", "au", "aux",
        "en", "y", "je", "tu", "il", "elle", "on", "nous", "vous", "ils", "elles",
        "me", "te", "se", "ne", "si", "très", "bien", "aussi", "donc", "alors",
    )

    fun analyze(messages: List<Message>): UserStyleProfile {
        val userMessages = messages
            .filter { it.sender == MessageSender.USER.toSenderKey() }
            .filter { it.content.isNotBlank() }
            .sortedBy { it.timestamp }

        val texts = userMessages.map { it.content }
        if (texts.isEmpty()) {
            return UserStyleProfile(
                tone = "casual",
                avgMessageLength = "short",
                emojiUsage = false,
                commonExpressions = emptyList(),
                punctuationStyle = "standard",
                responseDelay = 2000L,
            )
        }

        val avgLen = texts.map { it.length }.average()
        // For example, messages of 30 and 90 characters average 60, which falls in "medium".
        val lengthBucket = when {
            avgLen < 45 -> "short"
            avgLen < 140 -> "medium"
            else -> "long"
        }

        // Code points in 0x1F300–0x1FAFF, or of Unicode category So (such as ©), count as emoji.
        val useEmojis = texts.any { message ->
            message.codePoints().anyMatch { cp ->
                (cp in 0x1F300..0x1FAFF) || Character.getType(cp) == Character.OTHER_SYMBOL.toInt()
            }
        }

        val wordFreq = mutableMapOf<String, Int>()
        for (text in texts) {
            val lower = text.lowercase(Locale.FRENCH)
            // Every character except the listed letters, whitespace, apostrophe and hyphen becomes
            // a space, so digits and punctuation split words while "aujourd'hui" stays one token.
            val cleaned = lower.replace(Regex("[^a-zàâäéèêëïîôùûçœ\\s'-]"), " ")
            val words = cleaned.split(Regex("\\s+"))
                .filter { it.length > 3 && !frenchStopwords.contains(it) }
            for (w in words) {
                wordFreq[w] = (wordFreq[w] ?: 0) + 1
            }
        }
        // mutableMapOf keeps insertion order and the sort is stable, so words with equal counts
        // keep their first-seen order when the list is cut to 12.
        val commonExpressions = wordFreq.entries
            .sortedByDescending { it.value }
            .take(12)
            .map { it.key }

        val allText = texts.joinToString(" ")
        val exclamationCount = allText.count { it == '!' }
        val questionCount = allText.count { it == '?' }
        val ellipsisCount = allText.count { it == '…' } +
            Regex("\\.\\.\\.").findAll(allText).count()
        val expressiveScore = exclamationCount + questionCount + ellipsisCount
        val punctuationStyle = when {
            // The threshold is one mark per 80 characters, rounded down: 400 characters gives 5,
            // so six or more marks make the style expressive.
            expressiveScore > allText.length / 80 -> "expressive"
            expressiveScore == 0 && lengthBucket == "short" -> "minimal"
            else -> "standard"
        }

        val formalMarkers = Regex("\\b(Monsieur|Madame|M\\. |Mlle |veuillez|cordialement|salutations)\\b", RegexOption.IGNORE_CASE)
        val hasFormal = formalMarkers.containsMatchIn(allText)
        // Integer division sets the bar: with 3 messages, texts.size / 2 is 1, so the messages
        // count as terse only when none of them ends with a period.
        val terseMessages = lengthBucket == "short" && texts.count { it.endsWith('.') } < texts.size / 2
        val tone = when {
            hasFormal -> "formal"
            terseMessages && !hasFormal -> "direct"
            !useEmojis && lengthBucket != "short" -> "casual"
            else -> "friendly"
        }

        // Unlike userMessages, this keeps blank user messages, so their timestamps still count
        // toward the gaps.
        val userTimestamps = messages
            .filter { it.sender == MessageSender.USER.toSenderKey() }
            .map { it.timestamp }
            .sorted()
        val avgDelayMs = computeAvgGapMs(userTimestamps)

        return UserStyleProfile(
            tone = tone,
            avgMessageLength = lengthBucket,
            emojiUsage = useEmojis,
            commonExpressions = commonExpressions,
            punctuationStyle = punctuationStyle,
            responseDelay = avgDelayMs,
        )
    }

    /**
     * Gaps of zero or over 24 hours are skipped: times 0, 3000 and 100000000 leave one gap of 3000
     * ms. The mean is clamped to 500 ms–24 h, and 2000 ms is returned when no valid gap exists.
     */
    private fun computeAvgGapMs(times: List<Long>): Long {
        if (times.size < 2) return 2000L
        var sum = 0L
        var n = 0
        for (i in 1 until times.size) {
            val gap = times[i] - times[i - 1]
            if (gap in 1..86_400_000) {
                sum += gap
                n++
            }
        }
        return if (n > 0) (sum / n).coerceIn(500L, 86_400_000L) else 2000L
    }

}
