/*
 * Checks that the host applies each pending refactoring once at start and records it, so a later
 * start does not run it again. All three host starts use one directory, so the store survives
 * between them. The first start creates entities through the model. It then puts them into the
 * states the refactorings repair by writing properties and links straight into the persistent
 * store, and it deletes every AppliedRefactoring record. The second start must apply ten
 * refactorings in a set order and repair each state. The third must apply none and leave a later
 * raw change as it is.
 */
package jetbrains.youtrack.article

import jetbrains.exodus.entitystore.StoreTransaction
import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.embeddedAttachments
import jetbrains.youtrack.article.persistent.mentionedInArticleComments
import jetbrains.youtrack.article.persistent.mentionedInArticles
import jetbrains.youtrack.article.persistent.totalAttachmentSize
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.first
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.util.UUID

class RefactoringsTest {
    @Test
    fun `the host runs each pending refactoring once at start and records it`() {
        val dir = Files.createTempDirectory("articles-refactorings").toFile()
        // A store as an older server left it: the state each refactoring fixes, and none recorded as applied
        val ids = ownHost(dir).use { host ->
            val ids = host.asUser("alice") {
                val mentioned = XdArticle.new { summary = "mentioned"; project = project("P"); updatedBy = reporter; numberInProject = 1; description = "P-1" }
                val article = XdArticle.new { summary = "stale"; project = project("P"); updatedBy = reporter; numberInProject = 2 }
                // The attachment's content is the 5 bytes of "12345", which is the
                // totalAttachmentSize expected after the repair.
                val file = XdArticleAttachment.new("12345".byteInputStream()) { this.article = article; name = "f"; uuid = UUID.randomUUID().toString(); updated = created }
                article.attachments.add(file)
                // The comment mentions the first article by readable id, which the mention
                // refactorings must link back.
                val comment = XdArticleComment.new("see ${mentioned.idReadable}", article, article.reporter)
                XdArticleComment.new("second", article, article.reporter)
                val draft = XdArticleDraft.new { summary = "draft"; project = project("P") }
                // Entity ids outlive the transaction, so later transactions and hosts fetch the
                // same entities by them.
                listOf(mentioned, article, file, comment, draft).map { it.entityId }
            }
            // The description embeds the attachment by entity id in a markdown image link, in its
            // own transaction before the raw writes.
            host.asUser("alice") { XdArticle.findById(ids[1]).description = "![file](${ids[2]})" }
            host.store.persistentStore.executeInTransaction { txn: StoreTransaction ->
                val (mentioned, article, file, comment, draft) = ids.map { txn.getEntity(it) }
                // The article is made its own parent, and after the repair it must have none.
                mentioned.setLink("parentArticle", mentioned)
                // Seven is stored while the article has two comments, and the repair must count 2.
                article.setProperty("commentsCount", 7)
                article.setProperty("totalAttachmentSize", 0L)
                // updated is set to 1234 and contentUpdated is removed, and after the repair
                // contentUpdated must equal updated.
                article.setProperty("updated", 1234L)
                article.deleteProperty("contentUpdated")
                article.deleteProperty("numberInProject")
                // Both sides of the embedding link are removed; parsing the description must
                // restore the link to the attachment.
                article.deleteLinks("embeddedAttachments")
                file.deleteLinks("embeddedIntoDocument")
                // The comment's project is pointed at Q, while its article is in P, and the repair
                // must bring back P.
                comment.setLink("project", txn.find("Project", "shortName", "Q").first!!)
                txn.getAll("Issue").first!!.deleteLinks("mentionedInArticles")
                mentioned.deleteLinks("mentionedInArticleComments")
                draft.deleteProperty("created")
                draft.deleteProperty("updated")
                // With no AppliedRefactoring records left, the next start sees every refactoring
                // as pending.
                txn.getAll("AppliedRefactoring").forEach { it.delete() }
            }
            ids
        }
        ownHost(dir).use { host ->
            assertEquals(listOf("RefactoringFixArticleCycles", "RefactoringCreatedUpdatedArticleDraft", "RefactoringSetArticleNumberInProject",
                "RefactoringAddCommentsCount", "RefactoringAddAttachmentsSize", "RefactoringFixArticleCommentProjects", "RefactoringAddContentUpdated",
                "ParseOldArticleEmbeddedAttachmentsRefactoring", "RefactoringBidirectionalArticleMentions", "RefactoringBidirectionalArticleCommentMentions"),
                host.appliedRefactorings.map { it.substringAfterLast('.') })
            host.asUser("alice") {
                val (mentioned, article) = ids.take(2).map { XdArticle.findById(it) }
                val comment = XdArticleComment.findById(ids[3])
                assertNull(mentioned.parentArticle)
                // The mixed list compares an Int 2, a Long 5, the project's short name and a Long
                // 2, matching each property's type.
                assertEquals(listOf(2, 5L, "P", 2L), listOf(article.commentsCount, article.totalAttachmentSize, comment.project.shortName, article.numberInProject))
                assertEquals(article.updated, article.contentUpdated)
                assertEquals(listOf(ids[2]), article.embeddedAttachments.toList().map { it.entityId })
                assertEquals(listOf(mentioned), XdIssue.all().first().mentionedInArticles.toList())
                assertEquals(listOf(comment), mentioned.mentionedInArticleComments.toList())
                // The draft's removed timestamps must be set again, with updated equal to created.
                XdArticleDraft.findById(ids[4]).let { assertTrue(it.created > 0 && it.updated == it.created) }
            }
            // commentsCount is set to 9 in the raw store, against the 2 real comments, after all
            // refactorings are recorded.
            host.store.persistentStore.executeInTransaction { it.getEntity(ids[1]).setProperty("commentsCount", 9) }
        }
        ownHost(dir).use { host ->
            assertEquals(emptyList<String>(), host.appliedRefactorings)
            // No refactoring runs on this start, so commentsCount stays 9 instead of being
            // recounted to 2.
            host.asUser("alice") { assertEquals(9, XdArticle.findById(ids[1]).commentsCount) }
        }
    }
}
