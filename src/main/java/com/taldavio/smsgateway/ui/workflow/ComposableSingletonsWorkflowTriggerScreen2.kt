package com.taldavio.smsgateway.ui.workflow

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.taldavio.smsgateway.ui.theme.Content

/**
 * Back-arrow navigation icon of the workflow trigger screen.
 */
internal object `ComposableSingletons$WorkflowTriggerScreenKt$2` : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
      // Skipping needs the low bit of changed clear and bit 1 set, meaning the parent reports no
      // input change. Even then the body still runs whenever the composer cannot skip.
      if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
          if (isTraceInProgress()) {
              // The key and the source string are only used to label the trace section. They must
              // match the key registered for this lambda.
              traceEventStart(
                -1186825985,
                changed,
                -1,
                "com.taldavio.smsgateway.ui.workflow.ComposableSingletons\$WorkflowTriggerScreenKt.lambda-2.<anonymous> (WorkflowTriggerScreen.kt:64)"
              )
          }
          Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Content,
          )
          if (isTraceInProgress()) {
              traceEventEnd()
          }
      } else {
        // Skipping reuses the last composition of this group without running the body.
        composer.skipToGroupEnd()
      }
    }
}
