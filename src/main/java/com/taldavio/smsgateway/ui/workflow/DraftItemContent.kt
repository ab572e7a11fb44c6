/*
 * Builds the lazy-list item for a workflow draft's header: a single-line name field, an active
 * switch and a trigger summary card, spaced by fixed spacers. Values shown come only from the
 * passed draft, while edits go to the view model through DraftNameUpdater and ActiveSwitchHandler.
 * Because the field and switch are controlled, a change appears on screen only once a draft
 * carrying the new value is passed back in.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Stroke

/**
 * Returns a LazyItemScope lambda instead of emitting UI, so the caller places it as one item in a
 * lazy list; a fresh updater and switch handler are created each time the lambda runs.
 */
internal fun DraftItemContent(
    draft: WorkflowDraft,
    viewModel: WorkflowEditorViewModel,
): @Composable LazyItemScope.() -> Unit = {
    run {
        Spacer(Modifier.height(12.dp))
        // The text shown is always draft.name, so typing that the view model does not store in the
        // draft is not kept.
        OutlinedTextField(
            value = draft.name,
            onValueChange = DraftNameUpdater(viewModel),
            modifier = Modifier.fillMaxWidth(),
            label = workflowNameLabel,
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
        Spacer(Modifier.height(12.dp))
        // SpaceBetween pushes the label to the start and the switch to the far end of the
        // full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.workflow_status_active),
                color = Content,
                fontSize = 15.sp,
            )
            // Checked state mirrors draft.isActive; when off, the thumb is muted and the track
            // uses the stroke color.
            Switch(
                checked = draft.isActive,
                onCheckedChange = ActiveSwitchHandler(viewModel),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Content,
                    checkedTrackColor = Brand,
                    uncheckedThumbColor = ContentMuted,
                    uncheckedTrackColor = Stroke,
                ),
            )
        }
        Spacer(Modifier.height(12.dp))
        // Only the trigger is passed, with no view model or callback, so nothing in this item
        // changes the trigger.
        TriggerSummaryCard(draft.trigger)
        Spacer(Modifier.height(16.dp))
    }
}
