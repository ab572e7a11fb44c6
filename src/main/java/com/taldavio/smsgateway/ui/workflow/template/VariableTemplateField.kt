/*
 * Provides a Compose text field for editing templates that contain {{path}} variable tokens. The
 * field keeps its own TextFieldValue so the cursor and selection survive edits, reports every text
 * change through onValueChange, and resyncs when the caller's value changes. Variables can be
 * added in two ways: the data picker sheet inserts a token at the selection, and the suggestion
 * sheet completes an unclosed "{{" that incompleteVariableAtCursor finds before the cursor. Chips
 * under the field remove every copy of a used token, and TemplateEngine validation issues are
 * listed below the chips.
 */
package com.taldavio.smsgateway.ui.workflow.template

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.domain.workflow.DataFieldDefinition
import com.taldavio.smsgateway.domain.workflow.FieldValueType
import com.taldavio.smsgateway.domain.workflow.TemplateEngine
import com.taldavio.smsgateway.domain.workflow.WorkflowDataCatalog
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import com.taldavio.smsgateway.domain.workflow.leafFields
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

/**
 * Looks backwards from the cursor for an unclosed "{{" and returns its position
 * together with the text typed after it, or null if there is none.
 */
private fun incompleteVariableAtCursor(text: String, cursor: Int): IncompleteVar? {
    // Clamps the cursor so that an out-of-range selection cannot make substring throw.
    val c = cursor.coerceIn(0, text.length)
    // Scans from the character just before the cursor toward the start, so the "{{" nearest the
    // cursor wins.
    for (i in c - 1 downTo 0) {
        // Example: for "Hi {{us" with the cursor at 7, the pair is found at i=4, so the result is
        // openStart 3 with query "us".
        if (i >= 1 && text[i - 1] == '{' && text[i] == '{') {
            val start = i + 1
            if (start > c) return IncompleteVar(i - 1, "")
            val query = text.substring(start, c)
            // A '}' after the braces means the token was already closed. For "{{a}} x" with the
            // cursor at the end, the query is "a}} x", so the result is null.
            if (query.contains('}')) return null
            return IncompleteVar(i - 1, query)
        }
    }
    return null
}

/** Replaces the current selection with a "{{path}}" token and puts the cursor after it. */
private fun insertTokenAtSelection(text: String, selStart: Int, selEnd: Int, path: String): TextFieldValue {
    // Both ends are clamped on their own. Callers pass selection min and max, so start is never
    // after end.
    val start = selStart.coerceIn(0, text.length)
    val end = selEnd.coerceIn(0, text.length)
    val token = "{{$path}}"
    val next = text.substring(0, start) + token + text.substring(end)
    // Example: for text "Hi " with the selection 3..3 and path "a.b", the result is "Hi {{a.b}}"
    // with the cursor at 10, just after the token.
    return TextFieldValue(next, TextRange(start + token.length))
}

/** Replaces the text from the opening "{{" up to the cursor with a complete "{{path}}" token. */
private fun completeIncompleteVariable(text: String, openStart: Int, cursor: Int, path: String): TextFieldValue {
    // Unlike insertTokenAtSelection, this replaces the braces and the typed query, and keeps the
    // text after the cursor. Example: "Hi {{us" with openStart 3, cursor 7 and path "user.name"
    // gives "Hi {{user.name}}" with the cursor at 16.
    val end = cursor.coerceIn(0, text.length)
    val start = openStart.coerceIn(0, text.length)
    val token = "{{$path}}"
    val next = text.substring(0, start) + token + text.substring(end)
    return TextFieldValue(next, TextRange(start + token.length))
}

