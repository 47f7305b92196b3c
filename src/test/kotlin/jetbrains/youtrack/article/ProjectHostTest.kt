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
        val parent = create("Moved parent", "P")
        val child = create("Moved child", "Q", ""","parentArticle":{"id":"${parent["id"].asText()}"}""")
        assertEquals("P-A-${parent["idReadable"].asText().substringAfterLast('-').toLong() + 1}", child["idReadable"].asText())
        val last = create("Last in Q", "Q")["idReadable"].asText().substringAfterLast('-').toLong()
        post("articles/${parent["id"].asText()}", "admin", """{"project":{"shortName":"Q"}}""")
        assertEquals(listOf("Q-A-${last + 1}", "Q-A-${last + 2}"), listOf(idReadable(parent["id"].asText()), idReadable(child["id"].asText())))
    }

    @Test
    fun `an administrator clones a project with its articles and deletes it with them`() {
        val source = post("admin/projects?fields=id", "admin", """{"shortName":"S","name":"Source"}""").json["id"].asText()
        val article = create("To be cloned", "S")["id"].asText()
        assertEquals(403, post("admin/projects/$source/clone", "alice", """{"shortName":"T","name":"Target"}""").status)
        val target = post("admin/projects/$source/clone?fields=id", "admin", """{"shortName":"T","name":"Target"}""").json["id"].asText()
        assertEquals(listOf("To be cloned"), get("admin/projects/$target/articles?fields=summary", "admin").json.map { it["summary"].asText() })
        assertEquals(403, call("DELETE", "admin/projects/$source", "alice").status)
        assertEquals(204, call("DELETE", "admin/projects/$source", "admin").status)
        assertEquals(404, get("articles/$article", "admin").status)
    }
}
