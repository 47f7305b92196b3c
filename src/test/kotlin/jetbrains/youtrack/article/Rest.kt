package jetbrains.youtrack.article

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.TextNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.UUID

/** Calls the example host's REST API as a user (the X-User header) and answers the status with the body. */
object Rest {
    class Answer(val status: Int, val json: JsonNode) {
        operator fun get(name: String): JsonNode = json[name]
        fun text(name: String): String = json[name].asText()
        override fun toString() = "$status $json"
    }

    private val client = HttpClient.newHttpClient()
    private val mapper = jacksonObjectMapper()

    private fun request(path: String, user: String) =
        HttpRequest.newBuilder(URI("http://127.0.0.1:${TestHost.host.settings.port}/api/$path")).header("X-User", user)

    fun call(user: String, method: String, path: String, body: String? = null): Answer =
        send(request(path, user).header("Content-Type", "application/json")
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody()).build())

    fun get(user: String, path: String) = call(user, "GET", path)
    fun post(user: String, path: String, body: String) = call(user, "POST", path, body)
    fun delete(user: String, path: String) = call(user, "DELETE", path)

    /** Uploads the files (name to text) as one multipart form. */
    fun upload(user: String, path: String, files: List<Pair<String, String>>): Answer {
        val boundary = "b" + UUID.randomUUID()
        val body = files.mapIndexed { i, (name, text) ->
            "--$boundary\r\nContent-Disposition: form-data; name=\"file$i\"; filename=\"$name\"\r\nContent-Type: text/plain\r\n\r\n$text\r\n"
        }.joinToString("") + "--$boundary--\r\n"
        return send(request(path, user).header("Content-Type", "multipart/form-data; boundary=$boundary")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build())
    }

    private fun send(request: HttpRequest): Answer {
        val response = client.send(request, HttpResponse.BodyHandlers.ofString())
        val text = response.body()
        return Answer(response.statusCode(),
            if (text.isBlank()) NullNode.instance else runCatching { mapper.readTree(text) }.getOrElse { TextNode(text) })
    }
}
