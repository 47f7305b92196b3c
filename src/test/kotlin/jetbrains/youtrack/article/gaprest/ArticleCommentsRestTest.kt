/*
 * Exercises comments, pinning, reactions, attachments, article drafts, draft comments, inline
 * comment threads on text anchors, draft edit chains and markdown embeddings through the REST
 * helpers, as alice, bob and carol. The short helpers reorder the Http calls to put the user
 * first, read JSON fields, assert 200 through ok and create articles, comments and anchors,
 * returning their ids as strings. Each test builds a fresh article and checks results over REST,
 * and one test also checks the stored attachment through asUser. Refusals are checked by status
 * and, where the server sends one, by error_description.
 */
package jetbrains.youtrack.article.gaprest

import com.fasterxml.jackson.databind.JsonNode
import jetbrains.youtrack.article.Http
import jetbrains.youtrack.article.Http.Answer
import jetbrains.youtrack.article.TestHost.asUser
import jetbrains.youtrack.article.TestHost.user
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.removedAttachments
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.listeners.PinnedCommentsRestrictionsHandler.Companion.ALLOWED_PINNED_COMMENTS_NUMBER
import kotlinx.dnq.query.contains
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The comments, attachments and drafts of articles, through the example host's REST API. */
class ArticleCommentsRestTest {
    /**
     * These wrappers only move the user argument to the front.
     */
    private fun get(user: String, path: String) = Http.get(path, user)
    private fun post(user: String, path: String, body: String) = Http.post(path, user, body)
    private fun delete(user: String, path: String) = Http.call("DELETE", path, user)
    private fun upload(user: String, path: String, files: List<Pair<String, String>>) = Http.upload(path, user, files)
    /**
     * Lets an answer be indexed by field name, as in answer["textMetadatas"].
     */
    private operator fun Answer.get(name: String): JsonNode = json[name]
    private fun Answer.text(name: String): String = json[name].asText()
    private fun JsonNode.text(name: String): String = this[name].asText()
    /**
     * Returns the answer so calls can chain, and shows the body when the status is not 200.
     */
    private fun ok(answer: Answer) = answer.also { assertEquals(200, it.status, it.body) }
    /**
     * Neither content nor extra is escaped, and extra must begin with a comma.
     */
    private fun newArticle(content: String = "Hello inline world", extra: String = "") =
        ok(post("alice", "articles?fields=id", """{"summary":"S","content":"$content","project":{"shortName":"P"}$extra}""")).text("id")
    private fun comment(user: String, article: String, text: String) = ok(post(user, "articles/$article/comments?fields=id", """{"text":"$text"}""")).text("id")
    private fun values(answer: Answer, field: String) = values(answer.json, field)
    private fun values(node: JsonNode, field: String) = node.map { it[field].asText() }
    /**
     * Adds one range over the article content and returns the id of the first element of the
     * returned textMetadatas.
     */
    private fun anchor(article: String, start: Int, end: Int) = ok(post("alice", "articles/$article?fields=textMetadatas(id)",
        """{"textMetadatas":[{"textFieldName":"content","startOffset":$start,"endOffset":$end}]}"""))["textMetadatas"][0].text("id")

    @Test
    fun `comments are added, listed, edited and deleted, and an author who may not comment is refused`() {
        val a = newArticle()
        val first = comment("alice", a, "first")
        val second = comment("bob", a, "second")
        // Comments come back in the order they were written.
        assertEquals(listOf("alice", "bob"), get("alice", "articles/$a/comments?fields=author(login)").json.map { it["author"].text("login") })
        assertEquals("first, edited", ok(post("alice", "articles/$a/comments/$first?fields=text", """{"text":"first, edited"}""")).text("text"))
        // Bob may not edit alice's comment, add mentions to it or delete it.
        assertEquals(403, post("bob", "articles/$a/comments/$first", """{"text":"bob's"}""").status)
        assertEquals(403, post("bob", "articles/$a/comments/$first/mentionedUsers", """{"login":"carol"}""").status)
        assertEquals(403, delete("bob", "articles/$a/comments/$first").status)
        // Bob may delete his own comment, which answers 204 with no body.
        assertEquals(204, delete("bob", "articles/$a/comments/$second").status)
        assertEquals(listOf("first, edited"), values(get("alice", "articles/$a/comments?fields=text"), "text"))
        // Carol's id is read in the store because the REST body names the author by id.
        val carol = asUser("alice") { user("carol").entityId.toString() }
        // Alice may not post a comment in carol's name.
        assertEquals(403, post("alice", "articles/$a/comments", """{"text":"x","author":{"id":"$carol"}}""").status)
    }

