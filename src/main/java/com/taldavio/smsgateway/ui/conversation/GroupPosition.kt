/*
 * Where a bubble sits within a run of consecutive messages from one sender.
 */
package com.taldavio.smsgateway.ui.conversation

enum class GroupPosition { ALONE, FIRST, MIDDLE, LAST }
