/*
 * Key function that ignores its argument and always returns null.
 */
package com.taldavio.smsgateway.ui.workflow

internal object NoItemKey: (Any?) -> Any? {
        override fun invoke(value: Any?): Any? {
          return null
        }
      }