/**
 * Template editor bound to a caller-held String. Picker and suggestion choices are limited by
 * trigger and, when set, by expectedValueType.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun VariableTemplateField(
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    minLines: Int = 1,
    singleLine: Boolean = false,
    trigger: WorkflowTriggerType?,
    expectedValueType: FieldValueType? = null,
    favoritePaths: Set<String> = emptySet(),
    onToggleFavorite: (String) -> Unit = {},
) {
    // Initialised from value only once. After that, this holds the text plus the selection that
    // the helper functions read.
    var tfv by remember { mutableStateOf(TextFieldValue(value)) }
    // Applies outside changes to value. The cursor then moves to the end. When the text already
    // matches, as after the user's own typing, nothing is done, so the cursor stays where it is.
    LaunchedEffect(value) {
        if (tfv.text != value) {
            tfv = TextFieldValue(value, TextRange(value.length))
        }
    }
    var pickerOpen by remember { mutableStateOf(false) }
    var suggestOpen by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the suggestion sheet open fully expanded.
    val suggestSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Validation runs again only when the text, the trigger or the expected type changes.
    val issues = remember(value, trigger, expectedValueType) {
        TemplateEngine.validateTemplate(value, trigger, expectedValueType = expectedValueType)
    }

    Column(modifier = modifier) {
        val tfColors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Content,
            unfocusedTextColor = Content,
            cursorColor = Brand,
            focusedBorderColor = Brand,
            unfocusedBorderColor = Stroke,
            focusedLabelColor = ContentMuted,
            unfocusedLabelColor = ContentMuted,
        )
        // Local state is updated before the caller is notified. The suggestion sheet then opens or
        // closes depending on whether the new cursor sits inside an unclosed "{{".
        OutlinedTextField(
            value = tfv,
            onValueChange = { next ->
                tfv = next
                onValueChange(next.text)
                val inc = incompleteVariableAtCursor(next.text, next.selection.start)
                suggestOpen = inc != null
            },
            modifier = Modifier.fillMaxWidth(),
            label = label,
            singleLine = singleLine,
            minLines = minLines,
            shape = MaterialTheme.shapes.medium,
            colors = tfColors,
            trailingIcon = {
                IconButton(onClick = { pickerOpen = true }, content = ComposableSingletonsVariableTemplateFieldKt.insertIcon)
            },
        )
        // A second way to open the same data picker as the trailing icon.
        TextButton(
            onClick = { pickerOpen = true },
            modifier = Modifier.padding(top = 4.dp),
            content = ComposableSingletonsVariableTemplateFieldKt.insertLabel,
        )

        // Keyed on the caller's value, so the chips follow each reported edit.
        val usedPaths = remember(value) { TemplateEngine.variablePathsIn(value) }
        if (usedPaths.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // distinct() gives one chip per path. Tapping a chip removes every "{{path}}" copy
                // from the text and moves the cursor to the end.
                usedPaths.distinct().forEach { path ->
                    AssistChip(
                        onClick = {
                            val token = "{{$path}}"
                            val next = tfv.text.replace(token, "")
                            tfv = TextFieldValue(next, TextRange(next.length))
                            onValueChange(next)
                        },
                        label = { Text(path, fontSize = 12.sp, color = Content) },
                        colors = AssistChipDefaults.assistChipColors(
                            containerColor = Brand.copy(alpha = 0.12f),
                            labelColor = Content,
                        ),
                    )
                }
            }
        }

        if (issues.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                stringResource(R.string.workflow_data_issues),
                color = Danger,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Each issue is shown as "· message", with " (path)" added only when the issue has a
            // path.
            issues.forEach { issue ->
                Text(
                    "· ${issue.message}${issue.path?.let { " ($it)" } ?: ""}",
                    color = Danger.copy(alpha = 0.9f),
                    fontSize = 12.sp,
                )
            }
        }
    }

    // onPick uses selection min and max because a backward selection has start after end. A
    // collapsed selection inserts the token at the cursor.
    DataPickerBottomSheet(
        visible = pickerOpen,
        trigger = trigger,
        expectedValueType = expectedValueType,
        favoritePaths = favoritePaths,
        onToggleFavorite = onToggleFavorite,
        onPick = { picked ->
            tfv = insertTokenAtSelection(tfv.text, tfv.selection.min, tfv.selection.max, picked.path)
            onValueChange(tfv.text)
            pickerOpen = false
        },
        onDismiss = { pickerOpen = false },
    )

    // Computed on every recomposition, so the query passed to the suggestion list follows the
    // typing.
    val incomplete = incompleteVariableAtCursor(tfv.text, tfv.selection.start)
    // Closes the sheet once the cursor is no longer inside an unclosed token. This also covers
    // text changes made by the picker or a chip, which do not go through the field's
    // onValueChange.
    LaunchedEffect(tfv.text, tfv.selection.start) {
        if (!suggestOpen) return@LaunchedEffect
        if (incompleteVariableAtCursor(tfv.text, tfv.selection.start) == null) {
            suggestOpen = false
        }
    }

    // Both conditions are needed. suggestOpen can still be true for one frame after the unclosed
    // token is gone.
    if (suggestOpen && incomplete != null) {
        ModalBottomSheet(
            onDismissRequest = { suggestOpen = false },
            sheetState = suggestSheetState,
            containerColor = SurfaceRaised,
        ) {
            VariableSuggestList(
                trigger = trigger,
                expectedValueType = expectedValueType,
                query = incomplete.query,
                favoritePaths = favoritePaths,
                onToggleFavorite = onToggleFavorite,
                onPick = { picked ->
                    tfv = completeIncompleteVariable(
                        tfv.text,
                        incomplete.openStart,
                        tfv.selection.start,
                        picked.path,
                    )
                    onValueChange(tfv.text)
                    suggestOpen = false
                },
            )
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
private fun VariableSuggestList(
    trigger: WorkflowTriggerType?,
    expectedValueType: FieldValueType?,
    query: String,
    favoritePaths: Set<String>,
    onToggleFavorite: (String) -> Unit,
    onPick: (DataFieldDefinition) -> Unit,
) {
    // Flattens the catalog's fields for this trigger to their leaves. Only leaf paths are offered
    // as choices.
    val allLeaves = remember(trigger) {
        WorkflowDataCatalog.fieldsForTrigger(trigger).flatMap { it.leafFields() }
    }
    val typeFiltered = remember(allLeaves, expectedValueType) {
        // A null expectedValueType means there is no type restriction.
        if (expectedValueType == null) allLeaves
        else {
            val ok = WorkflowDataCatalog.compatibleTypes(expectedValueType)
            allLeaves.filter { it.valueType in ok }
        }
    }
    val matches = remember(typeFiltered, query) {
        // A blank query, such as right after "{{", lists every type-compatible leaf with no limit.
        // A non-blank query matches path, label or any keyword case-insensitively, and keeps at
        // most 40 results.
        if (query.isBlank()) typeFiltered
        else typeFiltered.filter { f ->
            f.path.contains(query, ignoreCase = true) ||
                f.label.contains(query, ignoreCase = true) ||
                f.keywords.any { it.contains(query, ignoreCase = true) }
        }.take(40)
    }
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        Text(
            stringResource(R.string.workflow_data_picker_title),
            style = MaterialTheme.typography.titleMedium,
            color = Content,
        )
        Spacer(Modifier.height(12.dp))
        // Each row shows its favourite state from favoritePaths. The star toggle reports the path,
        // and a tap on the row picks the field.
        matches.forEach { field ->
            DataPickerRow(
                def = field,
                isFavorite = field.path in favoritePaths,
                onToggleFavorite = { onToggleFavorite(field.path) },
                onClick = { onPick(field) },
            )
        }
    }
}
