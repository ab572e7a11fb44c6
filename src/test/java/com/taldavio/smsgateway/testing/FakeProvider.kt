package com.taldavio.smsgateway.testing

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import org.robolectric.Robolectric

/** Plays a system content provider (the phone's SMS store, its contacts) with fixed rows. */
class FakeProvider : ContentProvider() {

    /**
     * Set by install after the provider is created.
     */
    var columns = emptyArray<String>()
    val rows = mutableListOf<Array<Any?>>()

    override fun onCreate() = true
    /**
     * Projection, selection and sort are ignored: every query gets all rows in insertion order.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(columns).apply { rows.forEach { addRow(it) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    data class Sms(val id: Long, val address: String, val body: String, val date: Long, val type: Int, val read: Boolean = true)

    companion object {
        fun install(authority: String, columns: Array<String>, rows: List<Array<Any?>>): FakeProvider =
            Robolectric.setupContentProvider(FakeProvider::class.java, authority).also {
                it.columns = columns
                it.rows += rows
            }

        /** content://sms with these messages, and an empty MMS store. */
        fun installSms(vararg sms: Sms) {
            // The empty MMS provider answers MMS queries with no rows instead of leaving that
            // authority unresolved.
            install("mms", arrayOf("_id"), emptyList())
            install(
                "sms",
                arrayOf("_id", "address", "body", "date", "type", "read"),
                sms.map { arrayOf<Any?>(it.id, it.address, it.body, it.date, it.type, if (it.read) 1 else 0) },
            )
        }
    }
}
