/*
 * Full-width text button inside a lazy list item that moves the given page state one page forward
 * through ContactsNextPageAction when clicked; its label content comes from a shared composable
 * singleton.
 */
package com.taldavio.smsgateway.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.ContactsNextPageButton(
    page: MutableIntState,
) {
    TextButton(
        onClick = ContactsNextPageAction(page),
        modifier = Modifier.fillMaxWidth(),
        content = ComposableSingletonsContactsScreen.nextPageLabel,
    )
}
