/*
 * Lists six picker tabs in declaration order, with All first and Favorites last.
 */
package com.taldavio.smsgateway.ui.workflow.template

internal enum class PickerTab { All, Contact, Message, System, Integration, Favorites }
