/*
 * Builds a lazy-list item lambda holding a full-width horizontal row, spaced 8dp apart, whose
 * content HistoryFilterLazyContent builds from the shared direction and status filter states.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun HistoryFiltersItem(
    directionFilter: MutableState<String?>,
    statusFilter: MutableState<String?>
): @Composable LazyItemScope.() -> Unit = {
    run {
        // The row content is remembered without keys, so it keeps the first filter state objects
        // passed in and ignores different ones later.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = remember { HistoryFilterLazyContent(directionFilter, statusFilter) }
        )
    }
}
