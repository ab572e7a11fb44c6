package com.taldavio.smsgateway.domain.workflow

/**
 * Defines the operators available for condition evaluation in workflows. The exhaustive when
 * below forces a French label for every new operator.
 */
enum class ConditionOperator {
    Equals,
    NotEquals,
    Contains,
    NotContains,
    StartsWith,
    EndsWith;

    /**
     * The French label shown for each operator.
     */
    val labelFr: String
        get() = when (this) {
            Equals -> "Égal à"
            NotEquals -> "Différent de"
            Contains -> "Contient"
            NotContains -> "Ne contient pas"
            StartsWith -> "Commence par"
            EndsWith -> "Finit par"
        }
}
