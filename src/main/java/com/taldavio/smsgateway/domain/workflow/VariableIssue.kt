/*
 * One problem found for a template variable: its kind, path and message.
 */
package com.taldavio.smsgateway.domain.workflow

data class VariableIssue(
    val kind: VariableIssueKind,
    val path: String?,
    val message: String
)
