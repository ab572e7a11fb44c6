package com.taldavio.smsgateway.ui.screens

/** Default content type for list items: none. */
object ContactsItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Every contact row shares one null content type, so rows reuse each other's layouts.
     */
    override fun invoke(item: Any?): Any? = null
}