    @Test
    fun `comments are pinned up to the allowed number and one more is refused with its message`() {
        val a = newArticle()
        // The range from 0 to the limit gives one comment more than the limit; with a limit of 3
        // it makes four.
        val ids = (0..ALLOWED_PINNED_COMMENTS_NUMBER).map { comment("alice", a, "c$it") }
        // Pins all comments but the last, filling the allowed number.
        ids.dropLast(1).forEach { ok(post("alice", "articles/$a/comments/$it", """{"pinned":true}""")) }
        val refused = post("alice", "articles/$a/comments/${ids.last()}", """{"pinned":true}""")
        assertEquals(400, refused.status)
        assertEquals("An article can have at most $ALLOWED_PINNED_COMMENTS_NUMBER pinned comments", refused.text("error_description"))
        // The pins that were accepted stay in place, in the order they were pinned.
        assertEquals(ids.dropLast(1), get("alice", "articles/$a?fields=pinnedComments(id)")["pinnedComments"].map { it.text("id") })
        // Bob may not unpin a comment on alice's article.
        assertEquals(403, post("bob", "articles/$a/comments/${ids[0]}", """{"pinned":false}""").status)
    }

    @Test
    fun `reactions on a comment are added, listed and removed`() {
        val a = newArticle()
        val c = comment("alice", a, "react to me")
        val up = ok(post("alice", "articles/$a/comments/$c/reactions?fields=id", """{"reaction":"thumbs-up"}""")).text("id")
        ok(post("bob", "articles/$a/comments/$c/reactions", """{"reaction":"heart"}"""))
        assertEquals(setOf("thumbs-up", "heart"), values(get("alice", "articles/$a/comments/$c/reactions?fields=reaction"), "reaction").toSet())
        // reactionOrder lists reactions by name in the order they were added, separated by commas.
        assertEquals("thumbs-up,heart", get("alice", "articles/$a/comments/$c?fields=reactionOrder").text("reactionOrder"))
        assertEquals(204, delete("alice", "articles/$a/comments/$c/reactions/$up").status)
        assertEquals(listOf("heart"), values(get("bob", "articles/$a/comments/$c/reactions?fields=reaction"), "reaction"))
        // Removing a reaction also drops it from the order.
        assertEquals("heart", get("alice", "articles/$a/comments/$c?fields=reactionOrder").text("reactionOrder"))
    }

    @Test
    fun `attachments are uploaded, downloaded, renamed, restricted and removed from their comment`() {
        val a = newArticle()
        val c = comment("alice", a, "with a file")
        // One upload of two files returns both ids, in the order sent.
        val (one, two) = values(ok(upload("alice", "articles/$a/attachments?fields=id", listOf("a.txt" to "one", "b.txt" to "two"))), "id")
        val three = ok(upload("alice", "articles/$a/comments/$c/attachments?fields=id", listOf("c.txt" to "three"))).json[0].text("id")
        // The article's attachment list includes the file uploaded to the comment.
        assertEquals(setOf("a.txt", "b.txt", "c.txt"), values(get("alice", "articles/$a/attachments?fields=name"), "name").toSet())
        // Bob can read the content of an unrestricted attachment.
        assertEquals("one", get("bob", "articles/$a/attachments/$one/content").body)
        assertEquals("renamed.txt", ok(post("alice", "articles/$a/attachments/$two?fields=name", """{"name":"renamed.txt"}""")).text("name"))
        // Limits the first attachment to alice alone.
        ok(post("alice", "articles/$a/attachments/$one", """{"visibility":{"${'$'}type":"LimitedVisibility","permittedUsers":[{"login":"alice"}]}}"""))
        // Bob no longer sees the restricted file but still sees the renamed and comment files.
        assertEquals(setOf("renamed.txt", "c.txt"), values(get("bob", "articles/$a/attachments?fields=name"), "name").toSet())
        assertEquals(204, delete("alice", "articles/$a/comments/$c/attachments/$three").status)
        assertTrue(get("alice", "articles/$a/comments/$c/attachments").json.isEmpty)
        asUser("alice") {
            val removed = XdArticleAttachment.findById(three)
            // Removing the file from its comment marks it removed rather than erasing it, and the
            // comment records it among its removed attachments.
            assertTrue(removed.removed)
            assertTrue(removed.removedFromComment!!.removedAttachments.contains(removed))
        }
    }

