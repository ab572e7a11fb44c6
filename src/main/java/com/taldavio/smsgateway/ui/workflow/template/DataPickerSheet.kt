/*
 * Shows a searchable, tabbed bottom-sheet list of the data fields a workflow template can insert.
 * The list is limited to fields available for a given trigger and compatible with an expected
 * value type. The sheet wrapper renders only while visible and closes itself after a pick. The
 * content flattens the catalog roots into leaf fields, filters them by type, then by the selected
 * tab and the search query, and renders one row per field. Favorites belong to the caller: the
 * picker reads favoritePaths, reports toggles by path, and shows the Favorites tab only while that
 * set is non-empty.
 */
package com.taldavio.smsgateway.ui.workflow.template

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.domain.workflow.DataCategory
import com.taldavio.smsgateway.domain.workflow.DataFieldDefinition
import com.taldavio.smsgateway.domain.workflow.FieldValueType
import com.taldavio.smsgateway.domain.workflow.WorkflowDataCatalog
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import com.taldavio.smsgateway.domain.workflow.icon
import com.taldavio.smsgateway.domain.workflow.leafFields
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DataPickerBottomSheet(
    visible: Boolean,
    trigger: WorkflowTriggerType?,
    expectedValueType: FieldValueType?,
    favoritePaths: Set<String>,
    onToggleFavorite: (String) -> Unit,
    onPick: (DataFieldDefinition) -> Unit,
    onDismiss: () -> Unit,
) {
    // The sheet state is remembered before the visibility check, so it is created on every
    // composition whatever visible is; skipping the partially expanded state makes the sheet open
    // fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // When hidden, nothing is emitted, so the content leaves composition and its remembered query
    // and tab are discarded; reopening starts with an empty query on the first tab.
    if (!visible) return
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = SurfaceRaised) {
        // onPick is wrapped so that a single tap reports the chosen field first and then calls
        // onDismiss, closing the sheet.
        DataPickerContent(
            trigger = trigger,
            expectedValueType = expectedValueType,
            favoritePaths = favoritePaths,
            onToggleFavorite = onToggleFavorite,
            onPick = { def ->
                onPick(def)
                onDismiss()
            },
        )
        Spacer(Modifier.height(24.dp))
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DataPickerContent(
    trigger: WorkflowTriggerType?,
    expectedValueType: FieldValueType?,
    favoritePaths: Set<String>,
    onToggleFavorite: (String) -> Unit,
    onPick: (DataFieldDefinition) -> Unit,
) {
    // Recomputed only when trigger changes; each root from fieldsForTrigger is expanded with
    // leafFields and the results are concatenated in catalog order, so only leaf fields can be
    // picked.
    val allLeafs = remember(trigger) {
        buildList {
            WorkflowDataCatalog.fieldsForTrigger(trigger).forEach { root -> addAll(root.leafFields()) }
        }
    }
    val compatible = remember(allLeafs, expectedValueType) {
        // With no expected type, every leaf counts as compatible and the same list is reused;
        // otherwise a field's valueType must be in the compatibleTypes set for the expected type.
        val expected = expectedValueType ?: return@remember allLeafs
        val compat = WorkflowDataCatalog.compatibleTypes(expected)
        allLeafs.filter { it.valueType in compat }
    }
    var query by remember { mutableStateOf("") }
    var tabIndex by remember { mutableIntStateOf(0) }
    // Tab order is fixed, with All at index 0 and Favorites, when present, last at index 5, so
    // adding or removing it never shifts the other indices; for example, one favorite gives 6 tabs
    // and unstarring it gives 5.
    val tabs = remember(favoritePaths) {
        buildList {
            add(PickerTab.All)
            add(PickerTab.Contact)
            add(PickerTab.Message)
            add(PickerTab.System)
            add(PickerTab.Integration)
            if (favoritePaths.isNotEmpty()) {
                add(PickerTab.Favorites)
            }
        }
    }
    // The Favorites tab can vanish while selected; fall back to the first tab until the index is reset.
    val selectedIndex = if (tabIndex < tabs.size) tabIndex else 0
    // favoritePaths is a key so that the Favorites tab's list updates as soon as a star is toggled
    // while that tab is shown.
    val filteredByTab = remember(compatible, selectedIndex, tabs, query, favoritePaths) {
        compatible.filterForTab(tabs[selectedIndex], favoritePaths, query)
    }

    // Keyed on tab count and index so it runs when Favorites disappears; resetting tabIndex to 0
    // makes the fallback permanent. For example, with tabIndex 5 and favorites emptied, tabs.size
    // becomes 5, selectedIndex is 0 at once, and tabIndex follows, so a later re-added Favorites
    // tab is not reselected.
    LaunchedEffect(tabs.size, tabIndex) {
        if (tabIndex >= tabs.size) tabIndex = 0
    }
    Column(Modifier.padding(horizontal = 16.dp)) {
        Text(
            stringResource(R.string.workflow_data_picker_title),
            style = MaterialTheme.typography.titleMedium,
            color = Content,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = ComposableSingletonsDataPickerSheetKt.searchPlaceholder,
            leadingIcon = ComposableSingletonsDataPickerSheetKt.searchIcon,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Content,
                unfocusedTextColor = Content,
                cursorColor = Brand,
                focusedBorderColor = Brand,
                unfocusedBorderColor = Stroke,
            ),
        )
        Spacer(Modifier.height(8.dp))
        PrimaryScrollableTabRow(selectedTabIndex = selectedIndex, edgePadding = 0.dp) {
            tabs.forEachIndexed { index, tab ->
                val label =
                    when (tab) {
                        PickerTab.All -> stringResource(R.string.workflow_data_tab_all)
                        PickerTab.Favorites -> stringResource(R.string.workflow_data_tab_favorites)
                        PickerTab.Contact -> stringResource(R.string.workflow_data_tab_contact)
                        PickerTab.Message -> stringResource(R.string.workflow_data_tab_message)
                        PickerTab.System -> stringResource(R.string.workflow_data_tab_system)
                        PickerTab.Integration -> stringResource(R.string.workflow_data_tab_integration)
                    }
                // A click writes tabIndex, not selectedIndex; the displayed selection is derived
                // from it on the next composition.
                Tab(
                    selected = selectedIndex == index,
                    onClick = { tabIndex = index },
                    text = { Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 12.sp) },
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // The fixed 420dp height gives the lazy list a bounded height inside the sheet's column.
        LazyColumn(Modifier.height(420.dp)) {
            // Rows are keyed by path, and LazyColumn keys must be unique within the list, so two
            // leaves sharing a path cannot both be shown.
            items(filteredByTab, key = { it.path }) { def ->
                DataPickerRow(
                    def = def,
                    isFavorite = def.path in favoritePaths,
                    onToggleFavorite = { onToggleFavorite(def.path) },
                    onClick = { onPick(def) },
                )
            }
        }
    }
}

/**
 * Each tab pairs its own predicate with the query check; category tabs require an exact
 * DataCategory match, and Favorites matches by path membership, so it is empty when favoritePaths
 * is empty.
 */
private fun List<DataFieldDefinition>.filterForTab(
    tab: PickerTab,
    favoritePaths: Set<String>,
    query: String,
): List<DataFieldDefinition> {
    fun DataFieldDefinition.matchesQuery(): Boolean {
        // A blank query (empty or whitespace) matches everything; otherwise the trimmed query must
        // occur in searchText, ignoring case, so "  Phone " matches a searchText containing
        // "phone".
        if (query.isBlank()) return true
        return searchText.contains(query.trim(), ignoreCase = true)
    }
    return when (tab) {
        PickerTab.All -> filter { it.matchesQuery() }
        PickerTab.Favorites -> filter { it.path in favoritePaths && it.matchesQuery() }
        PickerTab.Contact -> filter { it.category == DataCategory.Contact && it.matchesQuery() }
        PickerTab.Message -> filter { it.category == DataCategory.Message && it.matchesQuery() }
        PickerTab.System -> filter { it.category == DataCategory.System && it.matchesQuery() }
        PickerTab.Integration -> filter { it.category == DataCategory.Integration && it.matchesQuery() }
    }
}

@Composable
internal fun DataPickerRow(def: DataFieldDefinition, isFavorite: Boolean, onToggleFavorite: () -> Unit, onClick: () -> Unit) {
    // The whole row picks the field, while the star's IconButton handles presses inside its own
    // bounds, so toggling a favorite does not also pick the field.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative and has no content description, because the label text beside it
        // names the field.
        Icon(def.icon(), null, Modifier.size(28.dp), tint = Brand)
        Spacer(Modifier.size(12.dp))
        // weight(1f) gives the text the remaining width, so the star stays pinned at the row's
        // end.
        Column(Modifier.weight(1f)) {
            Text(def.label, color = Content, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Text(
                def.path,
                color = ContentMuted,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The description line appears only when one exists and is capped at two lines.
            if (def.description != null) {
                Text(
                    def.description,
                    color = ContentMuted,
                    fontSize = 12.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        IconButton(onClick = onToggleFavorite) {
            Icon(
                if (isFavorite) Icons.Default.Star else Icons.Outlined.StarOutline,
                stringResource(R.string.workflow_data_favorite_cd),
                tint = if (isFavorite) Brand else ContentMuted,
            )
        }
    }
}
