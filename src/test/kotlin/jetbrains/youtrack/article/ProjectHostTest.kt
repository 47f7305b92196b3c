/*
 * Checks how articles and projects interact through the REST API as admin. One test moves an
 * article with its child between projects and checks that both take the next free numbers in the
 * target project. The other clones a project with its articles and then deletes the source
 * project, with permission checks for a non-admin. The create helper returns the whole JSON
 * answer, and extra fields are added after the project field.
 */
package jetbrains.youtrack.article

import jetbrains.youtrack.article.Http.call
import jetbrains.youtrack.article.Http.get
import jetbrains.youtrack.article.Http.post
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ProjectHostTest {
    private fun create(summary: String, project: String, extra: String = "") =
        post("articles?fields=id,idReadable", "admin", """{"summary":"$summary","project":{"shortName":"$project"}$extra}""").json

    private fun idReadable(id: String) = get("articles/$id?fields=idReadable", "admin").json["idReadable"].asText()

    @Test
    fun `an article moved to another project takes the next numbers there, and so does its child`() {
        listOf("X", "Y").forEach { post("admin/projects", "admin", """{"shortName":"$it","name":"$it"}""") }
        // The filler takes the first number in Y, so later moves into Y start above it.
        create("Filler", "Y")
        val parent = create("Moved parent", "X")["id"].asText()
        // The child is posted in Y but gets a readable id in X, the project of its parent.
        val child = create("Moved child", "Y", ""","parentArticle":{"id":"$parent"}""")
        assertEquals("X-A-2", child["idReadable"].asText())
        // Moves the parent and returns the parent's and the child's readable ids as read
        // afterwards.
        fun move(to: String) = post("articles/$parent", "admin", """{"project":{"shortName":"$to"}}""").let { listOf(idReadable(parent), idReadable(child["id"].asText())) }
        // The filler holds Y-A-1, so the parent becomes Y-A-2 and the child, moved with it,
        // becomes Y-A-3.
        assertEquals(listOf("Y-A-2", "Y-A-3"), move("Y"))
        create("Filler", "X")
        assertEquals(listOf("X-A-2", "X-A-3"), move("X"))
    }

    @Test
    fun `an administrator clones a project with its articles and deletes it with them`() {
        val source = post("admin/projects?fields=id", "admin", """{"shortName":"S","name":"Source"}""").json["id"].asText()
        val article = create("To be cloned", "S")["id"].asText()
        // Alice is refused the clone with 403 before the admin's clone succeeds.
        assertEquals(403, post("admin/projects/$source/clone", "alice", """{"shortName":"T","name":"Target"}""").status)
        val target = post("admin/projects/$source/clone?fields=id", "admin", """{"shortName":"T","name":"Target"}""").json["id"].asText()
        assertEquals(listOf("To be cloned"), get("admin/projects/$target/articles?fields=summary", "admin").json.map { it["summary"].asText() })
        assertEquals(403, call("DELETE", "admin/projects/$source", "alice").status)
        // Deleting the source answers 204, and its article must then answer 404.
        assertEquals(204, call("DELETE", "admin/projects/$source", "admin").status)
        assertEquals(404, get("articles/$article", "admin").status)
    }
}
