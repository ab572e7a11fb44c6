/*
 * Shows one contact's record and its recent SMS, loaded from the admin service. A keyed effect
 * fetches the detail on the IO dispatcher and writes three remembered state values: the detail, a
 * loading flag and an error message. The screen reads them in that order: a spinner while loading,
 * then the error text, then a list with the contact card and the SMS history. ContactSmsItem draws
 * one log entry in that history, and InfoRow draws an icon beside a text value on the card.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.taldavio.smsgateway.api.ApiClient
import com.taldavio.smsgateway.api.models.ContactDetailResponse
import com.taldavio.smsgateway.api.models.SmsLogEntry
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.Success
import com.taldavio.smsgateway.ui.theme.Surface
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Détail d'un contact : sa fiche et ses SMS récents, chargés via le service admin.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactDetailScreen(contactId: String, onBack: () -> Unit) {
    val context = LocalContext.current
    var detail by remember { mutableStateOf<ContactDetailResponse?>(null) }
    // Starts true, so the first frame shows the spinner before the effect has run.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on contactId, so a new id cancels the running load and starts again, clearing the
    // error of an earlier failed id.
    LaunchedEffect(contactId) {
        loading = true
        error = null
        try {
            val svc = ApiClient.adminService(context)
            detail = withContext(Dispatchers.IO) { svc.getContactDetail(contactId) }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation, from a new contactId or from leaving the screen, is
            // not shown to the user as a load error.
            throw e
        } catch (e: Exception) { error = e.message ?: "Erreur de chargement" }
        // Reached after success or an ordinary failure; a cancelled run skips it, and the run that
        // replaces it sets loading again anyway.
        loading = false
    }

    Column(Modifier.fillMaxSize()) {
        // The bar is drawn before the state branches, so the back button is present in the
        // spinner, error and content states alike.
        TopAppBar(
            title = { Text(detail?.user?.displayName ?: "Contact", color = Content, fontSize = 18.sp, fontWeight = FontWeight.Bold) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour", tint = Content) } },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = SurfaceRaised),
        )
        if (loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(32.dp), color = Brand)
            }
            // Column is inline, so this return leaves ContactDetailScreen itself and nothing below
            // is composed.
            return
        }
        // Copied to a local val because a delegated var cannot be smart-cast to non-null.
        val errMsg = error
        if (errMsg != null) {
            Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Text(errMsg, color = ContentMuted, fontSize = 14.sp)
            }
            return
        }
        // A successful load with no detail or no user leaves only the top bar on screen.
        val contact = detail?.user ?: return

        // A null list is treated as empty, which hides the whole history section.
        val recentSms = detail?.recentSms ?: emptyList()
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            item { SectionTitle("Contact") }
            item {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Surface)
                        .border(1.dp, Stroke, RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(contact.displayName, color = Content, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    HorizontalDivider(color = Stroke)
                    // A blank phone hides its row, while the role row is always shown, even when
                    // empty.
                    if (contact.phone.isNotBlank()) InfoRow(Icons.Default.Person, contact.phone)
                    InfoRow(Icons.Default.Badge, contact.role)
                }
            }
            if (recentSms.isNotEmpty()) {
                item { SectionTitle("Historique SMS") }
                // Items are keyed by log id so each row keeps its identity when the list changes;
                // LazyColumn rejects duplicate keys.
                items(recentSms.size, key = { recentSms[it].id }, itemContent = ContactSmsItemLambda(recentSms))
            }
            // Gives the last item some space above the bottom edge.
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
}

@Composable
internal fun ContactSmsItem(log: SmsLogEntry) {
    // Only the exact lowercase value "outbound" counts as sent; any other direction gets the
    // received icon and the Success tint.
    val isOut = log.direction == "outbound"
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Surface)
            .border(1.dp, Stroke, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The content description is null because the icon is decorative next to the text.
        Icon(
            if (isOut) Icons.AutoMirrored.Filled.CallMade else Icons.AutoMirrored.Filled.CallReceived,
            null,
            Modifier.size(16.dp).padding(top = 2.dp),
            tint = if (isOut) Brand else Success,
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column the width left after the icon, so long messages wrap
        // instead of pushing past the row.
        Column(Modifier.weight(1f)) {
            // A 150-character message shows its first 120 characters plus an ellipsis; a message
            // of exactly 120 characters shows whole, without one.
            Text(log.message.take(120) + if (log.message.length > 120) "…" else "", color = Content, fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            // The timestamp string is shown exactly as the API returned it, with no formatting.
            Text(log.createdAt, color = ContentMuted, fontSize = 11.sp)
        }
    }
}

/**
 * Draws one line of the contact card: a muted 18 dp icon and then the value, with no label and no
 * content description.
 */
@Composable
private fun InfoRow(icon: ImageVector, text: String) {
    Row(Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.size(18.dp), tint = ContentMuted)
        Spacer(Modifier.width(10.dp))
        Text(text, color = Content, fontSize = 14.sp)
    }
}
