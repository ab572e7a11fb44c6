/*
 * Shows a modal bottom sheet of assistant settings: an on/off switch, a choice among three modes,
 * a choice among three relation types, and a button that asks for style improvement. The sheet
 * keeps no state of its own. Current values come in as parameters, and every change goes out
 * through a callback. The caller must pass the updated values back in before the switch and chips
 * show a change. Each chip decides whether it is highlighted by comparing its own value with the
 * current selection.
 */
package com.taldavio.smsgateway.ui.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.domain.ai.AiMode
import com.taldavio.smsgateway.domain.ai.RelationType
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted

/**
 * Only the style button closes the sheet itself; the switch and the chips report changes and leave
 * the sheet open.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AISettingsBottomSheet(
    onDismiss: () -> Unit,
    aiEnabled: Boolean,
    onAiEnabledChange: (Boolean) -> Unit,
    mode: AiMode,
    onModeChange: (AiMode) -> Unit,
    relationType: RelationType,
    onRelationChange: (RelationType) -> Unit,
    onImproveStyle: () -> Unit,
) {
    // With skipPartiallyExpanded set, the sheet opens straight to full height instead of stopping
    // at a half-expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // A swipe down or a tap outside the sheet calls onDismiss; the caller must then stop composing
    // this sheet for it to go away.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        // verticalScroll lets the settings scroll when the sheet is shorter than its content; the
        // two bottom paddings add up to 8 + 32 = 40dp below the button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.ai_settings_title),
                style = MaterialTheme.typography.titleLarge,
                color = Content,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.ai_settings_privacy),
                style = MaterialTheme.typography.bodySmall,
                color = ContentMuted,
            )
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.ai_enable_assistant),
                    color = Content,
                )
                // The switch is controlled: checked follows aiEnabled only, and a toggle just
                // calls onAiEnabledChange with the new value, so it snaps back unless the caller
                // updates aiEnabled.
                Switch(
                    checked = aiEnabled,
                    onCheckedChange = onAiEnabledChange,
                )
            }

            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.ai_mode_label),
                style = MaterialTheme.typography.labelLarge,
                color = ContentMuted,
            )
            Spacer(Modifier.height(8.dp))
            // With Int.MAX_VALUE, a row has no item-count limit, so chips wrap only when the width
            // runs out.
            FlowRow(
                maxItemsInEachRow = Int.MAX_VALUE,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A chip is highlighted only when its value equals mode, so if mode is none of
                // these three values, no chip is highlighted.
                ModeChip(
                    value = AiMode.SUGGESTION,
                    selected = mode,
                    labelRes = R.string.ai_mode_suggestion,
                    onSelect = onModeChange,
                )
                ModeChip(
                    value = AiMode.SEMI_AUTO,
                    selected = mode,
                    labelRes = R.string.ai_mode_semi_auto,
                    onSelect = onModeChange,
                )
                ModeChip(
                    value = AiMode.AUTO,
                    selected = mode,
                    labelRes = R.string.ai_mode_auto,
                    onSelect = onModeChange,
                )
            }

            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.ai_relation_label),
                style = MaterialTheme.typography.labelLarge,
                color = ContentMuted,
            )
            Spacer(Modifier.height(8.dp))
            FlowRow(
                maxItemsInEachRow = Int.MAX_VALUE,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The arguments are positional: the chip's own value, the current selection, the
                // label resource, then the callback.
                RelationChip(RelationType.FRIEND, relationType, R.string.ai_relation_friend, onRelationChange)
                RelationChip(RelationType.BUSINESS, relationType, R.string.ai_relation_business, onRelationChange)
                RelationChip(RelationType.ROMANTIC, relationType, R.string.ai_relation_romantic, onRelationChange)
            }

            Spacer(Modifier.height(16.dp))
            // onImproveStyle runs before onDismiss, so the request is issued before the caller is
            // told to close the sheet.
            OutlinedButton(
                onClick = {
                    onImproveStyle()
                    onDismiss()
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.ai_action_improve_style))
            }
        }
    }
}

/**
 * Tapping always sends this chip's own value, even when it is already selected, so a second tap
 * repeats onSelect with the same value and never clears the selection.
 */
@Composable
private fun ModeChip(
    value: AiMode,
    selected: AiMode,
    labelRes: Int,
    onSelect: (AiMode) -> Unit,
) {
    val on = value == selected
    FilterChip(
        selected = on,
        onClick = { onSelect(value) },
        label = { Text(stringResource(labelRes)) },
    )
}

/**
 * Follows the same rule as ModeChip for RelationType: it is highlighted only when value equals
 * selected, and a tap always reports value.
 */
@Composable
private fun RelationChip(
    value: RelationType,
    selected: RelationType,
    labelRes: Int,
    onSelect: (RelationType) -> Unit,
) {
    val on = value == selected
    FilterChip(
        selected = on,
        onClick = { onSelect(value) },
        label = { Text(stringResource(labelRes)) },
    )
}
