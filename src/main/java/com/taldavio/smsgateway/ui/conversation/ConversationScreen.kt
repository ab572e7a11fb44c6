package com.taldavio.smsgateway.ui.conversation

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.ai.AISettingsBottomSheet
import com.taldavio.smsgateway.ui.ai.TypingDotsIndicator
import com.taldavio.smsgateway.ui.theme.BrandHover
import com.taldavio.smsgateway.ui.theme.ChatAiAccent
import com.taldavio.smsgateway.ui.theme.ChatBackground
import com.taldavio.smsgateway.ui.theme.ChatInputSurface
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.Danger

/**
 * One SMS conversation: the thread with its pending sends, the reply bar with its draft assist,
 * and the AI assistant (suggestion card, settings sheet, workflow creation).
 */
@Composable
fun ConversationScreen(
    phoneNumber: String,
    onBack: () -> Unit,
    onOpenWorkflowEditor: (String) -> Unit,
    onOpenStyleLearning: () -> Unit,
) {
    // The view model factory needs an Application, so it is taken from the application context
    // rather than the activity.
    val app = LocalContext.current.applicationContext as Application
    // The factory runs only when this owner holds no SmsConversationViewModel yet. If one already
    // exists, it is returned whatever phoneNumber is passed.
    val vm: SmsConversationViewModel = viewModel(factory = SmsConversationViewModel.provideFactory(app, phoneNumber))
    val state by vm.state.collectAsStateWithLifecycle()
    var showSettings by remember { mutableStateOf(false) }
    var showKeyField by remember { mutableStateOf(false) }
    var key by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    val items = state.chatItems
    // This is read once so aiError can be compared against it below. The key button appears only
    // when the error text equals this string exactly.
    val missingKey = stringResource(R.string.ai_error_missing_key)

    // This is keyed on the item count, so it runs again when items are added or removed but not
    // when an item changes in place. It jumps to the last item without animating.
    LaunchedEffect(items.size) {
        if (items.isNotEmpty()) listState.scrollToItem(items.size - 1)
    }

    Column(Modifier.fillMaxSize().background(ChatBackground).imePadding()) {
        // When the display name is just the number, it is blanked so the header does not show the
        // number twice. For example, "alice" gives the initial "A", and a blank name gives "#".
        val name = if (state.displayName == state.phoneNumber) "" else state.displayName
        ChatHeader(
            displayName = name,
            phoneNumber = state.phoneNumber,
            initial = name.ifBlank { "#" }.take(1).uppercase(),
            avatarColor = BrandHover,
            aiEnabled = state.aiEnabled,
            onAiEnabledChange = vm::setAiEnabled,
            onBack = onBack,
            onOpenAiSettings = { showSettings = true },
            creatingWorkflow = state.creatingWorkflow,
            onCreateWorkflow = { vm.createWorkflow(onOpenWorkflowEditor) },
            aiToggleContentDescription = stringResource(R.string.ai_toggle_cd),
            settingsContentDescription = stringResource(R.string.ai_settings_cd),
            workflowContentDescription = stringResource(R.string.ai_workflow_cd),
        )
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // The spinner shares the Box with the list, and the list is drawn after it, on top.
            if (state.loading) {
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = ChatAiAccent)
            }
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 12.dp), state = listState) {
                // Keys and content types are looked up by index in the same items list the rows
                // are drawn from.
                items(
                    count = items.size,
                    key = ItemKeyAt(ChatItemKey, items),
                    contentType = ItemContentTypeAt(NullContentType, items),
                ) { index -> with(ChatItemContent(items, vm)) { invoke(index) } }
            }
        }
        // The text is read once, so the null check and the Text below see the same value.
        val suggestion = state.suggestionText
        if (state.showSuggestion && suggestion != null) {
            Column(
                Modifier.padding(12.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(ChatInputSurface).padding(12.dp),
            ) {
                Text(stringResource(R.string.ai_suggestion_title), color = ChatAiAccent, fontSize = 12.sp)
                Text(suggestion, color = Content, fontSize = 15.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    TextButton(onClick = vm::applySuggestionToInput) { Text(stringResource(R.string.ai_suggestion_use)) }
                    TextButton(onClick = vm::sendSuggestion) { Text(stringResource(R.string.ai_suggestion_send)) }
                    TextButton(onClick = vm::dismissSuggestion) { Text(stringResource(R.string.ai_suggestion_dismiss)) }
                }
            }
        }
        // One indicator covers both the automatic reply and the draft assist.
        if (state.isAiGenerating || state.isDraftAssistGenerating) {
            TypingDotsIndicator(Modifier.padding(horizontal = 16.dp, vertical = 6.dp))
        }
        state.aiError?.let { error ->
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(error, color = Danger, fontSize = 13.sp, modifier = Modifier.weight(1f))
                // The match is on the displayed message, not on an error code.
                if (error == missingKey) {
                    TextButton(onClick = { showKeyField = true }) { Text(stringResource(R.string.ai_api_key_enter)) }
                }
                TextButton(onClick = vm::clearAiError) { Text("OK") }
            }
        }
        // The field shows on request, or whenever AI is on and no key is stored. In the second
        // case, Save resets showKeyField but the field stays until the state reports a key.
        if (showKeyField || (state.aiEnabled && !state.openAiApiKeyPresent)) {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    key, { key = it }, Modifier.weight(1f), singleLine = true,
                    label = { Text(stringResource(R.string.ai_api_key_label)) },
                )
                // The typed key goes to the view model unchecked, so a blank key is passed as-is.
                // It also stays in the field after saving.
                TextButton(onClick = {
                    vm.setOpenAiApiKey(key)
                    vm.clearAiError()
                    showKeyField = false
                }) { Text(stringResource(R.string.ai_api_key_save)) }
            }
        }
        // The send error and the retry error each get their own line. Null entries are skipped, so
        // either one, both or neither can show.
        listOfNotNull(state.sendError, state.retryError).forEach {
            Text(it, color = Danger, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp))
        }
        ChatInputBar(
            replyText = state.replyText,
            onReplyTextChange = vm::onReplyTextChange,
            sending = state.sending,
            onSend = vm::sendReply,
            onDraftAssist = vm::onDraftAssist,
            sparkleContentDescription = stringResource(R.string.ai_sparkle_cd),
        )
    }

    // The sheet is placed outside the Column so it takes no place in the column's layout.
    if (showSettings) {
        AISettingsBottomSheet(
            onDismiss = { showSettings = false },
            aiEnabled = state.aiEnabled,
            onAiEnabledChange = vm::setAiEnabled,
            mode = state.aiMode,
            onModeChange = vm::setAiMode,
            relationType = state.relationType,
            onRelationChange = vm::setRelationType,
            onImproveStyle = onOpenStyleLearning,
        )
    }
}
