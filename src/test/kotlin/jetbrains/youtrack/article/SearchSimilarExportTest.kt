/*
 * Runs the article search, similarity and export endpoints over HTTP as alice, bob and admin. Each
 * test creates its own articles in project P through create and compares lists of idReadable
 * values in the order the server returns them, so the order is part of what is checked. The tests
 * expect bob not to see articles limited to the developers group, while alice sees them. Export
 * takes three steps: a POST that returns a signed link, HEAD polling until the link answers 200,
 * and a plain download of the raw bytes.
 */
package jetbrains.youtrack.article

import jetbrains.youtrack.article.Http.call
import jetbrains.youtrack.article.Http.get
import jetbrains.youtrack.article.Http.post
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

class SearchSimilarExportTest {
    /**
     * The JSON body is built by string templating without escaping, so summary and content must
     * not contain quotes or backslashes. Whatever is in extra is inserted right after the project
     * object, so it must start with a comma.
     */
    private fun create(summary: String, content: String, extra: String = "") =
        post("articles?fields=id,idReadable", "alice", """{"summary":"$summary","content":"$content","project":{"shortName":"P"}$extra}""").json

    /**
     * A fragment for create's extra that limits an article to the developers group. It starts with
     * a comma, and ${'$'} puts a literal dollar sign into the raw string to form the "$type" key.
     */
    private val developersOnly = ""","visibility":{"${'$'}type":"LimitedVisibility","permittedGroups":[{"name":"developers"}]}"""

    /**
     * Turns a JSON array answer into its idReadable texts, keeping the server's order.
     */
    private fun names(answer: Http.Answer) = answer.json.map { it["idReadable"].asText() }

    @Test
    fun `a query finds the matching articles, best first, that the caller may read, and a bad query is refused`() {
        val inContent = create("Wildlife notes", "The quokka lives on an island.")["idReadable"].asText()
        val inSummary = create("Quokka habits", "Small and friendly.")["idReadable"].asText()
        val hidden = create("Quokka secrets", "Developers only.", developersOnly)["idReadable"].asText()
        create("Unrelated", "Nothing here.")
        // Both summary matches come before the article that mentions quokka only in its content,
        // and the unrelated article is absent. Bob gets the same list without the developers-only
        // article.
        assertEquals(listOf(inSummary, hidden, inContent), names(get("articles?query=quokka&fields=idReadable", "alice")))
        assertEquals(listOf(inSummary, inContent), names(get("articles?query=quokka&fields=idReadable", "bob")))
        // The query contains an unbalanced quote and is URL-encoded so that it reaches the server
        // intact. The server must refuse it with 400 and an error_description about the unclosed
        // quotation mark.
        val refused = get("articles?query=" + URLEncoder.encode("quokka \"island", Charsets.UTF_8), "alice")
        assertEquals(400, refused.status)
        assertTrue(refused.json["error_description"].asText().contains("Unclosed quotation mark"))
    }

    @Test
    fun `similar articles and issues come back most alike first, readable ones only`() {
        // The database id is kept rather than the readable one because the similar request names
        // the source article by $type and id.
        val source = create("Platypus feeding guide", "Feed platypus shrimps daily.")["id"].asText()
        val close = create("Platypus feeding times", "Platypus eats at dawn.")["idReadable"].asText()
        val far = create("Zoo map", "Where platypus pond is.")["idReadable"].asText()
        val hidden = create("Platypus feeding secrets", "For developers.", developersOnly)["idReadable"].asText()
        val body = """{"${'$'}type":"Article","id":"$source"}"""
        // The two articles that share "Platypus feeding" with the source summary rank above the
        // one that mentions platypus only in its content. The source itself is not listed.
        assertEquals(listOf(close, hidden, far), names(post("articles/similar?fields=idReadable", "alice", body)))
        assertEquals(listOf(close, far), names(post("articles/similar?fields=idReadable", "bob", body)))
        val text = """{"summary":"first issue of platypus feeding","description":"shrimps"}"""
        // Similar-text results mix articles and issues, and a readable id containing "-A-" is
        // treated as an article. For admin, the first issue must be P-1.
        assertEquals("P-1", names(post("projectDocuments/similarTextBased?fields=idReadable", "admin", text)).first { !it.contains("-A-") })
        // Bob gets no issue at all from the same text.
        assertTrue(names(post("projectDocuments/similarTextBased?fields=idReadable", "bob", text)).none { !it.contains("-A-") })
        // Only the status is checked here, with the issue named by its readable id.
        assertEquals(200, post("issues/similar?fields=idReadable", "admin", """{"idReadable":"P-1"}""").status)
    }

    /**
     * Sends a bare GET that carries only the X-User header and returns the response unchecked,
     * with the body as raw bytes, so the tests can inspect binary content and error statuses
     * themselves.
     */
    private fun bytes(link: String, user: String): HttpResponse<ByteArray> =
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(link)).header("X-User", user).build(), HttpResponse.BodyHandlers.ofByteArray())

    /**
     * Posts the export as alice and strips everything up to "/api/" to get a path for call. It
     * then sends HEAD up to 100 times, 50 ms apart (about 5 seconds in all), and returns the full
     * link once the answer is 200; otherwise the test fails.
     */
    private fun export(kind: String, body: String): String {
        val link = post("export/articles/$kind?fields=link", "alice", body).json["link"].asText()
        val path = link.substringAfter("/api/")
        repeat(100) { if (call("HEAD", path, "alice").status == 200) return link; Thread.sleep(50) }
        throw AssertionError("export not ready")
    }

    @Test
    fun `two articles are exported as PDF and Markdown and downloaded by whoever holds their signed link`() {
        val a = create("Wombat burrows", "Wombats dig long burrows.")["idReadable"].asText()
        val b = create("Wombat diet", "Grass and roots.")["idReadable"].asText()
        val articles = """"articles":[{"idReadable":"$a"},{"idReadable":"$b"}]"""
        val pdf = bytes(export("pdf", """{$articles,"contentType":"application/pdf"}"""), "alice")
        assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").get())
        // PDF bytes cannot be compared directly, so PDFBox extracts the text and the test looks
        // for a summary of one article and the content of the other.
        val text = Loader.loadPDF(pdf.body()).use { PDFTextStripper().getText(it) }
        assertTrue(text.contains("Wombat burrows") && text.contains("Grass and roots."), text)
        val mdLink = export("markdown", """{$articles,"contentType":"text/markdown"}""")
        // Each article becomes a level-one heading with its summary, a blank line, its content and
        // another blank line, in the order the articles were sent.
        assertEquals("# Wombat burrows\n\nWombats dig long burrows.\n\n# Wombat diet\n\nGrass and roots.\n\n", String(bytes(mdLink, "alice").body()))
        // Bob did not request this export, but the signed link alone lets him download it.
        assertEquals(200, bytes(mdLink, "bob").statusCode())
        // Only the first character after "sign=" is replaced with x, which changes the signature
        // and leaves the rest of the link as it was.
        val forged = mdLink.replace(Regex("sign=[A-Za-z0-9_-]"), "sign=x")
        // With the altered signature, a GET answers 403 and a HEAD on the same path answers 404.
        assertEquals(403, bytes(forged, "alice").statusCode())
        assertEquals(404, call("HEAD", forged.substringAfter("/api/"), "alice").status)
    }
}
