package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.ContactsResponse
import com.taldavio.smsgateway.api.models.WorkspaceContact
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Danger
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.SurfaceRaised
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each pair holds the sort key sent to the server, then its label.
 */
private val sortOptions = listOf("name" to "Nom", "recent" to "Plus récents")

/**
 * The Contacts tab: the server's workspace contacts, 50 a page, with a search, a sort, and
 * has-phone / has-email filters.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsScreen(onContactClick: (String) -> Unit) {
    val context = LocalContext.current
    // Pages are numbered from 1.
    val page = remember { mutableIntStateOf(1) }
    val searchQuery = remember { mutableStateOf("") }
    val sortBy = remember { mutableStateOf("name") }
    val filterPhone = remember { mutableStateOf(false) }
    val filterEmail = remember { mutableStateOf(false) }
    val sortExpanded = remember { mutableStateOf(false) }
    var response by remember { mutableStateOf<ContactsResponse?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    // Any key change cancels the running fetch and starts a new one, so only the response for the
    // latest page, query, sort and filters is applied.
    LaunchedEffect(page.intValue, searchQuery.value, sortBy.value, filterPhone.value, filterEmail.value) {
        try {
            response = withContext(Dispatchers.IO) {
                // The state holders themselves are passed, not their values, and fetchContacts
                // reads them on the IO thread.
                fetchContacts(ApiClient.adminService(context), page, searchQuery, sortBy, filterPhone, filterEmail)
            }
            // The error is cleared only on success. After a failure, the previous response stays
            // on screen under the error.
            error = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error = mapTechnicalErrorToUserMessage(e.message ?: e.javaClass.simpleName)
        }
    }
    // Before the first response, or while it is null, the list is empty.
    val users = response?.users.orEmpty()

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("Contacts", color = Content) },
            actions = {
                Box {
                    IconButton(onClick = { sortExpanded.value = true }) { Icon(Icons.AutoMirrored.Filled.Sort, "Trier", tint = Content) }
                    DropdownMenu(expanded = sortExpanded.value, onDismissRequest = { sortExpanded.value = false }) {
                        sortOptions.forEach { (value, label) ->
                            DropdownMenuItem(text = { Text(label) }, onClick = ContactsSortOptionSelect(value, sortBy, page, sortExpanded))
                        }
                    }
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = SurfaceRaised),
        )
        // Every keystroke returns to page 1 and restarts the fetch, because the current page may
        // lie past the end of the new results.
        OutlinedTextField(
            searchQuery.value,
            { searchQuery.value = it; contactsScreenSetPage(page, 1) },
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            label = { Text("Rechercher un contact") },
            singleLine = true,
        )
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each toggle returns to page 1 for the same reason the search does.
            FilterChip(filterPhone.value, { filterPhone.value = !filterPhone.value; contactsScreenSetPage(page, 1) }, { Text("Avec téléphone") })
            FilterChip(filterEmail.value, { filterEmail.value = !filterEmail.value; contactsScreenSetPage(page, 1) }, { Text("Avec e-mail") })
        }
        error?.let { Text(it, color = Danger, modifier = Modifier.padding(16.dp)) }
        // The page shown is the one the server returned, not the local page state.
        response?.let { Text("${it.total} contacts · page ${it.page}", color = ContentMuted, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp)) }
        LazyColumn(Modifier.fillMaxSize()) {
            items(
                users.size,
                key = ContactItemKey(WorkspaceContactIdSelector, users),
                contentType = ContactItemContentType(ContactsItemsDefaultContentType, users),
            ) { index -> ContactsListItem(users, index, onContactClick) }
            val current = response
            // For example, page 2 with a limit of 50 and a total of 120 gives 100 < 120, so the
            // button shows. On page 3, 150 ≥ 120 hides it. Each page replaces the list.
            if (current != null && current.page * current.limit < current.total) {
                item { ContactsNextPageButton(page) }
            }
        }
    }
}

/** One contact row: name, phone and role. */
@Composable
fun ContactItem(contact: WorkspaceContact, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(contact.displayName, color = Content, fontWeight = FontWeight.Medium)
        // Blank phone and role lines are left out rather than drawn empty.
        if (contact.phone.isNotBlank()) ContactsLabelText(contact.phone)
        if (contact.role.isNotBlank()) ContactsLabelText(contact.role)
    }
    HorizontalDivider(color = Stroke)
}

internal object ComposableSingletonsContactsScreen {
    val nextPageLabel: @Composable RowScope.() -> Unit = { Text("Page suivante") }
}

internal fun contactsScreenPage(page: MutableIntState): Int = page.intValue

internal fun contactsScreenSetPage(page: MutableIntState, value: Int) {
    page.intValue = value
}

internal fun contactsScreenSearchQuery(searchQuery: MutableState<String>): String = searchQuery.value

internal fun contactsScreenSortBy(sortBy: MutableState<String>): String = sortBy.value

internal fun contactsScreenSetSortBy(sortBy: MutableState<String>, value: String) {
    sortBy.value = value
}

internal fun contactsScreenFilterPhone(filterPhone: MutableState<Boolean>): Boolean = filterPhone.value

internal fun contactsScreenFilterEmail(filterEmail: MutableState<Boolean>): Boolean = filterEmail.value

internal fun contactsScreenSetSortExpanded(sortExpanded: MutableState<Boolean>, value: Boolean) {
    sortExpanded.value = value
}
