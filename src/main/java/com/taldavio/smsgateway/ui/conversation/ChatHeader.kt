/*
 * Renders the top app bar of a conversation. The title shows an avatar with the contact's name and
 * number, the navigation slot holds a back button, and the actions hold an AI switch, a settings
 * button and a workflow button. It keeps no state of its own: every value comes in as a parameter
 * and every tap goes out through a callback, so the caller owns the AI flag and the
 * creating-workflow flag and must update them for the bar to change.
 */
package com.taldavio.smsgateway.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.taldavio.smsgateway.ui.theme.ChatAiAccent
import com.taldavio.smsgateway.ui.theme.ChatTopBar
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted

/**
 * The switch position follows aiEnabled alone, so if the caller does not pass the value from
 * onAiEnabledChange back in, the switch returns to its old position on the next recomposition. The
 * caller supplies three accessibility strings, while the back icon's label is fixed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatHeader(
    displayName: String,
    phoneNumber: String,
    initial: String,
    avatarColor: Color,
    aiEnabled: Boolean,
    onAiEnabledChange: (Boolean) -> Unit,
    onBack: () -> Unit,
    onOpenAiSettings: () -> Unit,
    creatingWorkflow: Boolean,
    onCreateWorkflow: () -> Unit,
    aiToggleContentDescription: String,
    settingsContentDescription: String,
    workflowContentDescription: String,
    modifier: Modifier = Modifier,
) {
    // Only the container colour is overridden with ChatTopBar; the other bar colours keep the
    // TopAppBarDefaults values.
    TopAppBar(
        modifier = modifier,
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Circular avatar showing the contact's initial
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(avatarColor),
                    contentAlignment = Alignment.Center,
                ) {
                    // The initial is drawn exactly as passed in, with no trimming or case change
                    // applied here.
                    Text(
                        text = initial,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Spacer(Modifier.width(12.dp))
                // Both lines are limited to maxLines = 1, so a long name or number is cut to a
                // single line and the bar height does not change.
                Column {
                    // ifBlank treats an empty or whitespace-only name as missing. For example,
                    // displayName "  " with phoneNumber "+15551234" shows "+15551234" as the
                    // title.
                    Text(
                        text = displayName.ifBlank { phoneNumber },
                        color = Content,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    // This uses the same blank test as the title, so the number appears exactly
                    // once: either as the title when there is no name, or as this smaller muted
                    // subtitle under a real name.
                    if (displayName.isNotBlank()) {
                        Text(
                            text = phoneNumber,
                            color = ContentMuted,
                            fontSize = 12.sp,
                            maxLines = 1,
                        )
                    }
                }
            }
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // This label is a fixed English string, unlike the other action labels, which the
                // caller passes in.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                )
            }
        },
        actions = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(end = 4.dp),
            ) {
                // The switch is controlled: onCheckedChange receives the requested new value, and
                // nothing changes on screen until aiEnabled changes.
                Switch(
                    checked = aiEnabled,
                    onCheckedChange = onAiEnabledChange,
                    modifier = Modifier.semantics {
                        // The switch has no visible text, so this semantics property is its only
                        // accessibility label.
                        contentDescription = aiToggleContentDescription
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = ChatAiAccent,
                        checkedBorderColor = Color.Transparent,
                        uncheckedThumbColor = ContentMuted,
                        uncheckedTrackColor = ContentMuted.copy(alpha = 0.35f),
                        uncheckedBorderColor = Color.Transparent,
                    ),
                )
                // This button only forwards the tap; any settings screen or dialog is the caller's
                // responsibility.
                IconButton(onClick = onOpenAiSettings) {
                    Icon(
                        imageVector = Icons.Default.Tune,
                        contentDescription = settingsContentDescription,
                    )
                }
                // The button is disabled while creatingWorkflow is true, so repeated taps cannot
                // call onCreateWorkflow again until the caller clears the flag.
                IconButton(onClick = onCreateWorkflow, enabled = !creatingWorkflow) {
                    if (creatingWorkflow) {
                        // While work is in progress, the spinner replaces the icon, so
                        // workflowContentDescription is not announced in this state.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                            color = Content,
                        )
                    } else {
                        // The icon comes back once creatingWorkflow returns to false.
                        Icon(
                            imageVector = Icons.Filled.AutoFixHigh,
                            contentDescription = workflowContentDescription,
                        )
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = ChatTopBar,
        ),
    )
}
