/*
 * Checks a set of separate article behaviours through the REST API. These are the rejection of
 * parent cycles, the order of the articles tree, restoring a deleted subtree, an export error, and
 * mention mail with its activity. The create helper posts as alice in P and returns the whole JSON
 * answer. Chain builds a three-level parent line whose readable ids the tests destructure. The
 * mail test runs the notification timer by hand and then reads the outbox directory from the
 * host's settings.
 */
package jetbrains.youtrack.article

import example.NotificationTimer
import jetbrains.youtrack.article.Http.call
import jetbrains.youtrack.article.Http.get
import jetbrains.youtrack.article.Http.post
import jetbrains.youtrack.core.l10n.localizer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class ModuleSlipsTest {
    /**
     * A given parent is added as parentArticle by readable id; without one the body carries no
     * parent field.
     */
    private fun create(summary: String, parent: String? = null, content: String = "") = post("articles?fields=id,idReadable", "alice",
        """{"summary":"$summary","content":"$content","project":{"shortName":"P"}${parent?.let { ""","parentArticle":{"idReadable":"$it"}""" } ?: ""}}""").json

    /**
     * Creates A, then B under A, then C under B, and returns their readable ids in that order.
     */
    private fun chain(word: String) = create("$word A")["idReadable"].asText().let { a ->
        val b = create("$word B", a)["idReadable"].asText()
        listOf(a, b, create("$word C", b)["idReadable"].asText())
    }

    @Test
    fun `an article cannot be moved under its own grandchild`() {
        val (a, _, c) = chain("Cycle")
        // Making A a child of its grandchild C would close a cycle, so the answer must be 400 with
        // the localized no_cycles message.
        val answer = post("articles/$a", "alice", """{"parentArticle":{"idReadable":"$c"}}""")
        assertEquals(400, answer.status)
        assertEquals(localizer.localizedMsg("BaseArticleListener.no_cycles"), answer.json["error_description"].asText())
    }

    @Test
    fun `the articles tree keeps articles of the same ordinal`() {
        // Four articles with the same summary prefix are created one after another, and the tree
        // must list all four in creation order with none missing.
        val ids = (1..4).map { create("Kestrelguide $it")["idReadable"].asText() }
        val tree = post("articlesTree?fields=projectTrees(tree(idReadable))", "alice", """{"query":"Kestrelguide","projectTrees":[{"project":{"shortName":"P"}}]}""")
        assertEquals(ids, tree.json["projectTrees"][0]["tree"].map { it["idReadable"].asText() })
    }

    @Test
    fun `restoring a deleted article brings back its whole subtree`() {
        val (a, b, c) = chain("Subtree")
        val id = get("articles/$a?fields=id", "alice").json["id"].asText()
        // Deleting A answers 204; the admin then restores it through removedDocuments, and C must
        // still hang under B.
        assertEquals(204, call("DELETE", "articles/$a", "alice").status)
        post("removedDocuments", "admin", """{"documents":[{"${'$'}type":"Article","id":"$id"}]}""")
        assertEquals(b, get("articles/$c?fields=parentArticle(idReadable)", "alice").json["parentArticle"]["idReadable"].asText())
    }

    @Test
    fun `an export of an article the caller may not read answers with the error`() {
        val hidden = create("Export secret")["idReadable"].asText()
        // Carol may not read the article, yet the export is accepted; the link is cut after
        // "/api/", because Http adds that prefix itself.
        val link = post("export/articles/markdown?fields=link", "carol", """{"articles":[{"idReadable":"$hidden"}],"contentType":"text/markdown"}""")
            .json["link"].asText().substringAfter("/api/")
        var status = 204
        // HEAD is retried every 50 ms, up to 100 times, while it answers 204, and the final status
        // must be 400.
        repeat(100) { if (status == 204) { Thread.sleep(50); status = call("HEAD", link, "carol").status } }
        assertEquals(400, status)
    }

    @Test
    fun `a user mentioned in an article's text gets a mail and the mention is an activity`() {
        val article = create("Mention kestrel", content = "Ask @bob")
        // The notification timer is run once by hand instead of waiting for its schedule.
        TestHost.host.context.getBean(NotificationTimer::class.java).runOnce()
        // orEmpty turns a missing directory into an empty list, and single requires exactly one
        // mail carrying this article's title.
        val mail = File(TestHost.host.settings.outbox).listFiles().orEmpty().map { it.readText() }.single { "title=Mention kestrel," in it }
        // The startsWith offset checks that the first "To: " line names bob, and the reason must
        // carry the article's entity id.
        assertTrue(mail.startsWith("To: bob ", mail.indexOf("To: ")) && "Reason: mentioned in ${article["id"].asText()}" in mail, mail)
        val activities = get("articles/${article["idReadable"].asText()}/activities?fields=category(id),added(login)", "alice").json
        assertEquals(listOf("bob"), activities.single { it["category"]["id"].asText() == "ArticleMentionCategory" }["added"].map { it["login"].asText() })
    }
}
