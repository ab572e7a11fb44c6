/*
 * Shows the outgoing message samples for one phone number, lets the user start a style analysis,
 * and displays the resulting style profile. The view model is created through a factory keyed by
 * the number, and its state flow drives everything that is drawn. While state.loading is true,
 * only a spinner is shown. Otherwise a scrolling list shows a header, the samples (or an empty
 * text), an analyze button, and a profile section once a profile exists. Pressing the button calls
 * viewModel.analyzeStyle, and the screen redraws as the new state arrives.
 */
package com.taldavio.smsgateway.ui.screens

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.taldavio.smsgateway.R
import com.taldavio.smsgateway.ui.conversation.StyleLearningViewModel
import com.taldavio.smsgateway.ui.theme.Background
import com.taldavio.smsgateway.ui.theme.Brand
import com.taldavio.smsgateway.ui.theme.Content
import com.taldavio.smsgateway.ui.theme.ContentMuted
import com.taldavio.smsgateway.ui.theme.SurfaceRaised

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StyleLearningScreen(
    phoneNumber: String,
    onBack: () -> Unit,
) {
    // The context is used only to reach applicationContext, which is cast to Application for the
    // factory.
    val context = LocalContext.current
    // The factory needs the Application and the conversation's phone number.
    val viewModel: StyleLearningViewModel = viewModel(
        factory = StyleLearningViewModel.provideFactory(
            context.applicationContext as Application,
            phoneNumber,
        ),
    )
    // Collection pauses while the lifecycle is below STARTED, and the delegated read recomposes
    // this screen whenever a new state is emitted.
    val state by viewModel.state.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Background),
    ) {
        // Only the container color is overridden; the title and back icon content come from
        // ComposableSingletonsStyleLearningScreenKt, and the back button just invokes onBack.
        TopAppBar(
            title = ComposableSingletonsStyleLearningScreenKt.title,
            navigationIcon = {
                IconButton(onClick = onBack, content = ComposableSingletonsStyleLearningScreenKt.backIcon)
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = SurfaceRaised,
            ),
        )
        // While loading, neither the samples nor the profile are drawn.
        if (state.loading) {
            // weight(1f) lets the spinner area fill the height left below the app bar inside the
            // Column.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Brand)
            }
        } else {
            // weight(1f) limits the list to the space below the app bar, so long content scrolls
            // inside it rather than being measured at unbounded height.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(16.dp),
            ) {
                item(content = ComposableSingletonsStyleLearningScreenKt.header)
                item {
                    Text(
                        stringResource(R.string.style_learning_samples_label),
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                    )
                    Spacer(Modifier.height(6.dp))
                }
                // With no samples, a placeholder takes the place of the rows, and the button
                // further down is disabled for the same condition.
                if (state.outboundSamples.isEmpty()) {
                    item(content = ComposableSingletonsStyleLearningScreenKt.emptyText)
                } else {
                    // Rows have no key, so each sample is identified by its position in the list.
                    items(state.outboundSamples) { sample ->
                        Text(
                            sample,
                            color = Content,
                            fontSize = 15.sp,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 6.dp),
                        )
                    }
                }

                item {
                    Spacer(Modifier.height(16.dp))
                    // Enabled only when samples exist, so analysis cannot be started from here
                    // with an empty sample list.
                    Button(
                        onClick = viewModel::analyzeStyle,
                        enabled = state.outboundSamples.isNotEmpty(),
                        modifier = Modifier.fillMaxWidth(),
                        content = ComposableSingletonsStyleLearningScreenKt.analyzeLabel,
                    )
                }

                // Copying to a local val lets the null check smart-cast profile for the reads
                // below.
                val profile = state.profile
                // The profile section stays absent until analysis or loaded state supplies a
                // non-null profile.
                if (profile != null) {
                    item {
                        Spacer(Modifier.height(24.dp))
                        Text(
                            stringResource(R.string.style_learning_profile_title),
                            color = Content,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            stringResource(R.string.style_learning_tone, profile.tone),
                            color = ContentMuted,
                        )
                        // avgMessageLength is passed unconverted, so the placeholder in this
                        // string resource must accept its type or formatting fails.
                        Text(
                            stringResource(R.string.style_learning_length, profile.avgMessageLength),
                            color = ContentMuted,
                        )
                        // The boolean is first turned into a localized yes or no string, which is
                        // then substituted into the emoji line.
                        Text(
                            stringResource(
                                R.string.style_learning_emoji,
                                if (profile.emojiUsage) {
                                    stringResource(R.string.style_learning_emoji_yes)
                                } else {
                                    stringResource(R.string.style_learning_emoji_no)
                                },
                            ),
                            color = ContentMuted,
                        )
                        // Expressions are comma-joined, for example ["ok", "lol"] becomes "ok,
                        // lol". An empty list joins to "" and shows "—". A list whose joined text
                        // is only whitespace, such as [" "], also shows the dash.
                        Text(
                            stringResource(
                                R.string.style_learning_expressions,
                                profile.commonExpressions.joinToString(", ").ifBlank { "—" },
                            ),
                            color = ContentMuted,
                        )
                        Text(
                            stringResource(
                                R.string.style_learning_punctuation,
                                profile.punctuationStyle,
                            ),
                            color = ContentMuted,
                        )
                        // responseDelay is passed as its toString() text, so the placeholder
                        // receives a string whatever the field's type.
                        Text(
                            stringResource(
                                R.string.style_learning_delay,
                                profile.responseDelay.toString(),
                            ),
                            color = ContentMuted,
                        )
                    }
                }
            }
        }
    }
}
