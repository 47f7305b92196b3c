/*
 * Drives the host's uses of the article module through the REST API, with one test per use. These
 * uses are search by commenter, user merge and login rename, article import, text recognition of
 * attachments, and the activity categories of issues and articles. The helpers accept any 2xx
 * status and build each article in project P as alice. Each test creates its own articles, so
 * tests sharing the host don't see each other's data. The one test that changes shared state, the
 * rename, restores it in a finally block.
 */
package jetbrains.youtrack.article

import com.fasterxml.jackson.databind.JsonNode
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URLEncoder

/** The host's uses of the module through the example host: search, user merge and rename, import, text recognition, activities. */
class HostUses2Test {
    /**
     * Unlike the exact 200 check in DraftCommentsTest, any status from 200 to 299 passes.
     */
    private fun ok(answer: Http.Answer) = answer.also { assertTrue(it.status in 200..299, it.body) }
    private fun post(user: String, path: String, body: String = "") = ok(Http.post(path, user, body))
    private fun get(user: String, path: String): JsonNode = ok(Http.get(path, user)).json
    private fun article(content: String = "text") =
        post("alice", "articles?fields=id", """{"summary":"S","content":"$content","project":{"shortName":"P"}}""").json["id"].asText()
    private fun comment(user: String, article: String, text: String) = post(user, "articles/$article/comments?fields=id", """{"text":"$text"}""").json["id"].asText()
    /**
     * Lists a document's activities filtered to one category, with the given fields projection.
     */
    private fun activities(user: String, path: String, category: String, fields: String) = get(user, "$path/activities?categories=$category&fields=$fields")

    @Test
    fun `the commenter keyword finds the articles a user commented`() {
        // A second article that bob never comments gives the search a negative case.
        val (commented, other) = article() to article()
        comment("bob", commented, "a remark")
        // The query is URL-encoded, so "commenter: bob" is sent as "commenter%3A+bob".
        val found = get("alice", "articles?fields=id&query=" + URLEncoder.encode("commenter: bob", "UTF-8")).map { it["id"].asText() }
        assertTrue(commented in found && other !in found, found.toString())
    }

    @Test
    fun `a user merge moves the user's reactions and drops those the other user made too`() {
        val a = article()
        val c = comment("alice", a, "react")
        post("alice", "articles/$a/comments/$c/reactions", """{"reaction":"heart"}""")
        post("bob", "articles/$a/comments/$c/reactions", """{"reaction":"heart"}""")
        post("bob", "articles/$a/comments/$c/reactions", """{"reaction":"rocket"}""")
        // Bob is merged into alice and then alice into herself, and both calls must answer 2xx.
        post("admin", "admin/users/bob/merge?into=alice")
        post("admin", "admin/users/alice/merge?into=alice")
        val reactions = get("alice", "articles/$a/comments/$c/reactions?fields=reaction,author(login)")
        // Alice's heart stays and bob's rocket moves to alice. Bob's heart duplicates alice's and
        // must be dropped, so the size check below expects 2, not 3.
        assertEquals(setOf("heart alice", "rocket alice"), reactions.map { "${it["reaction"].asText()} ${it["author"]["login"].asText()}" }.toSet())
        assertEquals(2, reactions.size())
    }

    @Test
    fun `a login rename rewrites the mentions in articles and comments`() {
        val a = article("ask @carol")
        val c = comment("alice", a, "cc @carol")
        // The rename changes the host shared by all tests, so the finally block renames carla back
        // to carol even when an assertion fails.
        post("admin", "admin/users/carol/rename?to=carla")
        try {
            assertEquals("ask @carla", get("alice", "articles/$a?fields=content")["content"].asText())
            assertEquals("cc @carla", get("alice", "articles/$a/comments/$c?fields=text")["text"].asText())
        } finally {
            post("admin", "admin/users/carla/rename?to=carol")
        }
    }

    @Test
    fun `imported changes are the article's imported history`() {
        // The import answers with an array of the new articles' ids; the test takes the first one.
        val id = post("admin", "admin/import/articles", """[{"project":"P","summary":"Imported","content":"old"}]""").json[0].asText()
        // Importing again with the id updates that article instead of creating one.
        post("admin", "admin/import/articles", """[{"id":"$id","summary":"Imported again"}]""")
        // With and without the imported=true flag, the one summary change must be listed, so it
        // counts as imported history.
        listOf("", "&imported=true").forEach { imported ->
            val items = activities("admin", "articles/$id", "ArticleSummaryCategory$imported", "removed,added")
            assertEquals(listOf("Imported -> Imported again"), items.map { "${it["removed"].asText()} -> ${it["added"].asText()}" })
        }
    }

    @Test
    fun `text recognition of an attachment is an activity`() {
        val a = article()
        Http.upload("articles/$a/attachments", "alice", listOf("scan.txt" to "recognized words"))
        // The admin call runs recognition, and the text of the uploaded file is expected as the
        // recognized text.
        post("admin", "admin/attachments/recognizeText")
        val items = activities("alice", "articles/$a", "ArticleAttachmentRecognizedTextCategory", "added")
        assertEquals(listOf("recognized words"), items.map { it["added"].asText() })
    }

    @Test
    fun `an issue's activities show the articles and comments that mention it`() {
        val byText = article("see P-1")
        val byComment = article()
        val c = comment("alice", byComment, "also P-1")
        // Flattens the added lists of all activity items in a category of issue P-1 into one list
        // of the given field.
        fun added(category: String, field: String) =
            activities("admin", "issues/P-1", category, "added($field)").flatMap { item -> item["added"].map { it[field].asText() } }
        val ids = get("alice", "articles/$byText?fields=idReadable")["idReadable"].asText() to
                get("alice", "articles/$byComment?fields=idReadable")["idReadable"].asText()
        // The article that mentions P-1 in its text is matched by id, the comment by its id, and
        // both articles by readable id in the combined category.
        assertTrue(byText in added("IssueMentionedInArticlesCategory", "id"))
        assertTrue(c in added("IssueMentionedInArticleCommentsCategory", "id"))
        assertTrue(added("IssueAllMentionedArticlesCategory", "idReadable").containsAll(ids.toList()))
    }

    @Test
    fun `a file added to a comment is an activity of the comment's attachments`() {
        val a = article()
        val c = comment("alice", a, "with a file")
        Http.upload("articles/$a/comments/$c/attachments", "alice", listOf("c.txt" to "three"))
        val items = activities("alice", "articles/$a", "ArticleCommentAttachmentsCategory", "added(name)")
        // The file name comes from the filename of the multipart upload.
        assertEquals(listOf("c.txt"), items.flatMap { item -> item["added"].map { it["name"].asText() } })
    }
}
