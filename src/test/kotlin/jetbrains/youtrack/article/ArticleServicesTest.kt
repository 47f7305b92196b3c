/*
 * Checks the services built around articles: statistics, relevant users, visible comments, script
 * extension properties, the pinned-comment limit, two-way mention links and the rewrite of
 * mentioned ids after a project move, the JMX restore bean, and project cloning and deletion. As
 * in the model tests, each step runs in its own asUser block, and only entity ids are carried
 * between blocks.
 */
package jetbrains.youtrack.article

import jetbrains.charisma.statistics.statisticsService
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreListener
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.youtrack.api.scripts.extensionProperties
import jetbrains.youtrack.api.service.commentsService
import jetbrains.youtrack.article.TestHost.asUser
import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.TestHost.user
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.articles
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.mentionedInArticleComments
import jetbrains.youtrack.article.persistent.mentionedInArticles
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.articleNumberProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.listeners.projectDeleteService
import jetbrains.youtrack.project.projectCloneService
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.listeners.PinnedCommentsRestrictionsHandler.Companion.ALLOWED_PINNED_COMMENTS_NUMBER
import jetbrains.youtrack.persistent.relevantUsersService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.first
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.lang.management.ManagementFactory
import java.util.UUID
import javax.management.ObjectName

class ArticleServicesTest {
    /**
     * numberInProject is taken from articleNumberProvider for the same project, so each new
     * article is numbered as it is created.
     */
    private fun newArticle(summary: String, text: String? = null, projectName: String = "P") = XdArticle.new {
        this.summary = summary
        description = text
        project = project(projectName)
        updatedBy = reporter
        numberInProject = articleNumberProvider.next(project(projectName))
    }

    /**
     * Comments get a fixed, nonzero created value of 1.
     */
    private fun comment(article: XdArticle, author: String, text: String) = XdArticleComment.new(text, article, user(author)) { created = 1 }

    @Test
    fun `statistics count the articles`() {
        asUser("alice") { newArticle("counted") }
        // Compares the count reported under Article and articlesCount with the size of all
        // articles in the store; getValue throws if either key is missing.
        asUser("alice") { assertEquals(XdArticle.all().size(), statisticsService.collect().getValue("Article").getValue("articlesCount")) }
    }

    @Test
    fun `relevant users are the owner, the editor and the commenters who may read the article`() {
        val id = asUser("alice") { newArticle("relevant").also { comment(it, "bob", "hi"); comment(it, "carol", "hello") }.entityId }
        // alice owns the article, and bob and carol both commented, yet only alice and bob are
        // expected, in that order, so carol is dropped by the read check.
        asUser("alice") { assertEquals(listOf("alice", "bob"), relevantUsersService.relevantUsers(XdArticle.findById(id)).map { it.login }) }
    }

    @Test
    fun `visible comments of a document leave out those the user may not read`() {
        val id = asUser("alice") {
            // The second comment is restricted to alice alone, so bob sees only the open one while
            // alice sees both; for the first issue in the store, bob must get an empty list.
            newArticle("visible").also { comment(it, "alice", "open"); comment(it, "alice", "secret").permittedUser.add(user("alice")) }.entityId
        }
        asUser("bob") { assertEquals(listOf("open"), commentsService.visibleComments(XdArticle.findById(id)).map { (it as XdArticleComment).text }) }
        asUser("alice") { assertEquals(2, commentsService.visibleComments(XdArticle.findById(id)).size) }
        asUser("bob") { assertTrue(commentsService.visibleComments(XdIssue.all().first()).isEmpty()) }
    }

