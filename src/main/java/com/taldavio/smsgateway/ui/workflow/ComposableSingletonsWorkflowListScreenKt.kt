/*
 * Holds fixed composable lambdas for a workflow list screen, including its title, refresh icon,
 * empty-state text, section headers, spacers, delete-dialog texts and button labels. Each lambda
 * is a val in one object, so every use refers to the same lambda instance. Most texts come from
 * string resources and are resolved each time the lambda composes. The lambdas take one of three
 * receivers: none, LazyItemScope for list items, or RowScope for row-based content slots. The
 * object holds no mutable state and does not require its members to be used in any order.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.ContactPhone
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.ContentSecondary
import com.taldavio.smsgateway.ui.theme.Danger

// Shared composable lambdas used by the workflow list screen.
internal object ComposableSingletonsWorkflowListScreenKt {
    val title: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.nav_workflows),
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The content description comes from workflow_pull_refresh, so accessibility services announce
     * that text for the icon.
     */
    val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = stringResource(R.string.workflow_pull_refresh)
        )
    }

    val emptyText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.workflow_empty)
        )
    }

    /**
     * The Box has no children and no modifier, so it takes no space, and its CenterStart alignment
     * has nothing to place.
     */
    val emptyBox: @Composable () -> Unit = {
        Box(
            contentAlignment = Alignment.CenterStart
        ) {
        }
    }

    val remoteLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.workflow_remote_label),
            fontWeight = FontWeight.Bold,
            color = Content
        )
    }

    /**
     * Because the field is read-only and onValueChange does nothing, the shown value never
     * changes. singleLine is false, but maxLines and minLines are both 1, so the field stays one
     * line tall.
     */
    val remoteUrlField: @Composable () -> Unit = {
        OutlinedTextField(
            value = "https://api.example",
            onValueChange = {},
            readOnly = true,
            textStyle = TextStyle(
                color = Content,
                fontSize = 14.sp
            ),
            label = {
                Text(
                    text = stringResource(R.string.workflow_remote_url)
                )
            },
            singleLine = false,
            maxLines = 1,
            minLines = 1
        )
    }

    /**
     * This label is a literal string rather than a resource, so it is not translated with the
     * other texts.
     */
    val workflowLabel: @Composable () -> Unit = {
        Text(
            text = "Workflow"
        )
    }

    /**
     * leadingItem, emptyItem and generalSectionHeader are empty LazyItemScope slots, so any list
     * item built from them takes no space.
     */
    val leadingItem: @Composable LazyItemScope.() -> Unit = {
    }

    val emptyItem: @Composable LazyItemScope.() -> Unit = {
    }

    val generalSectionHeader: @Composable LazyItemScope.() -> Unit = {
    }

    /**
     * The 4dp spacer puts a small gap above the header, and the header gets the icon and the
     * resolved title.
     */
    val contactSectionHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(4.dp)
        )
        SectionHeader(
            Icons.Default.ContactPhone,
            stringResource(R.string.workflow_section_contact)
        )
    }

    /**
     * Follows the same spacer-then-header pattern as contactSectionHeader, with the Cloud icon and
     * the remote section title.
     */
    val remoteSectionHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(4.dp)
        )
        SectionHeader(
            Icons.Default.Cloud,
            stringResource(R.string.workflow_section_remote)
        )
    }

    /**
     * The smaller 13sp size and the secondary color set this error line apart from normal list
     * text.
     */
    val remoteErrorItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.workflow_remote_error),
            color = ContentSecondary,
            fontSize = 13.sp
        )
    }

    /**
     * Adds 80dp of blank space wherever this item is placed in the list.
     */
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(80.dp)
        )
    }

    /**
     * The RowScope receiver lets this label fill row-based content slots, and the Danger color
     * marks the destructive action.
     */
    val deleteLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.workflow_delete),
            color = Danger
        )
    }

    /**
     * Uses the platform's android.R.string.cancel, so the app needs no string of its own.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(android.R.string.cancel),
            color = ContentMuted
        )
    }

    /**
     * Title text for the delete confirmation, drawn in the Content color.
     */
    val deleteConfirmTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.workflow_delete_confirm_title),
            color = Content
        )
    }

    val deleteConfirmMessage: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.workflow_delete_confirm_message)
        )
    }

    val startLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.workflow_detail_start)
        )
    }

    /**
     * lambda_20 and lambda_21 have empty bodies and draw nothing.
     */
    val lambda_20: @Composable () -> Unit = {
    }

    val lambda_21: @Composable () -> Unit = {
    }
}
