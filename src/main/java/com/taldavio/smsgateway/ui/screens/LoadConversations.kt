package com.taldavio.smsgateway.ui.screens

import android.content.Context
import com.taldavio.smsgateway.utils.SmsContentReader

/**
 * Reads device conversations through SmsContentReader; this needs SMS read access.
 */
internal fun loadConversations(context: Context): List<SmsContentReader.DeviceConversation> =
    SmsContentReader.buildConversations(context)
