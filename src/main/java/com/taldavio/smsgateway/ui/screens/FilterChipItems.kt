package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.ui.theme.brand
import com.taldavio.smsgateway.ui.theme.danger

// Filter chips for the history list: each chip toggles its filter value on and off.
private class FilterChipItems(
    private val directionFilter: MutableState<String?>,
    private val statusFilter: MutableState<String?>
) : Function1<LazyListScope, Unit> {
    /**
     * Direction chips share one state, so at most one of "All", "Outbound" and "Inbound" shows as
     * selected.
     */
    override fun invoke(LazyScope: LazyListScope) {
        // "All" clears only the direction filter; a "failed" status filter stays applied alongside
        // it.
        LazyScope.item {
            FilterChip(
                selected = directionFilter.value == null,
                onClick = { directionFilter.value = null },
                label = { Text("All") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = brand.copy(alpha = 0.15f),
                    selectedLabelColor = brand,
                ),
            )
        }
        // Tapping the selected chip again sets the direction back to null, which selects "All".
        LazyScope.item {
            FilterChip(
                selected = directionFilter.value == "outbound",
                onClick = { directionFilter.value = if (directionFilter.value == "outbound") null else "outbound" },
                label = { Text("Outbound") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = brand.copy(alpha = 0.15f),
                    selectedLabelColor = brand,
                ),
            )
        }
        LazyScope.item {
            FilterChip(
                selected = directionFilter.value == "inbound",
                onClick = { directionFilter.value = if (directionFilter.value == "inbound") null else "inbound" },
                label = { Text("Inbound") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = brand.copy(alpha = 0.15f),
                    selectedLabelColor = brand,
                ),
            )
        }
        // Status is a separate state from direction, so "Failed" combines with any direction chip
        // and toggles independently of them.
        LazyScope.item {
            // Uses the danger colour rather than brand, setting the status filter apart from the
            // direction chips.
            FilterChip(
                selected = statusFilter.value == "failed",
                onClick = { statusFilter.value = if (statusFilter.value == "failed") null else "failed" },
                label = { Text("Failed") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = danger.copy(alpha = 0.15f),
                    selectedLabelColor = danger,
                ),
            )
        }
    }
}
