package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.api.models.SmsLogEntry

/**
 * Item content for the LazyColumn items in ContactDetailScreen.
 */
fun ContactSmsItemLambda(
    items: List<SmsLogEntry>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    /**
     * Index must be below items.size; an out-of-range index throws from the list lookup instead of
     * rendering an empty row.
     */
    run {
        ContactSmsItem(items[index])
    }
}
