package com.taldavio.smsgateway.ui.workflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Canned composable lambdas of the workflow trigger screen, reused across recompositions.
 */
object `ComposableSingletons$WorkflowTriggerScreenKt` {
    /**
     * The first argument is the group key and must match the key passed to traceEventStart in the
     * lambda object, or traces and recomposition groups won't line up. The false flag marks the
     * lambda as not tracked, since it captures nothing that can change.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
                1909860734,
                false,
                `ComposableSingletons$WorkflowTriggerScreenKt$1`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
                -1186825985,
                false,
                `ComposableSingletons$WorkflowTriggerScreenKt$2`
            ) as Function2<Composer, Int, Unit>
    /**
     * LazyItemScope lambdas take the scope as their first argument, so they are cast to Function3
     * rather than Function2.
     */
    internal val lambda_3: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
                944496470,
                false,
                `ComposableSingletons$WorkflowTriggerScreenKt$3`
            ) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_4: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
                -1981088691,
                false,
                `ComposableSingletons$WorkflowTriggerScreenKt$4`
            ) as Function3<LazyItemScope, Composer, Int, Unit>
}
