/*
 * Covers host features built on module beans: mentions between issues and articles, the move job,
 * usage statistics, relevant users, comment visibility, extension properties and per-user article
 * settings. The tests call Http's get and post directly and read the JSON answers. The create
 * helper returns the pair of id and readable id. The tests use readable ids where the REST paths
 * and mention texts accept them.
 */
package jetbrains.youtrack.article

import com.fasterxml.jackson.databind.JsonNode
import jetbrains.youtrack.article.Http.get
import jetbrains.youtrack.article.Http.post
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The host's uses of module beans, through the example host's REST API. */
class HostUsesTest {
    /** A new article of alice in P: its id and readable id. */
    private fun create(summary: String, content: String = "text") = post("articles?fields=id,idReadable", "alice",
        """{"summary":"$summary","content":"$content","project":{"shortName":"P"}}""").json.let { it["id"].asText() to it["idReadable"].asText() }

    /**
     * The extra text is placed right after the text field, so it must begin with a comma.
     */
    private fun comment(user: String, article: String, text: String, extra: String = "") =
        assertEquals(200, post("articles/$article/comments", user, """{"text":"$text"$extra}""").status)

    private fun JsonNode.texts(field: String) = map { it[field].asText() }

    @Test
    fun `an issue and an article list where they are mentioned, and an issue the articles it mentions`() {
        val target = create("Mentioned").second
        val source = create("Source", "see $target and P-1").second
        // Bob's comment in the target mentions the source. The source's mentionedIn must therefore
        // list the target together with that comment, while the source's own mention of the target
        // does not appear there.
        comment("bob", target, "about $source")
        val inIssue = get("issues/P-1?fields=mentionedIn(document(idReadable))", "admin").json["mentionedIn"]
        assertTrue(source in inIssue.map { it["document"]["idReadable"].asText() })
        val inArticle = get("articles/$source?fields=mentionedIn(document(idReadable),comment(text))", "alice").json["mentionedIn"]
        assertEquals(listOf(target to "about $source"), inArticle.map { it["document"]["idReadable"].asText() to it["comment"]["text"].asText() })
        // The issue's description now mentions the target, and mentionedArticles must list only
        // it, even though the source mentions P-1.
        post("issues/P-1", "admin", """{"description":"relates to $target"}""")
        assertEquals(listOf(target), get("issues/P-1?fields=mentionedArticles(idReadable)", "admin").json["mentionedArticles"].texts("idReadable"))
    }

    @Test
    fun `an article moved to another project lists its mentions job and the job's state`() {
        val (id, readable) = create("Moving")
        // Moving the article to Q starts a mentions job, whose oldId is the readable id the
        // article had in P.
        post("articles/$id", "alice", """{"project":{"shortName":"Q"}}""")
        fun jobs() = get("articles/$id?fields=userJobs(oldId,state)", "alice").json["userJobs"]
        var jobs = jobs()
        // Polls up to 50 times, about 100 ms apart, until the first job reports "done"; the safe
        // calls cover an empty jobs array, where jobs[0] is null.
        repeat(50) { if (jobs[0]?.get("state")?.asText() != "done") jobs = jobs().also { Thread.sleep(100) } }
        assertEquals(listOf(readable to "done"), jobs.map { it["oldId"].asText() to it["state"].asText() })
    }

    @Test
    fun `the usage statistics count the articles, for an administrator`() {
        fun count() = get("admin/statistics", "admin").json["Article"]["articlesCount"].asInt()
        val before = count()
        create("Counted")
        // Comparing with the count read before avoids depending on articles created by other
        // tests.
        assertEquals(before + 1, count())
        // Alice is no administrator, so the statistics answer her with 403.
        assertEquals(403, get("admin/statistics", "alice").status)
    }

    @Test
    fun `the relevant users of an article are its author and commenters`() {
        val article = create("Relevant").first
        comment("bob", article, "hi")
        // Alice is the author and bob the only commenter, in that order.
        assertEquals(listOf("alice", "bob"), get("articles/$article?fields=relevantUsers(login)", "alice").json["relevantUsers"].texts("login"))
    }

    @Test
    fun `the visible comments of an article leave out those the caller may not read`() {
        val article = create("Comments").first
        // The `${'$'}type` template writes a literal "$type" key inside the raw string, and the
        // comment is limited to the developers group.
        comment("alice", article, "developers only", ""","visibility":{"${'$'}type":"LimitedVisibility","permittedGroups":[{"name":"developers"}]}""")
        comment("bob", article, "open")
        // Bob sees only the open comment, while alice sees both, so the limited comment is left
        // out only for bob.
        assertEquals(listOf("open"), get("articles/$article?fields=visibleComments(text)", "bob").json["visibleComments"].texts("text"))
        assertEquals(2, get("articles/$article?fields=visibleComments(text)", "alice").json["visibleComments"].size())
    }

    @Test
    fun `an administrator reads an article's extension property`() {
        val article = create("Extended").first
        comment("bob", article, "noted")
        // The path names the article's id and the "comments" property, read through the extension
        // properties endpoint as admin.
        val comments = get("admin/extensionProperties/$article/comments?fields=comments(text)", "admin").json["comments"]
        assertEquals(listOf("noted"), comments.texts("text"))
    }

    @Test
    fun `a user changes and reads back their article settings`() {
        val article = create("Visited").second
        // The post sets three settings at once, with the last visited article given by its
        // readable id.
        post("users/me/profiles/articles", "bob", """{"showComments":false,"articleFilters":["mine"],"lastVisitedArticle":{"idReadable":"$article"}}""")
        val profile = get("users/me/profiles/articles?fields=showComments,articleFilters,lastVisitedArticle(idReadable)", "bob").json
        assertEquals(false, profile["showComments"].asBoolean())
        assertEquals(listOf("mine"), profile["articleFilters"].map { it.asText() })
        assertEquals(article, profile["lastVisitedArticle"]["idReadable"].asText())
        // Posting an empty filter list must clear the stored filters.
        post("users/me/profiles/articles", "bob", """{"articleFilters":[]}""")
        assertEquals(0, get("users/me/profiles/articles?fields=articleFilters", "bob").json["articleFilters"].size())
    }
}
