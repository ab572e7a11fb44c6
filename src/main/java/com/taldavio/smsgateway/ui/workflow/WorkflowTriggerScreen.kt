package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldavio.smsgateway.domain.workflow.WorkflowTriggerType
import com.taldavio.smsgateway.ui.theme.Background
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.Stroke
import com.taldavio.smsgateway.ui.theme.Surface
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

/**
 * Chooses how the workflow starts: one card per trigger, the current one marked; a tap stores it
 * and goes on to the build step.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkflowTriggerScreen(
    viewModel: WorkflowEditorViewModel,
    onBack: () -> Unit,
    onTriggerChosen: () -> Unit,
) {
    val ui by viewModel.uiState.collectAsState()
    // Null when there is no draft or no trigger yet; then no card is marked.
    val chosen = ui.draft?.trigger
    Column(Modifier.fillMaxSize().background(Background)) {
        TopAppBar(
            title = ComposableSingletonsWorkflowTriggerScreenKt.title,
            navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsWorkflowTriggerScreenKt.backIcon) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = SurfaceRaised),
        )
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            // 8dp above the first card, and 24dp after the last.
            item(content = ComposableSingletonsWorkflowTriggerScreenKt.itemSpacer)
            // One card per WorkflowTriggerType entry, in declaration order. The chosen one gets a
            // Brand border and a check mark. Vertical padding comes before clip, so cards sit 12dp
            // apart (6 + 6) outside their borders.
            items(WorkflowTriggerType.entries) { type ->
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(14.dp))
                        .background(Surface)
                        .border(1.dp, if (type == chosen) Brand else Stroke, RoundedCornerShape(14.dp))
                        .clickable {
                            // The trigger is stored before navigating, so the build screen sees
                            // it. Tapping the current trigger again still moves on.
                            viewModel.setTrigger(type)
                            onTriggerChosen()
                        }
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(type.icon, contentDescription = null, tint = Brand)
                    Spacer(Modifier.width(14.dp))
                    Column(Modifier.weight(1f)) {
                        Text(type.titleFr, color = Content, fontWeight = FontWeight.SemiBold)
                        Text(type.descriptionFr, color = ContentMuted, fontSize = 13.sp)
                    }
                    // The only icon here with a content description, so the choice is announced to
                    // accessibility services.
                    if (type == chosen) Icon(Icons.Default.CheckCircle, contentDescription = "Choisi", tint = Brand)
                }
            }
            item(content = ComposableSingletonsWorkflowTriggerScreenKt.sectionSpacer)
        }
    }
}
