/*
 * Builds a lazy-list item lambda that shows the history empty state for the current direction
 * filter value.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun HistoryEmptyItem(
    directionFilter: MutableState<String?>
): @Composable LazyItemScope.() -> Unit = {
    run {
        HistoryEmptyState(directionFilter.value)
    }
}
