/*
 * Shows the workflow list screen, with local drafts split into a general section and a
 * contact-conversation section, followed by read-only remote workflows. Create, duplicate, delete
 * and refresh actions are forwarded to WorkflowListViewModel. The screen collects the view model's
 * uiState and draws a spinner for Loading and a LazyColumn for Content; any other state leaves the
 * body empty. Screen-local flags (the overflow menu, the draft awaiting delete confirmation, the
 * remote row shown in the bottom sheet) live in remember slots. The dialog and the sheet are drawn
 * after the Scaffold whenever their slot is non-null. SectionHeader, LocalWorkflowCard and
 * RemoteWorkflowCard draw the rows and report taps only through callbacks.
 */
package com.taldavio.smsgateway.ui.workflow

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft
import com.taldavio.smsgateway.domain.workflow.isContactConversationWorkflow
import com.taldavio.smsgateway.ui.theme.Background
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.ContentSecondary
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.Success
import com.taldavio.smsgateway.ui.theme.Surface
import com.taldavio.smsgateway.ui.theme.SurfaceRaised
import kotlinx.coroutines.launch

/**
 * onCreateWorkflow receives the id returned by createDraft once that suspend call finishes, so
 * navigation happens only after the draft exists. onOpenLocalWorkflow receives the id of an
 * existing local draft, and onBack is wired to the top bar arrow.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkflowListScreen(
    onBack: () -> Unit,
    onCreateWorkflow: (workflowId: String) -> Unit,
    onOpenLocalWorkflow: (workflowId: String) -> Unit,
) {
    val context = LocalContext.current
    // AndroidViewModelFactory needs an Application, so the application context is cast to one
    // rather than passing the Activity context.
    val app = context.applicationContext as Application
    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(app)
    // viewModel() looks the instance up in the nearest ViewModelStoreOwner, so recompositions and
    // configuration changes reuse the same WorkflowListViewModel instead of building a new one
    // with the factory.
    val viewModel: WorkflowListViewModel = viewModel(factory = factory)
    // Each new value emitted by uiState triggers a recomposition of everything below that reads
    // uiState.
    val uiState by viewModel.uiState.collectAsState()
    // Jobs launched in this scope are cancelled when the screen leaves composition, so refresh,
    // create, duplicate and delete calls are tied to the screen's lifetime.
    val scope = rememberCoroutineScope()

    var menuExpanded by remember { mutableStateOf(false) }
    // Kept as a MutableState object rather than a delegated var, so the same holder can be handed
    // to WorkflowTopBarActions, which can read and change it.
    val templatesMenuExpanded = remember { mutableStateOf(false) }
    // A non-null value opens the bottom sheet below for that remote row, and setting it back to
    // null closes the sheet.
    var remoteDetail by remember { mutableStateOf<WorkflowListRow.Remote?>(null) }
    // Holds the draft chosen for deletion until the user confirms or cancels. A non-null value is
    // what makes the confirmation dialog appear.
    var pendingDelete by remember { mutableStateOf<WorkflowDraft?>(null) }

    Scaffold(
        containerColor = Background,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.workflow_screen_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.cd_navigate_back),
                        )
                    }
                },
                actions = {
                    remember { WorkflowTopBarActions(templatesMenuExpanded, scope, viewModel) }(this)
                    Box {
                        // Only opens this top bar menu; each card keeps its own separate menu
                        // flag.
                        IconButton(onClick = { menuExpanded = true }) {
                            Icon(
                                Icons.Default.MoreVert,
                                contentDescription = stringResource(R.string.workflow_more_actions),
                            )
                        }
                        // The refresh entry closes the menu before launching refreshRemote().
                        // Otherwise the menu would stay open while the list reloads.
                        DropdownMenu(
                            expanded = menuExpanded,
                            onDismissRequest = { menuExpanded = false },
                        ) {
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.cd_refresh)) },
                                onClick = {
                                    menuExpanded = false
                                    scope.launch { viewModel.refreshRemote() }
                                },
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = SurfaceRaised,
                ),
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = {
                    scope.launch { onCreateWorkflow(viewModel.createDraft()) }
                },
                containerColor = Brand,
                contentColor = Content,
                text = { Text(stringResource(R.string.workflow_create)) },
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
            )
        },
    ) { padding ->
        when (val state = uiState) {
            is WorkflowListUiState.Loading -> {
                // Spinner shown while the first state is still Loading. It fills the Scaffold body
                // and respects its padding, so it never sits under the top bar.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = Brand)
                }
            }
            is WorkflowListUiState.Content -> {
                // Local drafts are ordered newest first by updatedAt, and this one ordering feeds
                // both local sections.
                val locals = state.rows.filterIsInstance<WorkflowListRow.Local>()
                    .sortedByDescending { it.draft.updatedAt }
                // Each local draft falls into exactly one of the two lists, decided by
                // isContactConversationWorkflow. No draft is shown twice or dropped.
                val generalLocals = locals.filterNot { it.draft.isContactConversationWorkflow }
                val contactLocals = locals.filter { it.draft.isContactConversationWorkflow }
                // The sort compares createdAt strings lexicographically, not as parsed times.
                // orEmpty turns a null into a string so the comparator never receives null.
                val remotes = state.rows.filterIsInstance<WorkflowListRow.Remote>()
                    .sortedByDescending { it.item.createdAt.orEmpty() }
                // The empty message is withheld while a refresh runs. For example, with zero
                // locals, zero remotes and isRefreshing true, only the progress bar shows, and the
                // message appears once the refresh ends with still nothing to list.
                val emptyState =
                    locals.isEmpty() && remotes.isEmpty() && !state.isRefreshing
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The progress bar is the first list item, so it appears above rows already
                    // shown instead of replacing them during a refresh.
                    if (state.isRefreshing) {
                        item {
                            LinearProgressIndicator(
                                modifier = Modifier.fillMaxWidth(),
                                color = Brand,
                            )
                        }
                    }
                    if (emptyState) {
                        item {
                            Text(
                                stringResource(R.string.workflow_empty),
                                color = ContentMuted,
                            )
                        }
                    }
                    // Each section header is emitted only when its section has at least one row,
                    // so no empty headings appear.
                    if (generalLocals.isNotEmpty()) {
                        item {
                            SectionHeader(Icons.Default.AccountTree, stringResource(R.string.workflow_section_local))
                        }
                        // Open passes only the draft id to navigation. Duplicate runs in the
                        // screen scope. Delete does not delete anything; it stores the draft so
                        // the confirmation dialog can ask first.
                        items(generalLocals) { row ->
                            LocalWorkflowCard(
                                draft = row.draft,
                                onOpen = { onOpenLocalWorkflow(row.draft.id) },
                                onDuplicate = { scope.launch { viewModel.duplicateLocal(row.draft.id) } },
                                onRequestDelete = { pendingDelete = row.draft },
                            )
                        }
                    }
                    // Contact-conversation drafts pass a null onRequestDelete, so their cards
                    // offer duplicate but no delete entry.
                    if (contactLocals.isNotEmpty()) {
                        item {
                            SectionHeader(Icons.Default.Person, stringResource(R.string.workflow_section_contacts))
                        }
                        items(contactLocals) { row ->
                            LocalWorkflowCard(
                                draft = row.draft,
                                onOpen = { onOpenLocalWorkflow(row.draft.id) },
                                onDuplicate = { scope.launch { viewModel.duplicateLocal(row.draft.id) } },
                                onRequestDelete = null,
                            )
                        }
                    }
                    if (remotes.isNotEmpty()) {
                        item {
                            SectionHeader(Icons.Default.Cloud, stringResource(R.string.workflow_section_remote))
                        }
                        // Tapping a remote card only records the row in remoteDetail; the sheet
                        // below reads its fields from that stored row.
                        items(remotes) { row ->
                            RemoteWorkflowCard(row = row, onClick = { remoteDetail = row })
                        }
                    }
                    // The error shows only when nothing remote is listed, so a failed refresh with
                    // rows already present adds no extra item.
                    if (state.remoteError && remotes.isEmpty()) {
                        item(content = ComposableSingletonsWorkflowListScreenKt.remoteErrorItem)
                    }
                    // Room under the create button for the last row.
                    item(content = ComposableSingletonsWorkflowListScreenKt.bottomSpacer)
                }
            }
            else -> Unit
        }
    }

    // let captures the draft, so the confirm handler still deletes the chosen id after
    // pendingDelete has been cleared.
    pendingDelete?.let { draft ->
        AlertDialog(
            containerColor = SurfaceRaised,
            onDismissRequest = { pendingDelete = null },
            title = { Text(stringResource(R.string.workflow_delete_title)) },
            text = { Text(stringResource(R.string.workflow_delete_confirm)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingDelete = null
                        scope.launch { viewModel.deleteLocal(draft.id) }
                    },
                ) {
                    // Confirm clears pendingDelete before launching deleteLocal, so the dialog
                    // closes immediately instead of staying up until the suspend call returns.
                    Text(stringResource(R.string.workflow_delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }) {
                    // Cancel and dismissing outside the dialog both just clear pendingDelete,
                    // leaving the draft untouched.
                    Text(stringResource(R.string.workflow_cancel))
                }
            },
        )
    }

    // The sheet is composed only while a remote row is selected; onDismissRequest clears the
    // selection and removes it.
    if (remoteDetail != null) {
        ModalBottomSheet(
            onDismissRequest = { remoteDetail = null },
            containerColor = SurfaceRaised,
        ) {
            // The non-null assertion rests on the remoteDetail check around the sheet in the same
            // composition pass.
            val remote = remoteDetail!!
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 8.dp),
            ) {
                // A remote workflow without a name falls back to the untitled label, matching what
                // its card shows.
                Text(
                    remote.item.name ?: stringResource(R.string.workflow_untitled),
                    color = Content,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Remote workflows are only viewed here; the sheet has no actions, just this hint
                // and the two detail lines.
                Text(
                    stringResource(R.string.workflow_remote_readonly_hint),
                    color = ContentMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The label and value are joined with a space. A null trigger shows a dash, so the
                // line never reads as a bare label.
                Text(
                    stringResource(R.string.workflow_trigger_label) + " " +
                        (remote.item.trigger ?: "—"),
                    color = ContentSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // lastExecutionLabel comes already formatted from the row and is shown as is, with
                // a dash when it is null.
                Text(
                    stringResource(R.string.workflow_last_run) + " " +
                        (remote.lastExecutionLabel ?: "—"),
                    color = ContentSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Heading row placed above each list section. The icon is decorative, with a null
 * contentDescription, so accessibility services read only the title.
 */
