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
        // Parsing happens on each access, so a status check never depends on the body being JSON.
        val json: JsonNode get() = mapper.readTree(body)
    }

    fun call(method: String, path: String, user: String, body: String? = null): Answer {
        val request = HttpRequest.newBuilder(URI("http://127.0.0.1:${TestHost.host.settings.port}/api/$path"))
            .header("X-User", user).header("Content-Type", "application/json")
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody()).build()
        // send blocks until the whole response is read as a string, so calls run strictly in test
        // order.
        return client.send(request, HttpResponse.BodyHandlers.ofString()).let { Answer(it.statusCode(), it.body()) }
    }

    fun get(path: String, user: String) = call("GET", path, user)
    fun post(path: String, user: String, body: String) = call("POST", path, user, body)

    /** Uploads the files (name to text) as one multipart form. */
    fun upload(path: String, user: String, files: List<Pair<String, String>>): Answer {
        // A random boundary keeps the delimiter out of the file texts.
        val boundary = "b" + java.util.UUID.randomUUID()
        // Each file becomes one part named file0, file1 and so on, with CRLF line ends. For
        // example, ("c.txt" to "three") gives one part whose body is "three", followed by the
        // closing boundary, which ends in "--".
        val body = files.mapIndexed { i, (name, text) ->
            "--$boundary\r\nContent-Disposition: form-data; name=\"file$i\"; filename=\"$name\"\r\nContent-Type: text/plain\r\n\r\n$text\r\n"
        }.joinToString("") + "--$boundary--\r\n"
        val request = HttpRequest.newBuilder(URI("http://127.0.0.1:${TestHost.host.settings.port}/api/$path"))
            .header("X-User", user).header("Content-Type", "multipart/form-data; boundary=$boundary")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build()
        return client.send(request, HttpResponse.BodyHandlers.ofString()).let { Answer(it.statusCode(), it.body()) }
    }
}
