package com.taldavio.smsgateway.ui.theme

import androidx.compose.ui.graphics.Color

// ── Palette additions for the chat surfaces ──────────────────────────────────
val ChatBackground    = Color(0xFF0E0E11)   // deepest layer (conversation canvas)
/**
 * Hue close to Brand so sent messages read as the primary accent.
 */
val ChatUserBubble    = Color(0xFF7B8CFF)   // user messages
/**
 * Dark neutral keeps contact bubbles quieter than user bubbles.
 */
val ChatContactBubble = Color(0xFF252530)   // contact messages
val ChatAiAccent      = Color(0xFF9B8CFF)   // AI badge / accent
val ChatInputSurface  = Color(0xFF1A1A22)   // message input field background
val ChatTopBar        = Color(0xFF141418)   // top bar / section headers
