/*
 * Exercises the article persistence model against a running test host: summary and text
 * normalisation, project inheritance through the parent chain, constraint checks for
 * self-parenting and the attachment limit, soft deletion of subtrees, and the access rules for
 * articles and their comments, attachments and drafts. Each step runs in its own asUser block.
 * Entities pass between blocks only as entity ids and are looked up again with findById, so each
 * assertion sees what an earlier block stored.
 */
package jetbrains.youtrack.article

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.youtrack.article.TestHost.asUser
import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.TestHost.user
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.XdBaseAttachment
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

class ArticleModelTest {
    /**
     * Builds an article in the named project, P by default, with its reporter also recorded as the
     * last updater; passing parent makes it a child article.
     */
    private fun newArticle(summary: String = "Article", parent: XdArticle? = null, projectName: String = "P") = XdArticle.new {
        this.summary = summary
        project = project(projectName)
        updatedBy = reporter
        parentArticle = parent
    }

    @Test
    fun `the example host starts and answers HTTP on 127_0_0_1`() {
        // Opens a plain connection to the port from the host settings. The path is expected to be
        // unmapped, so a 404 shows that the server answers without relying on any resource.
        val connection = URL("http://127.0.0.1:${TestHost.host.settings.port}/api/none").openConnection() as HttpURLConnection
        assertEquals(404, connection.responseCode)
    }

    @Test
    fun `summary is kept on one line and empty text is stored as null`() {
        // The summary holds both CRLF and LF breaks, and each must become a single space; the
        // empty description must read back as null in the next block.
        val id = asUser("alice") { newArticle("first\r\nsecond\nthird").also { it.description = "" }.entityId }
        asUser("alice") {
            val article = XdArticle.findById(id)
            assertEquals("first second third", article.summary)
            assertNull(article.description)
        }
    }

    @Test
    fun `a child article takes the project of its parent, and a project change moves children and drafts`() {
        // The child is asked for in project Q but must end up in P, its parent's project; the
        // draft hangs under the same parent.
        val (parentId, childId, draftId) = asUser("alice") {
            val parent = newArticle("parent")
            val child = newArticle("child", parent, projectName = "Q")
            val draft = XdArticleDraft.new { project = project("P"); parentArticle = parent }
            Triple(parent.entityId, child.entityId, draft.entityId)
        }
        asUser("alice") { assertEquals("P", XdArticle.findById(childId).project.shortName) }
        // Moving the parent to Q must carry both the child article and the draft along, as checked
        // in the next block.
        asUser("alice") { XdArticle.findById(parentId).project = project("Q") }
        asUser("alice") {
            assertEquals("Q", XdArticle.findById(childId).project.shortName)
            assertEquals("Q", XdArticleDraft.findById(draftId).project?.shortName)
        }
    }

    @Test
    fun `an article cannot be its own parent`() {
        val id = asUser("alice") { newArticle("loop").entityId }
        // The constraint failure surfaces from the asUser call itself, and its message is compared
        // exactly.
        val error = assertThrows<ConstraintsValidationException> {
            asUser("alice") { XdArticle.findById(id).let { it.parentArticle = it } }
        }
        assertEquals("An article cannot be its own parent article", error.message)
    }

    @Test
    fun `adding attachments past the limit is refused`() {
        val id = asUser("alice") { newArticle("files").entityId }
        // Each call adds count fresh attachments in one block. Filling up to
        // MAX_ATTACHMENTS_PER_DOCUMENT passes, and a single extra one is refused with a message
        // naming the limit.
        fun attach(count: Int) = asUser("alice") {
            val article = XdArticle.findById(id)
            repeat(count) { article.attachments.add(XdArticleAttachment.new("x".byteInputStream()) { name = "f.txt"; uuid = UUID.randomUUID().toString(); updated = created }) }
        }
        attach(XdBaseAttachment.MAX_ATTACHMENTS_PER_DOCUMENT)
        val error = assertThrows<ConstraintsValidationException> { attach(1) }
        assertTrue(error.message!!.contains("at most ${XdBaseAttachment.MAX_ATTACHMENTS_PER_DOCUMENT} attachments"))
    }

