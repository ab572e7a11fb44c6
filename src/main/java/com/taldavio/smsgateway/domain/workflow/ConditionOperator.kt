package com.taldavio.smsgateway.domain.workflow

/**
 * Defines the operators available for condition evaluation in workflows.
 */
enum class ConditionOperator {
    /**
     * Condition operators; the exhaustive when below forces a French label for every new operator.
     */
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
