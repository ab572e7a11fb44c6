package com.taldavio.smsgateway.api

import com.taldavio.smsgateway.api.models.QrGatewayConfig
import com.taldavio.smsgateway.api.models.QrGatewayConfigParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class QrGatewayConfigParserTest {

    /**
     * The JSON is URL-encoded, so a "+" and a "%" in the key must come back decoded unchanged.
     */
    private fun link(json: String) = "textyn://config?data=" + URLEncoder.encode(json, "UTF-8")

    @Test
    fun goodLinkIsAcceptedAndBadOnesRefused() {
        assertEquals(
            QrGatewayConfig("http://127.0.0.1:8080", "k+1%", "dev-1"),
            QrGatewayConfigParser.parse(" " + link("""{"url":"http://127.0.0.1:8080","key":"k+1%","id":"dev-1"}""")),
        )
        // Each of these is refused: an empty key, text that is not JSON, another scheme, another
        // host, and no data parameter.
        assertNull(QrGatewayConfigParser.parse(link("""{"url":"http://h","key":"","id":"dev-1"}""")))
        assertNull(QrGatewayConfigParser.parse(link("not json")))
        assertNull(QrGatewayConfigParser.parse("https://config?data=%7B%7D"))
        assertNull(QrGatewayConfigParser.parse("textyn://other?data=%7B%7D"))
        assertNull(QrGatewayConfigParser.parse("textyn://config"))
    }
}