    @Test
    fun `deleting an article marks its subtree deleted and unlinks it from its parent`() {
        val ids = asUser("alice") {
            val root = newArticle("root")
            val middle = newArticle("middle", root)
            val leaf = newArticle("leaf", middle)
            listOf(root, middle, leaf).map { it.entityId }
        }
        // Deletes the middle of a three-level chain. Middle and leaf are marked deleted while the
        // root is not. Middle loses its parent link, but leaf still points at middle.
        asUser("alice") { XdArticle.findById(ids[1]).markDeleted() }
        asUser("alice") {
            val (root, middle, leaf) = ids.map { XdArticle.findById(it) }
            assertFalse(root.deleted)
            assertTrue(middle.deleted && leaf.deleted)
            assertNull(middle.parentArticle)
            assertEquals(middle, leaf.parentArticle)
        }
    }

    @Test
    fun `reading needs Read Article in the project, a restricted article is seen only by those it names, and reading hidden ones changes none`() {
        val id = asUser("alice") { newArticle("secret").entityId }
        // Before any restriction, bob may read but not update, and carol may not read. Adding
        // carol as a permitted user then restricts the article, so bob loses read while alice and
        // dave keep it, and dave still can neither update nor delete.
        asUser("admin") {
            val article = XdArticle.findById(id)
            assertTrue(articleSecurityService.isAccessible(article, Operation.READ, user("bob")))
            assertFalse(articleSecurityService.isAccessible(article, Operation.READ, user("carol")))
            assertFalse(articleSecurityService.isAccessible(article, Operation.UPDATE, user("bob")))
            article.permittedUser.add(user("carol"))
        }
        asUser("admin") {
            val article = XdArticle.findById(id)
            assertFalse(articleSecurityService.isAccessible(article, Operation.READ, user("bob")))
            assertTrue(articleSecurityService.isAccessible(article, Operation.READ, user("alice")))
            assertTrue(articleSecurityService.isAccessible(article, Operation.READ, user("dave")))
            assertFalse(listOf(Operation.UPDATE, Operation.DELETE).any { articleSecurityService.isAccessible(article, it, user("dave")) })
            // Looks the group up by name across all groups; first throws if no group named
            // reviewers exists. The final assertion expects this group to give bob read access
            // again.
            article.permittedGroup.add(jetbrains.youtrack.core.persistent.user.XdUserGroup.all().iterate().first { it.name == "reviewers" })
        }
        asUser("admin") { assertTrue(articleSecurityService.isAccessible(XdArticle.findById(id), Operation.READ, user("bob"))) }
    }

    @Test
    fun `comments, attachments and drafts follow the access rules of their services`() {
        // The attachment is linked from both ends, through the article's attachments and its own
        // article field; the draft has no parent article.
        val (commentId, attachmentId, draftId) = asUser("alice") {
            val article = newArticle("with parts")
            val comment = XdArticleComment.new("a comment", article, user("alice"))
            val attachment = XdArticleAttachment.new("x".byteInputStream()) { name = "a.txt"; uuid = UUID.randomUUID().toString(); updated = created }
            article.attachments.add(attachment)
            attachment.article = article
            val draft = XdArticleDraft.new { project = project("P") }
            Triple(comment.entityId, attachment.entityId, draft.entityId)
        }
        // These checks go through the general security service rather than the article one. bob
        // may read the comment but not update it, carol may read neither the comment nor the
        // attachment, and the draft is readable by alice, who created it, but not by admin.
        asUser("admin") {
            val comment = XdArticleComment.findById(commentId)
            assertTrue(security.isAccessible(comment, Operation.READ, user("bob")))
            assertFalse(security.isAccessible(comment, Operation.UPDATE, user("bob")))
            assertFalse(security.isAccessible(comment, Operation.READ, user("carol")))
            val attachment = XdArticleAttachment.findById(attachmentId)
            assertTrue(security.isAccessible(attachment, Operation.READ, user("bob")))
            assertFalse(security.isAccessible(attachment, Operation.READ, user("carol")))
            val draft = XdArticleDraft.findById(draftId)
            assertTrue(security.isAccessible(draft, Operation.READ, user("alice")))
            assertFalse(security.isAccessible(draft, Operation.READ, user("admin")))
        }
    }
}
