/*
 * Exercises draft comments through the REST API with the shared Http helper. The private helpers
 * run each call through ok, which asserts status 200 with the body as the failure message, so a
 * failed call stops the test before its JSON is read. The first test creates an article with two
 * inline threads over its content. It then publishes per-user reply drafts and checks who may see
 * a thread that holds only a draft. The second test checks that a user without comment rights
 * cannot save a draft.
 */
package jetbrains.youtrack.article

import jetbrains.youtrack.article.Http.Answer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

/** Draft comments of articles and of inline threads, through the example host's REST API. */
class DraftCommentsTest {
    /**
     * Returns the answer itself, so callers chain .json after the status check.
     */
    private fun ok(answer: Answer) = answer.also { assertEquals(200, it.status, it.body) }
    private fun text(user: String, path: String) = ok(Http.get(path, user)).json["text"].asText()
    private fun texts(user: String, path: String) = ok(Http.get("$path?fields=text", user)).json.map { it["text"].asText() }
    /**
     * Returns the new draft's id, which later publishes the draft through the draftId parameter.
     */
    private fun draft(user: String, thread: String, text: String) =
        ok(Http.post("$thread/draftComment?fields=id", user, """{"text":"$text"}""")).json["id"].asText()
    private fun article(project: String) = ok(Http.post("articles?fields=id", "alice", """{"summary":"S","content":"Hello inline world","project":{"shortName":"$project"}}""")).json["id"].asText()

    @Test
    fun `each user keeps their own reply draft in a thread and publishes it as a reply, and a draft thread is seen by its author alone`() {
        val a = article("P")
        // The ranges 0–5 and 6–12 cover "Hello" and "inline" in the content; the destructuring
        // relies on the response listing them in the order posted.
        val (thread, fresh) = ok(Http.post("articles/$a?fields=textMetadatas(id)", "alice", """{"textMetadatas":[
            {"textFieldName":"content","startOffset":0,"endOffset":5},{"textFieldName":"content","startOffset":6,"endOffset":12}]}"""))
            .json["textMetadatas"].map { "articles/$a/textMetadatas/${it["id"].asText()}" }
        ok(Http.post("$thread/comments", "alice", """{"text":"start"}"""))
        // mutableMapOf keeps insertion order, so the keys are always alice then bob, and replacing
        // bob's value later keeps his position.
        val drafts = mutableMapOf("alice" to draft("alice", thread, "alice's reply"), "bob" to draft("bob", thread, "bob's first"))
        // Bob's first draft is deleted with 204, and the draft he posts next must be the one he
        // reads back, while alice's draft is untouched.
        assertEquals(204, Http.call("DELETE", "$thread/draftComment", "bob").status)
        drafts["bob"] = draft("bob", thread, "bob's reply")
        assertEquals(listOf("alice's reply", "bob's reply"), drafts.keys.map { text(it, "$thread/draftComment?fields=text") })
        // Publishing sends an empty body; the comment takes its text from the draft, as the next
        // assertion shows.
        drafts.forEach { (user, id) -> ok(Http.post("$thread/comments?draftId=$id", user, "{}")) }
        assertEquals(listOf("start", "alice's reply", "bob's reply"), texts("bob", "$thread/comments"))

        val id = draft("alice", fresh, "new thread")
        // A thread holding only alice's draft is missing from bob's list, and its draftComment
        // answers bob with 404.
        assertFalse(fresh.substringAfterLast('/') in ok(Http.get("articles/$a/textMetadatas", "bob")).json.map { it["id"].asText() })
        assertEquals(404, Http.get("$fresh/draftComment", "bob").status)
        ok(Http.post("articles/$a", "admin", """{"textMetadatas":[{"id":"${thread.substringAfterLast('/')}"}]}"""))
        // The admin update above names only the first thread; publishing alice's draft in the
        // fresh thread still succeeds after it.
        ok(Http.post("$fresh/comments?draftId=$id", "alice", "{}"))
        assertEquals(listOf("new thread"), texts("bob", "$fresh/comments"))
    }

    @Test
    fun `a draft comment needs the right to comment`() {
        val a = article("Q")
        // Carol is refused a draft in Q with 403, yet reading her draft there answers 204 with no
        // content.
        assertEquals(403, Http.post("articles/$a/draftComment", "carol", """{"text":"not allowed"}""").status)
        assertEquals(204, Http.get("articles/$a/draftComment", "carol").status)
    }
}
