/*
 * Builds the workflow list body as a lazy-column content lambda. It adds a leading item and an
 * optional empty-state item, then up to three sections: general local drafts, contact local drafts
 * and remote workflows. Each section gets a header only when it has rows, and a remote-error item
 * and a bottom spacer follow. Row callbacks are small action objects that share the screen's
 * coroutine scope, the view model and two mutable states: the draft awaiting delete confirmation
 * and the remote row selected for detail. The caller supplies the lists already split by kind, so
 * this class only lays them out.
 */
package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.taldavio.smsgateway.domain.workflow.WorkflowDraft
import kotlinx.coroutines.CoroutineScope

internal class WorkflowListLazyContent(
    private val fullyEmpty: Boolean,
    private val generalLocals: List<WorkflowListRow.Local>,
    private val contactLocals: List<WorkflowListRow.Local>,
    private val remotes: List<WorkflowListRow.Remote>,
    private val s: WorkflowListUiState,
    private val onOpenLocalWorkflow: (String) -> Unit,
    private val scope: CoroutineScope,
    private val vm: WorkflowListViewModel,
    private val draftPendingDelete: MutableState<WorkflowDraft?>,
    private val remoteDetail: MutableState<WorkflowListRow.Remote?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item(content = ComposableSingletonsWorkflowListScreenKt.leadingItem)
        // The caller computes fullyEmpty, and the empty item is added alongside the sections
        // below, not instead of them.
        if (fullyEmpty) {
            lazyColumn.item(content = ComposableSingletonsWorkflowListScreenKt.emptyItem)
        }
        if (generalLocals.isNotEmpty()) {
            lazyColumn.item(content = ComposableSingletonsWorkflowListScreenKt.generalSectionHeader)
            // Item keys come from LocalDraftIdKey so rows keep their state when the list reorders; keys
            // must stay unique across all sections.
            lazyColumn.items(
                count = generalLocals.size,
                key = { LocalDraftIdKey(generalLocals[it]) },
                contentType = { null },
            ) { index ->
                val local = generalLocals[index]
                LocalWorkflowCard(
                    draft = local.draft,
                    onOpen = OpenLocalDraft(onOpenLocalWorkflow = onOpenLocalWorkflow, row = local),
                    onDuplicate = DuplicateAndOpenLocalDraft(scope = scope, vm = vm, row = local, onOpenLocalWorkflow = onOpenLocalWorkflow),
                    onRequestDelete = null,
                )
            }
        }
        if (contactLocals.isNotEmpty()) {
            lazyColumn.item(content = ComposableSingletonsWorkflowListScreenKt.contactSectionHeader)
            lazyColumn.items(
                count = contactLocals.size,
                key = { LocalDraftIdKey(contactLocals[it]) },
                contentType = { null },
            ) { index ->
                val local = contactLocals[index]
                LocalWorkflowCard(
                    draft = local.draft,
                    onOpen = OpenLocalDraft(onOpenLocalWorkflow = onOpenLocalWorkflow, row = local),
                    onDuplicate = DuplicateAndOpenLocalDraft(scope = scope, vm = vm, row = local, onOpenLocalWorkflow = onOpenLocalWorkflow),
                    onRequestDelete = RequestDeleteLocalDraft(row = local, draftPendingDelete = draftPendingDelete),
                )
            }
        }
        if (remotes.isNotEmpty()) {
            lazyColumn.item(content = ComposableSingletonsWorkflowListScreenKt.remoteSectionHeader)
            // Remote rows render through one RemoteItemContent that is given the whole list and
            // the detail state, instead of building a card per index here.
            lazyColumn.items(
                count = remotes.size,
                key = { RemoteItemKey(remotes[it]) },
                contentType = { null },
                itemContent = RemoteItemContent(
                    items = remotes,
                    remoteDetail = remoteDetail,
                ),
            )
        }
        // Requires s to be WorkflowListUiState.Content, because the unchecked cast throws
        // otherwise. The error item shows only when remoteError is true and the remote list is
        // empty, so a failure with rows still present adds nothing.
        if ((s as WorkflowListUiState.Content).remoteError && remotes.isEmpty()) {
            lazyColumn.item(content = ComposableSingletonsWorkflowListScreenKt.remoteErrorItem)
        }
        // Always added last, after every section.
        lazyColumn.item(content = ComposableSingletonsWorkflowListScreenKt.bottomSpacer)
    }
}
