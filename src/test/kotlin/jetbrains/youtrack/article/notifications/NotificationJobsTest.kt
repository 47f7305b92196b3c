/*
 * Tests who gets article notifications on the shared TestHost: watching through the REST hasStar
 * field, mentions limited to users who may read, and a last mail to someone who loses access.
 * newArticle creates the article as alice and runs the timer once, so each test's own changes are
 * processed apart from the creation. Restricting an article or comment to the developers group is
 * how each test takes readers away. mails reads only the .txt files of the outbox.
 */
package jetbrains.youtrack.article.notifications

import example.NotificationTimer
import jetbrains.youtrack.article.Http
import jetbrains.youtrack.article.TestHost
import jetbrains.youtrack.article.TestHost.asUser
import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.TestHost.user
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.query
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class NotificationJobsTest {
    private val timer get() = TestHost.host.context.getBean(NotificationTimer::class.java)

    /** The mails in the outbox about the article titled [title], by recipient. */
    private fun mails(title: String) = File(TestHost.host.settings.outbox).listFiles().orEmpty().filter { it.name.endsWith(".txt") }
        .map { it.readText() }.filter { "title=$title," in it }.groupBy { it.lines().first { l -> l.startsWith("To: ") }.split(" ")[1] }

    private fun newArticle(title: String) = asUser("alice") { XdArticle.new { summary = title; project = project("P") }.xdId }.also { timer.runOnce() }

    /**
     * Queries the store, so it is only called inside asUser blocks.
     */
    private fun developers() = XdUserGroup.query(XdUserGroup::name eq "developers").first()

    @Test
    fun `a reader watches an article through hasStar and gets a digest of another's change`() {
        val id = newArticle("Starred plan")
        // bob may set hasStar on alice's article and reads it back as true, while alice sees
        // false, so the flag is per user.
        assertEquals(200, Http.post("articles/$id?fields=hasStar", "bob", """{"hasStar":true}""").status)
        assertEquals(true, Http.get("articles/$id?fields=hasStar", "bob").json["hasStar"].asBoolean())
        assertEquals(false, Http.get("articles/$id?fields=hasStar", "alice").json["hasStar"].asBoolean())
        // Combining hasStar with a summary change is refused, so bob may star but not edit.
        assertEquals(403, Http.post("articles/$id", "bob", """{"hasStar":true,"summary":"Taken"}""").status)
        asUser("alice") { XdArticle.findById(id).description = "Starred change" }
        timer.runOnce()
        // Only the watcher bob gets mail; alice, who made the change, does not.
        assertEquals(setOf("bob"), mails("Starred plan").keys)
    }

    @Test
    fun `a mention reaches only users who may read the comment and its article`() {
        val (id, closed) = newArticle("Mentioning plan") to newArticle("Closed mentioning plan")
        asUser("alice") { XdArticle.findById(closed).permittedGroup.add(developers()) }
        timer.runOnce()
        asUser("alice") {
            val article = XdArticle.findById(id)
            // carol and admin are both mentioned, but only admin gets mail.
            XdArticleComment.new("Ask @carol and @admin", article, user("alice"))
            // This comment is limited to developers, and bob gets nothing from it or from the
            // closed article.
            XdArticleComment.new("Only for us, @bob", article, user("alice")).permittedGroup.add(developers())
            XdArticleComment.new("Ask @bob", XdArticle.findById(closed), user("alice"))
        }
        timer.runOnce()
        assertEquals(setOf("admin"), mails("Mentioning plan").keys)
        assertEquals(emptySet<String>(), mails("Closed mentioning plan").keys)
    }

    @Test
    fun `a watcher or a user mentioned who loses access gets a last mail showing the article as it was, and one who keeps it not`() {
        val (watched, mentioned) = newArticle("Open plan") to newArticle("Open talk")
        asUser("bob") { XdArticle.findById(watched).watch() }
        // The retitle and the restriction happen in one transaction. The mail is still found under
        // the old title, so it shows the article as it was.
        asUser("alice") { XdArticle.findById(watched).apply { summary = "Closed plan"; permittedGroup.add(developers()) } }
        asUser("alice") { XdArticle.findById(mentioned).apply { description = "Over to @bob"; permittedGroup.add(developers()) } }
        timer.runOnce()
        // Both the watcher and the mentioned user get exactly one mail, and each says it is the
        // last.
        listOf("Open plan", "Open talk").map { mails(it).getValue("bob").single() }.forEach { assertTrue("This is the last notification" in it, it) }
        val kept = newArticle("Kept plan")
        asUser("bob") { XdArticle.findById(kept).watch() }
        // bob still gets a mail after the article is limited to reviewers, which means he kept
        // access, so the last-mail notice must be absent.
        asUser("alice") { XdArticle.findById(kept).permittedGroup.add(XdUserGroup.query(XdUserGroup::name eq "reviewers").first()) }
        timer.runOnce()
        assertFalse("This is the last notification" in mails("Kept plan").getValue("bob").single())
    }
}