    @Test
    fun `scripts read the extension properties of articles and text metadata`() {
        val id = asUser("alice") { newArticle("extended").also { comment(it, "bob", "first") }.entityId }
        asUser("alice") {
            val article = XdArticle.findById(id)
            // Script extension properties come back as queries, so each is cast to XdQuery before
            // it is read; a new article has no attachments and no tags.
            assertEquals(listOf("first"), (extensionProperties.get(article, "comments") as XdQuery<*>).toList().map { (it as XdArticleComment).text })
            assertEquals(0, (extensionProperties.get(article, "attachments") as XdQuery<*>).size())
            assertEquals(0, (extensionProperties.get(article, "tags") as XdQuery<*>).size())
            // Text metadata needs a parent and a uuid. actionChain reads as null, and the metadata
            // is deleted again in the same block.
            val metadata = XdTextMetadata.new { parent = article; uuid = UUID.randomUUID().toString() }
            assertNull(extensionProperties.get(metadata, "actionChain"))
            metadata.delete()
        }
    }

    @Test
    fun `pinning more comments than allowed is refused`() {
        // Creates one comment more than ALLOWED_PINNED_COMMENTS_NUMBER, so one stays unpinned for
        // the call that must fail.
        val id = asUser("alice") { newArticle("pins").also { a -> repeat(ALLOWED_PINNED_COMMENTS_NUMBER + 1) { comment(a, "alice", "c$it") } }.entityId }
        // Pins the first count comments that are not pinned yet, each call in its own asUser
        // block.
        fun pin(count: Int) = asUser("alice") { XdArticle.findById(id).comments.toList().filter { !it.isPinned }.take(count).forEach { it.isPinned = true } }
        pin(ALLOWED_PINNED_COMMENTS_NUMBER)
        val error = assertThrows<ConstraintsValidationException> { pin(1) }
        assertEquals("An article can have at most $ALLOWED_PINNED_COMMENTS_NUMBER pinned comments", error.message)
    }

    @Test
    fun `mentions are stored both ways, and a move to another project rewrites the old id in the texts`() {
        val (targetId, sourceId) = asUser("alice") {
            val target = newArticle("target")
            // The description mentions user bob, issue P-1 and the target article; the comment
            // below mentions carol and the target again.
            val source = newArticle("source", "Ask @bob about P-1 and ${target.idReadable}.")
            comment(source, "alice", "@carol, see ${target.idReadable}")
            target.entityId to source.entityId
        }
        asUser("alice") {
            val (target, source) = listOf(targetId, sourceId).map { XdArticle.findById(it) }
            val comment = source.comments.first()
            // P-1 must resolve to the first issue in the store, as the mention assertions expect.
            val issue = XdIssue.all().first()
            assertEquals(listOf("bob"), source.mentionedUsers.logins())
            assertEquals(listOf(issue), source.mentionedIssues.toList())
            assertEquals(listOf(target), source.mentionedArticles.toList())
            assertEquals(listOf(source), issue.mentionedInArticles.toList())
            assertEquals(listOf(source), target.mentionedInArticles.toList())
            assertEquals(listOf("carol"), comment.mentionedUsers.logins())
            assertEquals(listOf(comment), target.mentionedInArticleComments.toList())
            // Moving the target to Q changes its readable id; the texts that mention it are
            // checked for the new id only after this block.
            target.project = project("Q")
        }
        val newId = asUser("alice") { XdArticle.findById(targetId).idReadable }
        // Polls every 50 ms for up to 10 s until the source description holds the new id, because
        // the rewrite may not have finished when the moving block returns. Once the deadline
        // passes, the loop simply ends and the assertions below report the outcome.
        val deadline = System.currentTimeMillis() + 10_000
        while (asUser("alice") { XdArticle.findById(sourceId).description?.contains(newId) != true } && System.currentTimeMillis() < deadline) Thread.sleep(50)
        asUser("alice") {
            val source = XdArticle.findById(sourceId)
            assertEquals("Ask @bob about P-1 and $newId.", source.description)
            assertEquals("@carol, see $newId", source.comments.first().text)
            assertEquals(listOf(XdArticle.findById(targetId)), source.mentionedArticles.toList())
            // Deleting the comment must also drop the reverse mention link on the target, which is
            // checked in the next block.
            source.comments.first().delete()
        }
        asUser("alice") { assertEquals(0, XdArticle.findById(targetId).mentionedInArticleComments.size()) }
    }

