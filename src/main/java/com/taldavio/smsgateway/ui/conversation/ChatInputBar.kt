/*
 * Draws the conversation input bar: a thin divider above a row holding an AI assist button with
 * its dropdown menu, a multiline reply field and a circular send button. The caller owns the reply
 * text and the sending flag, and the bar only reports edits, send requests and the chosen
 * draft-assist action through callbacks. The one piece of local state is whether the menu is open;
 * ChatInputBar keeps it and passes it down to BoxWithDropdownAnchor, which asks to open it and
 * reports dismissal or a choice back up. Both send paths, the keyboard action and the button,
 * clear focus first and then call onSend.
 */
package com.taldavio.smsgateway.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.domain.ai.DraftAssistAction
import com.taldavio.smsgateway.ui.theme.ChatAiAccent
import com.taldavio.smsgateway.ui.theme.ChatInputSurface
import com.taldavio.smsgateway.ui.theme.ChatTopBar
import com.taldavio.smsgateway.ui.theme.Content

/**
 * Barre de saisie pour la conversation SMS (style messageries modernes) : bouton IA, champ
 * arrondi, envoi circulaire.
 */
@Composable
fun ChatInputBar(
    replyText: String,
    onReplyTextChange: (String) -> Unit,
    sending: Boolean,
    onSend: () -> Unit,
    onDraftAssist: (DraftAssistAction) -> Unit,
    sparkleContentDescription: String,
    modifier: Modifier = Modifier,
) {
    // Read once per composition so that both the keyboard send action and the send button can
    // remove focus from the text field before calling onSend.
    val focusManager = LocalFocusManager.current
    // Remembered across recompositions but not saved, so the menu starts closed again whenever
    // this composable re-enters composition. Only the lambdas passed to BoxWithDropdownAnchor
    // change it.
    var menuExpanded by remember { mutableStateOf(false) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A 0.5dp divider in white at 6% alpha, drawn above the coloured row so it separates the
        // bar from the message list.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(Color.White.copy(alpha = 0.06f)),
        )
        // Bottom alignment keeps the two 44dp round buttons on the bottom edge while the text
        // field grows, up to four lines, above them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ChatTopBar)
                .padding(horizontal = 8.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            // The child only signals intent. Opening sets menuExpanded to true, dismissing sets it
            // to false, and choosing an action closes the menu before the action is forwarded to
            // the caller.
            BoxWithDropdownAnchor(
                menuExpanded = menuExpanded,
                onDismiss = { menuExpanded = false },
                onDraftAssist = { action ->
                    // Le menu se referme avant de lancer l'action choisie.
                    menuExpanded = false
                    onDraftAssist(action)
                },
                sparkleContentDescription = sparkleContentDescription,
                onOpenMenu = { menuExpanded = true },
            )

            Spacer(modifier = Modifier.width(6.dp))

            // weight(1f) gives the field whatever width is left after the two 44dp buttons and the
            // 6dp and 8dp spacers. The 25dp corner radius is half the 50dp minimum height, so at
            // one line the ends are fully rounded. The Send IME action goes through the same
            // clearFocus-then-onSend path as the button.
            TextField(
                value = replyText,
                onValueChange = onReplyTextChange,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 50.dp)
                    .clip(RoundedCornerShape(25.dp)),
                maxLines = 4,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(
                    onSend = {
                        focusManager.clearFocus()
                        onSend()
                    },
                ),
                placeholder = {
                    Text(
                        text = stringResource(R.string.sms_field_reply),
                        color = Content.copy(alpha = 0.42f),
                        fontSize = 16.sp,
                    )
                },
                colors = TextFieldDefaults.colors(
                    focusedTextColor = Content,
                    unfocusedTextColor = Content,
                    focusedContainerColor = ChatInputSurface,
                    unfocusedContainerColor = ChatInputSurface,
                    cursorColor = ChatAiAccent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
                singleLine = false,
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The button is enabled only when nothing is being sent and the reply has
            // non-whitespace text. The same condition dims the background to 35% alpha, so "   "
            // or an in-flight send shows a faded, inactive button.
            IconButton(
                onClick = {
                    focusManager.clearFocus()
                    onSend()
                },
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(
                        if (sending || replyText.isBlank()) ChatAiAccent.copy(alpha = 0.35f)
                        else ChatAiAccent,
                    ),
                enabled = !sending && replyText.isNotBlank(),
            ) {
                // While sending, a 20dp spinner takes the place of the 20dp send icon, so the
                // button keeps the same size and shape.
                if (sending) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Content,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = stringResource(R.string.sms_send),
                        modifier = Modifier.size(20.dp),
                        tint = Content,
                    )
                }
            }
        }
    }
}

/** Bouton IA circulaire servant d'ancre au menu d'assistance à la rédaction. */
@Composable
private fun BoxWithDropdownAnchor(
    menuExpanded: Boolean,
    onDismiss: () -> Unit,
    onDraftAssist: (DraftAssistAction) -> Unit,
    sparkleContentDescription: String,
    onOpenMenu: () -> Unit,
) {
    // The Box is the anchor: the DropdownMenu inside it is positioned relative to this Box, so the
    // menu opens next to the AI button.
    Box(modifier = Modifier) {
        // The accessibility label is set on the button through semantics, and the icon inside has
        // a null description, so screen readers announce it only once.
        IconButton(
            onClick = onOpenMenu,
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(ChatInputSurface)
                .semantics { contentDescription = sparkleContentDescription },
        ) {
            Icon(
                imageVector = Icons.Default.AutoAwesome,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = ChatAiAccent,
            )
        }
        // Shown only while menuExpanded is true. Tapping outside or pressing back calls onDismiss,
        // and the parent then clears the flag.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = onDismiss,
        ) {
            // Each item maps to exactly one DraftAssistAction. Closing the menu after a choice is
            // handled by the onDraftAssist lambda the parent supplies, not by the items
            // themselves.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.sms_ai_rewrite)) },
                onClick = { onDraftAssist(DraftAssistAction.REWRITE) },
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.sms_ai_professional)) },
                onClick = { onDraftAssist(DraftAssistAction.MORE_PROFESSIONAL) },
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.sms_ai_shorten)) },
                onClick = { onDraftAssist(DraftAssistAction.SHORTEN) },
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.sms_ai_emoji)) },
                onClick = { onDraftAssist(DraftAssistAction.ADD_EMOJI) },
            )
        }
    }
}
