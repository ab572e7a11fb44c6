/*
 * Kinds of value a data field can hold, used by DataFieldDefinition.
 */
package com.taldavio.smsgateway.domain.workflow

enum class FieldValueType {
    Text,
    Phone,
    Email,
    Number,
    Boolean,
    DateTime,
    Json,
}
