/*
 * Builds an article's history by writing to the store directly through TestHost.asUser, one
 * transaction per change, and reads it back over the activities REST endpoints as alice or bob. A
 * few tests also call the comment add event source and the add-comment multiplier directly. Each
 * activity item is reduced by describe to "Category removed -> added", so every expectation is a
 * list of short strings. change sleeps 2 ms inside each transaction so that successive changes get
 * later times, and the ordering and paging checks depend on that order.
 */
package jetbrains.youtrack.article.event

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.article.TestHost
import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.TestHost.user
import jetbrains.youtrack.article.event.multiplier.AddArticleCommentEventMultiplier
import jetbrains.youtrack.article.event.source.ArticleCommentAddEventSource
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.addTag
import jetbrains.youtrack.core.persistent.XdReaction
import jetbrains.youtrack.core.persistent.logicalDeleteService
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

class ArticleActivitiesTest {
    /** Each change in a transaction of its own, a moment after the one before. */
    private fun <T> change(login: String, block: () -> T): T = TestHost.asUser(login) { Thread.sleep(2); block() }

    /**
     * Uses a bare HttpURLConnection with the X-User header and asserts the status before reading.
     * For 400 and above it reads errorStream, because inputStream throws on error codes. The body
     * is parsed as JSON in both cases.
     */
    private fun get(login: String, path: String, status: Int = 200): JsonNode {
        val connection = URL("http://127.0.0.1:${TestHost.host.settings.port}/api/$path").openConnection() as HttpURLConnection
        connection.setRequestProperty("X-User", login)
        assertEquals(status, connection.responseCode)
        return jacksonObjectMapper().readTree(if (status < 400) connection.inputStream else connection.errorStream)
    }

    /**
     * Renders a value for describe. Null and JSON null become "-", and arrays are rendered item by
     * item inside brackets, joined by commas. An object shows the first of shortName, name,
     * reaction or text that it has, and firstNotNullOf throws if it has none of them. For example,
     * [{"name":"developers"}] becomes "[developers]".
     */
    private fun show(n: JsonNode?): String = when {
        n == null || n.isNull -> "-"
        n.isArray -> n.joinToString(",", "[", "]") { show(it) }
        n.isObject -> listOf("shortName", "name", "reaction", "text").firstNotNullOf { n[it]?.asText() }
        else -> n.asText()
    }

    /**
     * For example, category ArticleSummaryCategory with removed "Draft plan" and added "Plan"
     * becomes "Summary Draft plan -> Plan".
     */
    private fun describe(items: JsonNode) =
        items.map { "${it["category"]["id"].asText().removePrefix("Article").removeSuffix("Category")} ${show(it["removed"])} -> ${show(it["added"])}" }

    /**
     * Requests exactly the keys that show looks for in removed and added values.
     */
    private val itemFields = "fields=category(id),removed(shortName,name,reaction,text),added(shortName,name,reaction,text)"

    /**
     * Returns the id rather than the entity so that later transactions can look the article up
     * again.
     */
    private fun newArticle(description: String? = null) = change("alice") {
        XdArticle.new { summary = "Draft plan"; this.description = description; project = project("P") }.xdId
    }

    @Test
    fun `each change of an article is an activity of its category with old and new values, in order, also page by page`() {
        val id = newArticle()
        change("alice") { XdArticle.findById(id).summary = "Plan" }
        change("alice") { XdArticle.findById(id).description = "Text" }
        // The comment is written by bob, while every other change here is made by alice.
        change("bob") { XdArticleComment.new("Nice", XdArticle.findById(id), user("bob")) }
        // The attachment is linked from both sides, in the article's list and in its article
        // field.
        change("alice") {
            val article = XdArticle.findById(id)
            val file = XdArticleAttachment.new("x".byteInputStream()) { name = "f.txt"; uuid = UUID.randomUUID().toString() }
            article.attachments.add(file)
            file.article = article
        }
        change("alice") { XdArticle.findById(id).addTag("review") }
        change("alice") { XdArticle.findById(id).permittedGroup.add(XdUserGroup.query(XdUserGroup::name eq "developers").first()) }
        change("alice") { XdArticle.findById(id).project = project("Q") }
        change("alice") { logicalDeleteService.markDeleted(XdArticle.findById(id)) }
        change("alice") { XdArticle.findById(id).restore() }

        // One expected entry per change above, in the same order, starting with the creation.
        val all = listOf(
            "Created - -> -", "Summary Draft plan -> Plan", "Description - -> Text", "Comments [] -> [Nice]",
            "Attachments [] -> [f.txt]", "Tags [] -> [review]", "Visibility [] -> [developers]", "Project P -> Q",
            "Deleted - -> -", "Restored - -> -"
        )
        assertEquals(all, describe(get("alice", "articles/$id/activities?$itemFields")))

        // Nests itemFields under activities, with removePrefix dropping the leading "fields=", and
        // adds the paging fields.
        val pageFields = "fields=activities(${itemFields.removePrefix("fields=")}),afterCursor,hasBefore,hasAfter"
        // The first page holds four items; \$ escapes the dollar sign in the Kotlin string.
        val first = get("alice", "articles/$id/activitiesPage?\$top=4&$pageFields")
        assertEquals(all.take(4), describe(first["activities"]))
        // Continuing from afterCursor without $top must return the remaining six items.
        val rest = get("alice", "articles/$id/activitiesPage?cursor=${first["afterCursor"].asText()}&$pageFields")
        assertEquals(all.drop(4), describe(rest["activities"]))
        // The first page has nothing before it and more after it, while the second has items
        // before it and none after.
        assertEquals(listOf(false, true, true, false), listOf(first, rest).flatMap { listOf(it["hasBefore"].asBoolean(), it["hasAfter"].asBoolean()) })
        // reverse=true gives newest first, and the categories filter keeps only summary and
        // project changes. With $top=2 that yields the project move followed by the summary edit.
        val newest = get("alice", "articles/$id/activitiesPage?reverse=true&\$top=2&categories=ArticleSummaryCategory,ArticleProjectCategory&$pageFields")
        assertEquals(listOf("Project P -> Q", "Summary Draft plan -> Plan"), describe(newest["activities"]))
    }

