package jetbrains.youtrack.article

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** Calls the test host's REST API as a user; the answer's status and JSON. */
object Http {
    private val client = HttpClient.newHttpClient()
    private val mapper = jacksonObjectMapper()

    class Answer(val status: Int, val body: String) {
        val json: JsonNode get() = mapper.readTree(body)
    }

    fun call(method: String, path: String, user: String, body: String? = null): Answer {
        val request = HttpRequest.newBuilder(URI("http://127.0.0.1:${TestHost.host.settings.port}/api/$path"))
            .header("X-User", user).header("Content-Type", "application/json")
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody()).build()
        return client.send(request, HttpResponse.BodyHandlers.ofString()).let { Answer(it.statusCode(), it.body()) }
    }

    fun get(path: String, user: String) = call("GET", path, user)
    fun post(path: String, user: String, body: String) = call("POST", path, user, body)
}
