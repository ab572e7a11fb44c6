package com.taldavio.smsgateway.ui.screens

import androidx.compose.runtime.Composable
import com.taldavio.smsgateway.api.models.SmsLogEntry

/**
 * Item content for the LazyColumn items in ContactDetailScreen.
 */
class ContactSmsItemLambda(
    private val items: List<SmsLogEntry>,
) : @Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> Unit {
    /**
     * Index must be below items.size; an out-of-range index throws from the list lookup instead of
     * rendering an empty row.
     */
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        ContactSmsItem(items[index])
    }
}