    @Test
    fun `an article takes no more attachments than the limit`() {
        val a = newArticle()
        // The range from 0 to the maximum gives one file more than allowed.
        val refused = upload("alice", "articles/$a/attachments", (0..XdBaseAttachment.MAX_ATTACHMENTS_PER_DOCUMENT).map { "f$it.txt" to "x" })
        assertEquals(400, refused.status)
        assertTrue(refused.text("error_description").contains("at most ${XdBaseAttachment.MAX_ATTACHMENTS_PER_DOCUMENT} attachments"), refused.body)
        // The whole upload is refused, and none of its files is stored.
        assertTrue(get("alice", "articles/$a/attachments").json.isEmpty)
    }

    @Test
    fun `article drafts are made, listed by original, updated and published into the original`() {
        val a = newArticle("original text")
        // A draft with no original article.
        val fresh = ok(post("alice", "users/me/articleDrafts?fields=id", """{"summary":"New","content":"new","project":{"shortName":"P"}}""")).text("id")
        // A draft of an existing article starts with the article's content.
        val draft = ok(post("alice", "users/me/articleDrafts?fields=id,content", """{"originalArticle":{"id":"$a"}}"""))
        assertEquals("original text", draft.text("content"))
        val d = draft.text("id")
        // The original filter returns only drafts of that article, and original=null returns
        // drafts with no original.
        assertEquals(listOf(d), values(get("alice", "users/me/articleDrafts?original=$a"), "id"))
        assertTrue(fresh in values(get("alice", "users/me/articleDrafts?original=null"), "id"))
        ok(post("alice", "users/me/articleDrafts/$d", """{"summary":"Edited","content":"edited text"}"""))
        ok(upload("alice", "users/me/articleDrafts/$d/attachments", listOf("d.txt" to "draft file")))
        // Another user's draft answers 404, both when read and when published.
        assertEquals(404, get("bob", "users/me/articleDrafts/$d").status)
        assertEquals(404, post("bob", "articles?draftId=$d", "{}").status)
        // Publishing with draftId and an empty body writes the draft's summary, content and
        // attachments into the original article, which keeps its id.
        val published = ok(post("alice", "articles?draftId=$d&fields=id,summary,content,attachments(name)", "{}"))
        assertEquals(listOf(a, "Edited", "edited text"), listOf("id", "summary", "content").map { published.text(it) })
        assertEquals(listOf("d.txt"), values(published["attachments"], "name"))
        // After publishing, the draft is gone, and a second publish is refused with a message
        // naming it.
        assertFalse(d in values(get("alice", "users/me/articleDrafts"), "id"))
        assertEquals("There is no draft with id $d", post("alice", "articles?draftId=$d", "{}").text("error_description"))
    }

    @Test
    fun `a draft comment is published, and an inline thread gives replies its first comment's visibility and is resolved`() {
        val a = newArticle()
        val draft = ok(post("bob", "articles/$a/draftComment?fields=id", """{"text":"from a draft"}""")).text("id")
        ok(upload("bob", "articles/$a/draftComment/attachments", listOf("draft.txt" to "x")))
        val published = ok(post("bob", "articles/$a/comments?draftId=$draft&fields=text,attachments(name)", "{}"))
        assertEquals(listOf("from a draft", "draft.txt"), listOf(published.text("text"), published["attachments"][0].text("name")))
        // Once published, the draft comment is gone, and reading it answers 204.
        assertEquals(204, get("bob", "articles/$a/draftComment").status)
        assertEquals(404, post("bob", "articles/$a/comments?draftId=$draft", "{}").status)

        // The range from 6 to 12 covers "inline" in "Hello inline world".
        val thread = "articles/$a/textMetadatas/${anchor(a, 6, 12)}"
        ok(post("alice", "$thread/comments", """{"text":"start","visibility":{"${'$'}type":"LimitedVisibility","permittedGroups":[{"name":"developers"}]}}"""))
        val reply = ok(post("bob", "$thread/comments?fields=visibility(permittedGroups(name),permittedUsers(login))", """{"text":"reply"}"""))["visibility"]
        // Bob's reply, sent without visibility, gets the developers group and alice among its
        // permitted users.
        assertEquals(listOf("developers", "alice"), listOf(reply["permittedGroups"][0].text("name"), reply["permittedUsers"][0].text("login")))
        assertEquals(true, ok(post("alice", "$thread?fields=resolved", """{"resolved":true}"""))["resolved"].asBoolean())
        // Resolving the thread keeps its comments in order.
        assertEquals(listOf("start", "reply"), values(get("alice", "$thread/comments?fields=text"), "text"))
        // Thread comments stay out of the article's own comment list.
        assertEquals(listOf("from a draft"), values(get("alice", "articles/$a/comments?fields=text"), "text"))

        // The range from 0 to 5 covers "Hello".
        val other = "articles/$a/textMetadatas/${anchor(a, 0, 5)}"
        val inlineDraft = ok(post("bob", "$other/draftComment?fields=id", """{"text":"inline draft"}""")).text("id")
        ok(upload("bob", "$other/draftComment/attachments", listOf("inline.txt" to "y")))
        ok(post("bob", "$other/comments?draftId=$inlineDraft", "{}"))
        // A draft published into a thread brings its attachment along, as the thread's only
        // comment.
        assertEquals(listOf("inline draft", "inline.txt"), get("bob", "$other/comments?fields=text,attachments(name)").json.single().let { listOf(it.text("text"), it["attachments"][0].text("name")) })
    }

