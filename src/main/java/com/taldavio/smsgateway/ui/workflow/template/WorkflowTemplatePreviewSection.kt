/*
 * Renders a workflow preview card with a title, an alternate-sample switch with notes, and the
 * resolved text, which appears only after a short debounce. The two builder functions produce that
 * text. They pass each template field through TemplatePreviewSamples.previewResolved with the same
 * trigger and alt flag, then join the results under "À :" and "Objet :" headers. The caller owns
 * the switch state: it passes useAlternateSample in and gets changes through
 * onAlternateSampleChange. The card changes only when a new resolvedPreviewText arrives.
 */
package com.taldavio.smsgateway.ui.workflow.template

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.domain.workflow.TemplatePreviewSamples
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Surface
import kotlinx.coroutines.delay

/**
 * Aperçu résolu avec scénarios.
 */
@Composable
fun WorkflowTemplatePreviewSection(
    resolvedPreviewText: String,
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.workflow_preview),
    useAlternateSample: Boolean,
    onAlternateSampleChange: (Boolean) -> Unit,
) {
    // Seeded with the incoming text so the first composition shows it at once. remember has no
    // keys, so the value survives recompositions, and only the effect below replaces it.
    var debouncedText by remember { mutableStateOf(resolvedPreviewText) }
    // Keyed on the text and the switch, so any change cancels the pending wait and starts a new
    // 220 ms one. For example, edits at 0, 100 and 200 ms show only the last text, at about 420
    // ms.
    LaunchedEffect(resolvedPreviewText, useAlternateSample) {
        delay(220)
        debouncedText = resolvedPreviewText
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = ContentMuted,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the labels whatever width the Switch leaves, which keeps the switch
            // at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.workflow_preview_alt_sample),
                    color = Content,
                    fontSize = 13.sp,
                )
                Text(
                    text = stringResource(R.string.workflow_preview_privacy_note),
                    color = ContentMuted,
                    fontSize = 11.sp,
                )
            }
            // The switch keeps no state of its own. It shows the parameter, so a tap has no
            // visible effect until the caller passes the new value back.
            Switch(
                checked = useAlternateSample,
                onCheckedChange = onAlternateSampleChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Content,
                    checkedTrackColor = Brand,
                    uncheckedThumbColor = ContentMuted,
                ),
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(R.string.workflow_preview_sample_note),
            color = ContentMuted,
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(8.dp))
        // Empty or whitespace-only text shows a dash instead, so the card never renders with
        // nothing in it.
        val shown = debouncedText.ifBlank { "—" }
        Text(
            text = shown,
            modifier = Modifier
                .fillMaxWidth()
                .background(Surface, RoundedCornerShape(12.dp))
                .padding(12.dp),
            color = Content,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Phone and message resolve with identical trigger and alt arguments. A null trigger is passed
 * through as is. The result is "À : " plus the phone, a blank line, then the body.
 */
fun buildSmsPreviewResolved(
    phoneTemplate: String,
    messageTemplate: String,
    trigger: WorkflowTriggerType?,
    alt: Boolean,
): String {
    val phone = TemplatePreviewSamples.previewResolved(phoneTemplate, trigger, alt)
    val body = TemplatePreviewSamples.previewResolved(messageTemplate, trigger, alt)
    return "À : $phone\n\n${body}"
}

/**
 * Uses the same pattern with three fields. If they resolve to a, b and c, the result is "À :
 * a\nObjet : b\n\nc".
 */
fun buildEmailPreviewResolved(
    to: String,
    subject: String,
    body: String,
    trigger: WorkflowTriggerType?,
    alt: Boolean,
): String {
    val toR = TemplatePreviewSamples.previewResolved(to, trigger, alt)
    val subR = TemplatePreviewSamples.previewResolved(subject, trigger, alt)
    val bodyR = TemplatePreviewSamples.previewResolved(body, trigger, alt)
    return "À : $toR\nObjet : $subR\n\n$bodyR"
}
