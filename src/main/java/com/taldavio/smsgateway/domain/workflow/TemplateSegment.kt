/*
 * One parsed piece of a template: literal text or a variable reference.
 */
package com.taldavio.smsgateway.domain.workflow

sealed class TemplateSegment {
    data class Plain(val text: String) : TemplateSegment()
    data class Variable(val ref: VariableRef) : TemplateSegment()
}
