/*
 * Drives the article REST API over HTTP through the Http helper, acting as several test users, and
 * checks status codes and JSON answers. It covers article CRUD, sub-article trees, tags,
 * visibility, project ordering, removed documents, view counters and recent articles. Ids are
 * taken from the JSON of each creation answer and reused in later paths and bodies.
 */
package jetbrains.youtrack.article

import jetbrains.youtrack.article.Http.call
import jetbrains.youtrack.article.Http.get
import jetbrains.youtrack.article.Http.post
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ArticlesRestTest {
    /**
     * Posts a new article whose content is built from its summary and asks for id and idReadable
     * back. extra is spliced in raw after the project field, so it must begin with a comma.
     */
    private fun create(summary: String, project: String = "P", user: String = "alice", extra: String = "") =
        post("articles?fields=id,idReadable", user, """{"summary":"$summary","content":"text of $summary","project":{"shortName":"$project"}$extra}""")

    /**
     * Reads one text field from each element of a JSON array answer.
     */
    private fun ids(answer: Http.Answer, field: String = "idReadable") = answer.json.map { it[field].asText() }

    @Test
    fun `articles are created, listed, read by readable id, updated and deleted`() {
        val first = create("Alpha").json["idReadable"].asText()
        val second = create("Beta").json["idReadable"].asText()
        assertTrue(ids(get("articles?fields=idReadable", "alice")).containsAll(listOf(first, second)))
        // Updates are sent with POST on the article path.
        post("articles/$first", "alice", """{"summary":"Alpha 2","content":"new text"}""")
        val read = get("articles/$first?fields=summary,content,reporter(login)", "alice").json
        assertEquals("Alpha 2", read["summary"].asText())
        assertEquals("new text", read["content"].asText())
        // After a 204 delete, reading by readable id gives 404. A body without a project is
        // rejected with 400, and carol may not create articles in P.
        assertEquals(204, call("DELETE", "articles/$second", "alice").status)
        assertEquals(404, get("articles/$second", "alice").status)
        assertEquals(400, post("articles", "alice", """{"summary":"no project"}""").status)
        assertEquals(403, create("Not allowed", user = "carol").status)
    }

    @Test
    fun `sub-articles are created, moved, and served as trees and sorted lists`() {
        val parent = create("Tree root").json["idReadable"].asText()
        // The word zebraleaf in the summary is the search term for the tree and sorted queries
        // below.
        val child = create("Tree zebraleaf", extra = ""","parentArticle":{"idReadable":"$parent"}""").json["idReadable"].asText()
        assertEquals(listOf(child), ids(get("articles/$parent/childArticles?fields=idReadable", "alice")))
        val other = create("Tree other").json["idReadable"].asText()
        // Re-parenting is a POST of the new parentArticle on the child.
        post("articles/$child", "alice", """{"parentArticle":{"idReadable":"$other"}}""")
        assertEquals(other, get("articles/$child/parentArticle?fields=idReadable", "alice").json["idReadable"].asText())
        // Only the child matches the query, yet both answers list its new parent other first and
        // then the child.
        val tree = post("articlesTree?fields=projectTrees(tree(idReadable))", "alice", """{"query":"zebraleaf","projectTrees":[{"project":{"shortName":"P"}}]}""")
        assertEquals(listOf(other, child), tree.json["projectTrees"][0]["tree"].map { it["idReadable"].asText() })
        val sorted = post("sortedArticles?fields=tree(idReadable)", "alice", """{"project":{"shortName":"P"},"query":"zebraleaf"}""")
        assertEquals(listOf(other, child), sorted.json["tree"].map { it["idReadable"].asText() })
        // carol asks for the parent by readable id and gets an empty array, not an error.
        val got = post("articlesGetter?fields=idReadable", "carol", """[{"idReadable":"$parent"}]""")
        assertEquals(0, got.json.size())
    }

    @Test
    fun `tags are added and removed, and a user who may not change the article is refused`() {
        val article = create("Tagged").json["idReadable"].asText()
        val tag = post("tags?fields=id", "alice", """{"name":"todo"}""").json["id"].asText()
        post("articles/$article/tags", "alice", """{"id":"$tag"}""")
        assertEquals(listOf("todo"), get("articles/$article/tags?fields=name", "alice").json.map { it["name"].asText() })
        // bob is refused with 403 when adding the tag, while alice can still remove it.
        assertEquals(403, post("articles/$article/tags", "bob", """{"id":"$tag"}""").status)
        assertEquals(204, call("DELETE", "articles/$article/tags/$tag", "alice").status)
        assertEquals(0, get("articles/$article/tags", "alice").json.size())
    }

    @Test
    fun `visibility is restricted to a group and a user and carried to children`() {
        val parent = create("Restricted").json["idReadable"].asText()
        val child = create("Restricted child", extra = ""","parentArticle":{"idReadable":"$parent"}""").json["idReadable"].asText()
        // applyToChildren=true carries the group and user restriction down to the child, whose
        // visibility is read back below; the ${'$'} escape writes a literal dollar sign for the
        // $type key.
        post("articles/$parent?applyToChildren=true", "alice",
            """{"visibility":{"${'$'}type":"LimitedVisibility","permittedGroups":[{"name":"developers"}],"permittedUsers":[{"login":"carol"}]}}""")
        val visibility = get("articles/$child?fields=visibility(permittedGroups(name),permittedUsers(login))", "alice").json["visibility"]
        assertEquals("developers", visibility["permittedGroups"][0]["name"].asText())
        assertEquals("carol", visibility["permittedUsers"][0]["login"].asText())
        // bob gets 404 for the restricted parent.
        assertEquals(404, get("articles/$parent", "bob").status)
        val options = get("articles/$parent/visibilityOptions?fields=recommendedGroups(name)", "alice").json
        // Only reviewers is expected among the recommended groups for this article.
        assertEquals(listOf("reviewers"), options["recommendedGroups"].map { it["name"].asText() })
    }

    @Test
    fun `a project's top articles are listed and put in a new order`() {
        // Finds project Q's id in the admin project list; first throws if Q is missing.
        val project = get("admin/projects?fields=id,shortName", "alice").json.first { it["shortName"].asText() == "Q" }["id"].asText()
        val a = create("Q first", "Q").json["idReadable"].asText()
        val b = create("Q second", "Q").json["idReadable"].asText()
        assertTrue(ids(get("admin/projects/$project/articles?fields=idReadable", "alice")).containsAll(listOf(a, b)))
        // The PUT order sets ordinals by position in the array: b gets 0 and a gets 1.
        val ordered = call("PUT", "admin/projects/$project/articles?fields=idReadable,ordinal", "alice", """[{"idReadable":"$b"},{"idReadable":"$a"}]""")
        assertEquals(0, ordered.json.first { it["idReadable"].asText() == b }["ordinal"].asInt())
        assertEquals(1, ordered.json.first { it["idReadable"].asText() == a }["ordinal"].asInt())
        assertEquals(403, call("PUT", "admin/projects/$project/articles", "carol", "[]").status)
    }

    @Test
    fun `removed articles are listed, removed for good as listed and restored by an admin only`() {
        // Creates two articles and deletes both through the API, keeping each creation answer for
        // its id and idReadable.
        val (created, gone) = listOf("To restore", "To remove").map { create(it).json.also { a -> call("DELETE", "articles/${a["idReadable"].asText()}", "alice") } }
        // With remove true and all false, only the listed document is removed for good, so it
        // drops out of the removed list while the other one stays.
        post("removedDocuments", "admin", """{"all":false,"remove":true,"documents":[{"${'$'}type":"Article","id":"${gone["id"].asText()}"}]}""")
        val removed = ids(get("removedDocuments?fields=idReadable", "admin"))
        assertEquals(listOf(true, false), listOf(created, gone).map { removed.contains(it["idReadable"].asText()) })
        assertEquals(403, get("removedDocuments", "alice").status)
        // A post without remove restores the listed document, which alice can then read with 200.
        post("removedDocuments", "admin", """{"documents":[{"${'$'}type":"Article","id":"${created["id"].asText()}"}]}""")
        assertEquals(200, get("articles/${created["idReadable"].asText()}", "alice").status)
    }

    @Test
    fun `views of two kinds are logged and counted per kind for an editor`() {
        val article = create("Viewed").json["idReadable"].asText()
        // Only the first view gives a viewerType; both views are accepted.
        val view = post("articleViews?fields=viewType(name),article(idReadable)", "alice",
            """{"article":{"idReadable":"$article"},"viewType":{"name":"INTERNAL"},"viewerType":"web"}""").json
        assertEquals("INTERNAL", view["viewType"]["name"].asText())
        assertEquals(200, post("articleViews", "alice", """{"article":{"idReadable":"$article"},"viewType":{"name":"EXTERNAL"}}""").status)
        // alice may log views but not list them.
        assertEquals(403, get("articleViews", "alice").status)
        val counters = get("articles/$article?fields=counters(viewType(name),count)", "alice").json["counters"]
        // Each kind is counted once for alice. bob's answer has no counters field at all, so the
        // JSON lookup yields null.
        assertEquals(mapOf("INTERNAL" to 1, "EXTERNAL" to 1), counters.associate { it["viewType"]["name"].asText() to it["count"].asInt() })
        assertEquals(null, get("articles/$article?fields=counters(count)", "bob").json["counters"])
    }

    @Test
    fun `recent articles are visited, pinned and listed pinned first`() {
        val first = create("Recent one").json["id"].asText()
        val second = create("Recent two").json["id"].asText()
        // bob visits first, then visits and pins second; the list must start with the pinned
        // second, ahead of first.
        post("users/me/recent/articles", "bob", """{"id":"$first"}""")
        post("users/me/recent/articles", "bob", """{"id":"$second","pinned":true}""")
        assertEquals(listOf(second, first), ids(get("users/me/recent/articles?fields=id", "bob"), "id").take(2))
    }
}