@Composable
internal fun SectionHeader(icon: ImageVector, title: String) {
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Brand,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            title,
            color = ContentMuted,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Draws one local draft. Only the left area opens it; the status badge and the overflow button sit
 * outside that clickable row, so tapping them never triggers onOpen. A null onRequestDelete hides
 * the delete entry.
 */
@Composable
internal fun LocalWorkflowCard(
    draft: WorkflowDraft,
    onOpen: () -> Unit,
    onDuplicate: () -> Unit,
    onRequestDelete: (() -> Unit)?,
) {
    // Keyed by draft.id, so if a list slot is reused for another draft, its menu starts closed
    // instead of inheriting the previous card's open state.
    var menuExpanded by remember(draft.id) { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Surface)
            .border(1.dp, Stroke, RoundedCornerShape(16.dp))
            .padding(start = 14.dp, top = 14.dp, end = 4.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives this clickable part all width left after the badge and menu button.
        // Clipping before clickable keeps the ripple inside the rounded corners.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .clickable(onClick = onOpen),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(Brand.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.AccountTree,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Brand,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The inner weight lets long names take the remaining width without pushing the badge
            // off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = draft.name,
                    color = Content,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )
                // titleFr of the draft's trigger is shown when one is set; a draft without a
                // trigger shows the pending label instead.
                Text(
                    text = draft.trigger?.titleFr ?: stringResource(R.string.workflow_trigger_pending),
                    color = ContentMuted,
                    fontSize = 12.sp,
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        // The badge colour follows isActive: Success when active, ContentMuted otherwise. The
        // background uses the same colour at 12% alpha behind text in the full colour.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(
                    (if (draft.isActive) Success else ContentMuted)
                        .copy(alpha = 0.12f),
                )
                .padding(horizontal = 10.dp, vertical = 4.dp),
        ) {
            Text(
                if (draft.isActive) {
                    stringResource(R.string.workflow_status_active)
                } else {
                    stringResource(R.string.workflow_status_inactive)
                },
                color = if (draft.isActive) {
                    Success
                } else {
                    ContentMuted
                },
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The Box anchors the DropdownMenu to the overflow button, so the menu opens next to it.
        Box {
            IconButton(onClick = { menuExpanded = true }) {
                Icon(
                    Icons.Default.MoreVert,
                    contentDescription = stringResource(R.string.workflow_more_actions),
                    tint = ContentMuted,
                )
            }
            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { menuExpanded = false },
            ) {
                // The menu is closed before onDuplicate runs, so it does not stay open while the
                // copy is being made.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.workflow_duplicate)) },
                    onClick = {
                        menuExpanded = false
                        onDuplicate()
                    },
                )
                // Delete appears only when a callback is supplied. The same rule as duplicate
                // applies: close the menu, then hand off, and the caller decides whether to
                // confirm.
                if (onRequestDelete != null) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.workflow_delete)) },
                        onClick = {
                            menuExpanded = false
                            onRequestDelete()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Draws one remote workflow. Unlike the local card, the whole card is a single clickable area and
 * there is no menu, because remote rows are only viewed.
 */
@Composable
internal fun RemoteWorkflowCard(
    row: WorkflowListRow.Remote,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Surface)
            .border(1.dp, Stroke, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon circle uses ContentMuted rather than Brand, which tells remote rows apart from
        // local ones at a glance.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(
                    ContentMuted.copy(alpha = 0.12f),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Default.Cloud,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = ContentMuted,
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            // A null name falls back to the untitled label, the same as in the detail sheet.
            Text(
                text = row.item.name ?: stringResource(R.string.workflow_untitled),
                color = Content,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
            // The last-run text is passed as an argument to a formatted string resource, with a
            // dash when lastExecutionLabel is null.
            Text(
                text = stringResource(
                    R.string.workflow_last_run_line,
                    row.lastExecutionLabel ?: "—",
                ),
                color = ContentMuted,
                fontSize = 12.sp,
            )
        }
        // The badge mirrors the local card's style but is driven by item.enabled, giving green at
        // 12% alpha when enabled and muted otherwise.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(
                    (if (row.item.enabled) {
                        Success
                    } else {
                        ContentMuted
                    }).copy(alpha = 0.12f),
                )
                .padding(horizontal = 10.dp, vertical = 4.dp),
        ) {
            Text(
                if (row.item.enabled) {
                    stringResource(R.string.workflow_status_active)
                } else {
                    stringResource(R.string.workflow_status_inactive)
                },
                color = if (row.item.enabled) {
                    Success
                } else {
                    ContentMuted
                },
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
