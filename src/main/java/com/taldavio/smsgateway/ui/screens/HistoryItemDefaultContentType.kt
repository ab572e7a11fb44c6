package com.taldavio.smsgateway.ui.screens

// Default content type: every entry gets none.
object HistoryItemDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every entry in the same content type for reuse.
     */
    override fun invoke(item: Any?): Nothing? = null

}
