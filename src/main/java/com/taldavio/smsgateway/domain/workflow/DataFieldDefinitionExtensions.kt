/*
 * Extension helpers for DataFieldDefinition. One flattens a field tree into its leaves by
 * recursion. The other picks a Material icon from the field's category, using the value type to
 * refine the Contact category.
 */
package com.taldavio.smsgateway.domain.workflow

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Http
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Depth-first recursion: a field with no children is its own leaf. Otherwise its children's leaves
 * are concatenated in order, so a parent never appears itself, only its descendants.
 */
fun DataFieldDefinition.leafFields(): List<DataFieldDefinition> =
    if (children.isEmpty()) listOf(this) else children.flatMap { it.leafFields() }

/**
 * Contact fields typed Phone or Email get those icons. Any other Contact type, such as Text for
 * contact.name, falls back to Person.
 */
fun DataFieldDefinition.icon(): ImageVector = when (category) {
    DataCategory.Contact -> when (valueType) {
        FieldValueType.Phone -> Icons.Default.Phone
        FieldValueType.Email -> Icons.Default.Email
        else -> Icons.Default.Person
    }
    DataCategory.Message -> Icons.Default.Sms
    DataCategory.System -> Icons.Default.CalendarMonth
    DataCategory.Integration -> Icons.Default.Http
    DataCategory.Custom -> Icons.Default.TouchApp
}
