package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Danger

// Filter chips for the history list: each chip toggles its filter value on and off.
internal class HistoryFilterLazyContent(
    private val directionFilter: MutableState<String?>,
    private val statusFilter: MutableState<String?>
) : (LazyListScope) -> Unit {
    /**
     * Direction chips share one state, so at most one of "Tous", "Envoyés" and "Reçus" shows as
     * selected.
     */
    override fun invoke(scope: LazyListScope) {
        // "Tous" clears only the direction filter; a "failed" status filter stays applied alongside
        // it.
        scope.item {
            // Tapping "Tous" while it is selected keeps the direction null, so unlike the other
            // chips it never deselects.
            FilterChip(
                selected = directionFilter.value == null,
                onClick = { directionFilter.value = null },
                label = ComposableSingletonsHistoryScreenKt.allLabel,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Brand.copy(alpha = 0.15f),
                    selectedLabelColor = Brand,
                ),
            )
        }
        // Tapping the selected chip again sets the direction back to null, which selects "Tous".
        scope.item {
            // The direction is stored as the string "outbound", and "Reçus" uses "inbound". The
            // history list must filter on these exact values.
            FilterChip(
                selected = directionFilter.value == "outbound",
                onClick = { directionFilter.value = if (directionFilter.value == "outbound") null else "outbound" },
                label = ComposableSingletonsHistoryScreenKt.sentLabel,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Brand.copy(alpha = 0.15f),
                    selectedLabelColor = Brand,
                ),
            )
        }
        // Tapping "Reçus" while "Envoyés" is selected switches directly, since both chips write
        // the same state.
        scope.item {
            FilterChip(
                selected = directionFilter.value == "inbound",
                onClick = { directionFilter.value = if (directionFilter.value == "inbound") null else "inbound" },
                label = ComposableSingletonsHistoryScreenKt.receivedLabel,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Brand.copy(alpha = 0.15f),
                    selectedLabelColor = Brand,
                ),
            )
        }
        // Status is a separate state from direction, so "Échoués" combines with any direction chip
        // and toggles independently of them.
        scope.item {
            // Uses the danger colour rather than brand, setting the status filter apart from the
            // direction chips.
            FilterChip(
                selected = statusFilter.value == "failed",
                onClick = { statusFilter.value = if (statusFilter.value == "failed") null else "failed" },
                label = ComposableSingletonsHistoryScreenKt.failedLabel,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Danger.copy(alpha = 0.15f),
                    selectedLabelColor = Danger,
                ),
            )
        }
    }
}