    @Test
    fun `the JMX bean lists deleted articles and restores one by its entity id`() {
        // The article is soft-deleted in the same block that creates it.
        val id = asUser("alice") { newArticle("removed by mistake").also { it.markDeleted() }.entityId }
        val server = ManagementFactory.getPlatformMBeanServer()
        val bean = ObjectName("jetbrains.youtrack:type=Articles")
        // Calls listDeletedArticles with a single int argument of 0 and splits the text answer
        // into lines. One line is expected to read P- followed by the entity's local id and the
        // summary.
        val listed = (server.invoke(bean, "listDeletedArticles", arrayOf(0), arrayOf("int")) as String).lines()
        assertTrue("P-${id.localId} removed by mistake" in listed, listed.toString())
        // restoreArticle takes the entity id as a string and answers with a text message, also for
        // an id that matches no article.
        assertEquals("Article $id restored", server.invoke(bean, "restoreArticle", arrayOf(id.toString()), arrayOf("java.lang.String")))
        asUser("alice") { assertFalse(XdArticle.findById(id).deleted) }
        assertEquals("Can't find article 999-999", server.invoke(bean, "restoreArticle", arrayOf("999-999"), arrayOf("java.lang.String")))
    }

    @Test
    fun `a project clone copies the readable articles with their attachments, and a project delete removes articles and drafts`() {
        // The host's change events stamp who last updated a new article; the events are not part of this test.
        val stamp = object : TransientStoreListener {
            // Copies the reporter link into updatedBy for each changed Article entity that has
            // none, before constraints are checked.
            override fun beforeConstraints(changes: List<TransientEntityChange>) = changes.map { it.transientEntity }
                .filter { it.type == "Article" && it.getLink("updatedBy") == null }.forEach { it.setLink("updatedBy", it.getLink("reporter")) }
        }
        // Registered on the host store for the create and clone steps only, and removed before the
        // delete step.
        TestHost.host.store.listeners.add(stamp)
        asUser("alice") {
            newArticle("with a file").also { a -> a.attachments.add(XdArticleAttachment.new("content".byteInputStream()) { article = a; name = "f.txt" }) }
            XdProject.new { shortName = "C"; name = "Clone" }
        }
        // Created by admin and restricted to bob, so alice, who runs the clone, cannot read it and
        // it must not be copied.
        asUser("admin") { newArticle("hidden").permittedUser.add(user("bob")) }
        asUser("alice") { projectCloneService.clone(project("P"), project("C")) }
        asUser("alice") {
            val clones = project("C").articles.toList()
            assertTrue("with a file" in clones.map { it.summary } && "hidden" !in clones.map { it.summary })
            val file = clones.single { it.summary == "with a file" }.attachments.toList().single()
            // The copy keeps both the file name and the stored content.
            assertEquals("f.txt" to "content", file.name to file.content!!.reader().readText())
            // One draft in C, so the delete must remove exactly one draft.
            XdArticleDraft.new { project = project("C") }
        }
        TestHost.host.store.listeners.remove(stamp)
        // Counts taken before the delete: all articles, all drafts, and the articles of C.
        // Afterwards, articles must drop by C's count and drafts by one.
        val before = asUser("admin") { Triple(XdArticle.all().size(), XdArticleDraft.all().size(), project("C").articles.size()) }
        asUser("admin") { projectDeleteService.delete(project("C")) }
        asUser("admin") {
            assertTrue(XdProject.all().toList().none { it.shortName == "C" })
            assertEquals(before.first - before.third to before.second - 1, XdArticle.all().size() to XdArticleDraft.all().size())
        }
    }

    /**
     * Logins in query order, used for the list comparisons.
     */
    private fun XdQuery<XdUser>.logins() = toList().map { it.login }
}