    @Test
    fun `edit steps of a draft are kept and its moved anchors reach the article when it is published`() {
        val a = newArticle("Hello inline world")
        // The anchor covers "inline" at offsets 6 to 12 and carries one comment.
        val md = anchor(a, 6, 12)
        ok(post("alice", "articles/$a/textMetadatas/$md/comments", """{"text":"on inline"}"""))
        val draft = ok(post("alice", "users/me/articleDrafts?fields=id,textMetadatas(id,uuid)", """{"originalArticle":{"id":"$a"}}"""))
        // The draft holds a copy of the anchor, with its own id and uuid.
        val (d, copy) = draft.text("id") to draft["textMetadatas"][0]
        // Inserting "big " (four characters) at offset 6 moves "inline" to 10 to 16. The chain
        // records the step and maps the original range from 6 to 12 onto offset 10.
        val chains = ok(post("alice", "users/me/articleDrafts/$d?fields=editActionChains(mode(name),steps(type(name),startAdded),resultOffsets(resultOffset))", """{
            "content":"Hello big inline world",
            "textMetadatas":[{"id":"${copy.text("id")}","uuid":"${copy.text("uuid")}","startOffset":10,"endOffset":16}],
            "editActionChains":[{"mode":{"name":"WYSIWYG"},"steps":[{"type":{"name":"REPLACE"},"start":6,"end":6,"startAdded":4,"endAdded":4}],
                "beginOffsets":[{"originalRangeStart":6,"originalRangeEnd":12,"resultOffset":6}],
                "resultOffsets":[{"originalRangeStart":6,"originalRangeEnd":12,"resultOffset":10}]}]}"""))["editActionChains"][0]
        // The stored chain returns the mode, step type, inserted length and result offset as sent.
        assertEquals(listOf("WYSIWYG", "REPLACE", "4", "10"), listOf(chains["mode"].text("name"), chains["steps"][0]["type"].text("name"),
            chains["steps"][0].text("startAdded"), chains["resultOffsets"][0].text("resultOffset")))
        val moved = ok(post("alice", "articles?draftId=$d&fields=textMetadatas(id,startOffset,endOffset,comments(text))", "{}"))["textMetadatas"][0]
        // After publishing, the article's anchor keeps its original id, now covers 10 to 16 and
        // still holds its comment.
        assertEquals(listOf(md, "10", "16", "on inline"), listOf(moved.text("id"), moved.text("startOffset"), moved.text("endOffset"), moved["comments"][0].text("text")))
    }

    @Test
    fun `widget embeddings are kept with the markdown of articles and comments`() {
        // settings is sent as the string "{}", not as a JSON object.
        val a = newArticle("widgets", ""","markdownEmbeddings":[{"widget":"chart","settings":"{}"},{"widget":"table"}]""")
        assertEquals(setOf("chart", "table"), values(get("alice", "articles/$a?fields=markdownEmbeddings(widget)")["markdownEmbeddings"], "widget").toSet())
        val c = ok(post("alice", "articles/$a/comments?fields=id,markdownEmbeddings(widget,targetEntity(id))", """{"text":"w","markdownEmbeddings":[{"widget":"chart"}]}"""))
        // A comment's embedding names the comment itself as its target entity.
        assertEquals(listOf("chart", c.text("id")), c["markdownEmbeddings"][0].let { listOf(it.text("widget"), it["targetEntity"].text("id")) })
    }
}
