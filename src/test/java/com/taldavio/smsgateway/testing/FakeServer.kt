package com.taldavio.smsgateway.testing

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.CopyOnWriteArrayList

/** A local HTTP server for the app's API calls: each "METHOD path" answers its JSON, others 404. */
class FakeServer {

    private val server = MockWebServer()

    val routes = mutableMapOf<String, MockResponse>()
    val received = CopyOnWriteArrayList<Pair<String, String>>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Routes match the path without its leading slash or query, so "GET
                // api/sms/pending" answers any device_id.
                val key = "${request.method} ${request.requestUrl!!.encodedPath.trimStart('/')}"
                // The full path with its query is recorded for assertions; dispatch runs on the
                // server's thread, hence the concurrent list.
                received += "${request.method} ${request.path}" to request.body.readUtf8()
                return routes[key] ?: MockResponse().setResponseCode(404)
            }
        }
    }

    fun answer(route: String, json: String, code: Int = 200) {
        routes[route] = MockResponse().setResponseCode(code).setBody(json)
    }

    /** The server address as the app stores it. */
    val baseUrl: String get() = server.url("/").toString()

    fun start() = server.start()

    fun shutdown() = server.shutdown()

    /**
     * This is a prefix match on the recorded "METHOD path", and the latest matching request wins.
     */
    fun bodyOf(route: String): String? = received.lastOrNull { it.first.startsWith(route) }?.second
}
