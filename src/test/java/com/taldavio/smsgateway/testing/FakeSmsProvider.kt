package com.taldavio.smsgateway.testing

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.robolectric.Robolectric

/** Plays the phone's SMS store (content://sms) for tests; MMS and contacts stay empty. */
class FakeSmsProvider : ContentProvider() {

    data class Row(val id: Long, val address: String, val body: String, val date: Long, val type: Int, val read: Boolean = true)

    val rows = mutableListOf<Row>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cols = arrayOf("_id", "address", "body", "date", "type", "read")
        return MatrixCursor(cols).apply {
            if (uri.authority == "sms") {
                rows.sortedByDescending { it.date }.forEach { addRow(arrayOf<Any>(it.id, it.address, it.body, it.date, it.type, if (it.read) 1 else 0)) }
            }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install(vararg rows: Row): FakeSmsProvider {
            val provider = Robolectric.setupContentProvider(FakeSmsProvider::class.java, "sms")
            Robolectric.setupContentProvider(FakeSmsProvider::class.java, "mms")
            provider.rows += rows
            return provider
        }
    }
}
