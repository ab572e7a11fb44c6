/*
 * Problem categories that validateTemplate reports for a template variable.
 */
package com.taldavio.smsgateway.domain.workflow

enum class VariableIssueKind {
    EmptyPath,
    UnknownPath,
    TypeMismatch
}
