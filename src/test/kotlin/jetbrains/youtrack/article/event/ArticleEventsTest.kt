/*
 * Writes articles, comments, attachments, tags, visibility, moves and drafts directly in the
 * store, each asUser call being a transaction of its own, then reads the stored events back and
 * compares them as strings made by describe. Besides values and order, the tests check event
 * authors and the created, updated and contentUpdated stamps against event timestamps. Other tests
 * cover logical delete and restore of article trees, including a child restored while its parent
 * stays deleted. The last two cover line-ending handling in comment text edits and the removal of
 * a comment's events when the comment is deleted for good.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.article.TestHost.asUser
import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.TestHost.user
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.addTag
import jetbrains.youtrack.core.persistent.logicalDeleteService
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdIssueTag
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.first
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class ArticleEventsTest {
    /**
     * Only called inside asUser blocks here, since it creates an entity and looks up the project.
     */
    private fun newArticle(summary: String, parent: XdArticle? = null) =
        XdArticle.new { this.summary = summary; project = project("P"); parentArticle = parent }

    /**
     * Takes every real event whose article is the given one, including events on its comments and
     * attachments, as the expected list shows.
     */
    private fun eventsOf(article: XdArticle) = XdArticleRealEvent.filter { it.article eq article }.toList()

    /**
     * Tags are printed by name and every other linked entity by toString; the expectations below
     * rely on groups and projects printing as their names.
     */
    private fun name(e: jetbrains.exodus.entitystore.Entity) = e.toXd<XdEntity>().let { if (it is XdIssueTag) it.name else it.toString() }

    /**
     * Property changes become "member: old -> new", link changes become "member +[added]
     * -[removed]", and any other event becomes its type and target entity type, such as "ADD
     * Article".
     */
    private fun describe(e: XdArticleEvent) = when (e.type) {
        XdEventType.MODIFY_PROPERTY -> "${e.memberName}: ${e.oldPropertyValue} -> ${e.newPropertyValue}"
        XdEventType.MODIFY_LINK -> "${e.memberName} +${e.addedLinks.map(::name)} -${e.removedLinks.map(::name)}"
        else -> "${e.type} ${e.target.type}"
    }

    @Test
    fun `article changes are stored as events in order, and the article is stamped`() {
        val id = asUser("alice") { newArticle("Draft plan").entityId }
        asUser("alice") {
            val article = XdArticle.findById(id)
            val created = eventsOf(article).single()
            assertEquals(user("alice"), created.author)
            // Creation stamps created, updated and contentUpdated all with the time of the single
            // ADD event.
            assertEquals(List(3) { created.timestamp }, listOf(article.created, article.updated, article.contentUpdated))
            assertEquals(user("alice"), article.updatedBy)
        }
        // Both edits are made by bob in one transaction and give two property events.
        asUser("bob") { XdArticle.findById(id).apply { summary = "Plan"; description = "Text" } }
        asUser("bob") {
            val article = XdArticle.findById(id)
            val edit = eventsOf(article).last()
            // The stamps follow the last event of bob's transaction, and updatedBy switches to
            // bob.
            assertEquals(List(2) { edit.timestamp }, listOf(article.updated, article.contentUpdated))
            assertEquals(user("bob"), article.updatedBy)
        }
        asUser("alice") { XdArticleComment.new("Nice", XdArticle.findById(id), user("alice")) }
        asUser("alice") {
            val article = XdArticle.findById(id)
            val file = XdArticleAttachment.new("x".byteInputStream()) { name = "f.txt"; uuid = UUID.randomUUID().toString() }
            article.attachments.add(file)
            file.article = article
        }
        asUser("alice") { XdArticle.findById(id).addTag("review") }
        asUser("alice") { XdArticle.findById(id).permittedGroup.add(XdUserGroup.query(XdUserGroup::name eq "developers").first()) }
        // numberInProject is read after the project is set but before the commit, and the
        // expectation below treats it as the old number, so the test expects the new number to
        // come at commit.
        val number = asUser("alice") { XdArticle.findById(id).run { project = project("Q"); numberInProject } }
        // The draft is only used to check that it is stamped but leaves no event.
        val draftId = asUser("alice") { XdArticleDraft.new { project = project("P"); summary = "Not yet" }.entityId }

        asUser("alice") {
            assertEquals(
                listOf(
                    "ADD Article", "summary: Draft plan -> Plan", "description: null -> Text", "ADD ArticleComment",
                    "ADD ArticleAttachment", "tags +[review] -[]", "permittedGroup +[developers] -[]",
                    // a move takes the next number of the new project
                    "numberInProject: $number -> ${XdArticle.findById(id).numberInProject}", "project +[Q] -[P]",
                    // the comment follows its article to the new project
                    "project +[Q] -[P]"
                ),
                eventsOf(XdArticle.findById(id)).map(::describe)
            )
            assertTrue(XdArticleDraft.findById(draftId).created > 0)
            // No stored event may target a draft.
            assertTrue(XdArticleEvent.all().toList().none { it.target.type == XdArticleDraft.entityType })
        }
    }

    @Test
    fun `a logically deleted article is restored with its children and its parent link`() {
        val ids = asUser("alice") {
            val root = newArticle("root")
            val middle = newArticle("middle", root)
            // Ids in tree order: root, middle (child of root), then two leaves under middle.
            listOf(root, middle, newArticle("leaf 1", middle), newArticle("leaf 2", middle)).map { it.entityId }
        }
        // Deleting the middle article takes its leaves down with it.
        asUser("alice") { logicalDeleteService.markDeleted(XdArticle.findById(ids[1])) }
        asUser("alice") {
            val (root, middle, leaf1, leaf2) = ids.map { XdArticle.findById(it) }
            assertTrue(middle.deleted && leaf1.deleted && leaf2.deleted)
            // Deleted articles no longer appear as children, so root loses middle and middle loses
            // its leaves.
            assertEquals(emptyList<XdArticle>(), root.childArticles.toList())
            assertEquals(emptyList<XdArticle>(), middle.childArticles.toList())
        }
        // Restoring the middle article also restores its leaves.
        asUser("alice") { XdArticle.findById(ids[1]).restore() }
        asUser("alice") {
            val (root, middle, leaf1, leaf2) = ids.map { XdArticle.findById(it) }
            assertFalse(middle.deleted || leaf1.deleted || leaf2.deleted)
            assertEquals(root, middle.parentArticle)
            assertEquals(setOf(leaf1, leaf2), middle.childArticles.toList().toSet())
            // The last event without a member name is the RESTORE, after the property and link
            // events.
            assertEquals(XdEventType.RESTORE, eventsOf(middle).last { it.memberName == null }.type)
        }
    }

    @Test
    fun `an article restored while its parent is deleted stays without a parent`() {
        val (parentId, childId) = asUser("alice") { newArticle("parent").let { listOf(it.entityId, newArticle("child", it).entityId) } }
        // The child is deleted first and then the parent, and the child alone is restored.
        asUser("alice") { logicalDeleteService.markDeleted(XdArticle.findById(childId)) }
        asUser("alice") { logicalDeleteService.markDeleted(XdArticle.findById(parentId)) }
        asUser("alice") { XdArticle.findById(childId).restore() }
        asUser("alice") {
            val child = XdArticle.findById(childId)
            assertFalse(child.deleted)
            assertTrue(XdArticle.findById(parentId).deleted)
            // The restored child does not point at the still-deleted parent.
            assertNull(child.parentArticle)
        }
    }

    @Test
    fun `a comment text edit is an event on the comment with the old and new text`() {
        val commentId = asUser("alice") { XdArticleComment.new("Hello\r\nworld", newArticle("commented"), user("alice")).entityId }
        asUser("bob") { XdArticleComment.findById(commentId).text = "Hello\nworld!" }
        // Alice's text differs from bob's only by line endings, and the expectation below treats
        // it as no change.
        asUser("alice") { XdArticleComment.findById(commentId).text = "Hello\r\nworld!" }
        asUser("alice") {
            val comment = XdArticleComment.findById(commentId)
            val edits = XdArticleRealEvent.all().toList().filter { it.target == comment.entity && it.memberName == "text" }
            // A single edit is stored, with the old value's \r\n already turned into \n.
            assertEquals(listOf("text: Hello\nworld -> Hello\nworld!"), edits.map(::describe))
            assertEquals(user("bob"), edits.single().author)
            // The comment's stamps match bob's edit, so alice's line-ending rewrite left them
            // alone.
            assertEquals(edits.single().timestamp, comment.updated)
            assertEquals(user("bob"), comment.updatedBy)
        }
    }

    @Test
    fun `a comment deleted for good takes its events along`() {
        val (articleId, commentId) = asUser("alice") { newArticle("short-lived").let { listOf(it.entityId, XdArticleComment.new("Bye", it, user("alice")).entityId) } }
        // delete removes the comment for good, unlike the logical delete used above.
        asUser("alice") { XdArticleComment.findById(commentId).delete() }
        // Only the article's own ADD remains; the comment's addition is gone with it.
        asUser("alice") { assertEquals(listOf("ADD Article"), eventsOf(XdArticle.findById(articleId)).map(::describe)) }
    }
}