    @Test
    fun `a description change comes as a trimmed diff around the first change`() {
        // The text runs w0 to w99 joined by spaces, 389 characters in all: 10 two-character words,
        // 90 three-character words and 99 spaces.
        val words = (0 until 100).map { "w$it" }
        val id = newArticle(words.joinToString(" "))
        // Only w50 is replaced, so the first difference lies in the middle of the text.
        change("alice") { XdArticle.findById(id).description = words.map { if (it == "w50") "changed" else it }.joinToString(" ") }

        val item = get("alice", "articles/$id/activities?trimDiff=true&categories=ArticleDescriptionCategory&fields=removed,added,pseudo").single()
        assertEquals("ArticleTrimmedDiffActivityItem", item["\$type"].asText())
        assertTrue(item["pseudo"].asBoolean())
        val (removed, added) = listOf("removed", "added").map { item[it].asText() }
        // Both sides start two words before the change and are cut to 150 to 170 characters, well
        // short of the 389-character full text.
        assertTrue(removed.startsWith("w48 w49 w50 w51 ") && removed.length in 150..170, removed)
        assertTrue(added.startsWith("w48 w49 changed w51 ") && added.length in 150..170, added)
    }

    @Test
    fun `the page of a comment shows its addition, its text edits and its reactions, and no other comment`() {
        val id = newArticle()
        val commentId = change("alice") { XdArticleComment.new("Hello", XdArticle.findById(id), user("alice")).xdId }
        change("bob") { XdArticleComment.findById(commentId).text = "Hello!" }
        change("bob") { XdArticleComment.findById(commentId).reactions.add(XdReaction.new { reaction = "thumbs-up"; author = user("bob") }) }
        // This article-level change must not appear on the comment's page.
        change("alice") { XdArticle.findById(id).summary = "Plan" }

        val page = get("alice", "articles/$id/comments/$commentId/activitiesPage?fields=activities(${itemFields.removePrefix("fields=")})")
        // The addition shows the comment's current text, "Hello!", while the text edit keeps the
        // old and new values.
        assertEquals(listOf("Comments [] -> [Hello!]", "CommentText Hello -> Hello!", "CommentReaction [] -> [thumbs-up]"), describe(page["activities"]))
        // Bob now has a comment of his own on the same article.
        change("bob") { XdArticleComment.new("Hi", XdArticle.findById(id), user("bob")) }
        TestHost.asUser("alice") {
            val selector = EventSelector(XdArticle.findById(id).entity, XdArticleComment.findById(commentId).entity, user("bob").entity)
            // With a selector built from the article, the first comment and bob, the add source
            // must return nothing, so bob's new comment is not reported.
            assertEquals(emptyList<Event>(), TestHost.host.context.getBean(ArticleCommentAddEventSource::class.java).events(selector, false).toList())
        }
    }

    @Test
    fun `a comment the caller may not read is left out`() {
        val id = newArticle()
        change("alice") {
            // The comment is readable only by the developers group.
            XdArticleComment.new("Internal", XdArticle.findById(id), user("alice")).permittedGroup.add(XdUserGroup.query(XdUserGroup::name eq "developers").first())
        }
        assertEquals(listOf("Created - -> -", "Comments [] -> [Internal]"), describe(get("alice", "articles/$id/activities?$itemFields")))
        // Bob sees only the creation of the article, with no trace of the hidden comment.
        assertEquals(listOf("Created - -> -"), describe(get("bob", "articles/$id/activities?$itemFields")))
    }

    @Test
    fun `a bad cursor and an unknown activity are refused`() {
        val id = newArticle()
        // A cursor of the wrong form is refused with 400, and the message quotes the cursor back.
        assertEquals("Bad cursor 12", get("alice", "articles/$id/activitiesPage?cursor=12", 400)["error_description"].asText())
        get("alice", "articles/$id/activitiesPage?activityId=1-1.0-0", 404)
    }

    @Test
    fun `an added comment is replayed as its addition and the text it was written with`() {
        // newArticle runs its own transaction before this one starts, so the comment is attached
        // to an already committed article.
        val commentId = change("alice") { XdArticleComment.new("First words", XdArticle.findById(newArticle()), user("alice")).xdId }
        change("bob") { XdArticleComment.findById(commentId).text = "Later words" }
        TestHost.asUser("alice") {
            val comment = XdArticleComment.findById(commentId)
            // Exactly one ADD real event must target the comment.
            val added = XdArticleRealEvent.all().toList().single { it.target == comment.entity && it.type == XdEventType.ADD }
            val events = AddArticleCommentEventMultiplier().multiply(added, false)
            // Replaying the addition yields the ADD and then a property change carrying the text
            // as first written, not the later edit.
            assertEquals(listOf(XdEventType.ADD to null, XdEventType.MODIFY_PROPERTY to "First words"), events.map { it.type to it.newPropertyValue })
        }
    }
}
