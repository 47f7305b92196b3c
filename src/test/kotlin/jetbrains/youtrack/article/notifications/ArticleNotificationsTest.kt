/*
 * Tests article notifications on the shared TestHost. Each test acts as a user through asUser,
 * then calls runOnce on the NotificationTimer bean, which turns pending changes into outbox mails
 * and inbox threads. The tests then inspect those results. mails reads outbox files, keeps those
 * carrying the "title=…," marker, and groups them by the first word after "To: ". digest builds
 * one scenario shared by several tests: watchers, a retitle, an attachment, a mention and a
 * reaction. The restart test stops the shared timer, runs its own hosts on a temporary directory,
 * and afterwards points the static store and context back at the shared host.
 */
package jetbrains.youtrack.article.notifications

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import example.ExampleHost
import example.NotificationTimer
import jetbrains.youtrack.article.TestHost
import jetbrains.youtrack.article.TestHost.asUser
import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.TestHost.user
import jetbrains.youtrack.article.notifications.analyzer.ArticleMentionReason
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.core.persistent.XdReaction
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.revert
import jetbrains.youtrack.core.security.setLoggedInUser
import jetbrains.youtrack.notifications.durability.DurabilityLifecycle
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.File
import java.nio.file.Files
import java.util.UUID

class ArticleNotificationsTest {
    /**
     * A getter rather than a stored value, so every use asks the shared host's context for the
     * bean again.
     */
    private val timer get() = TestHost.host.context.getBean(NotificationTimer::class.java)

    /** The mails in [outbox] about the article titled [title], by recipient. */
    private fun mails(title: String, outbox: String = TestHost.host.settings.outbox) = File(outbox).listFiles().orEmpty()
        .map { it.readText() }.filter { "title=$title," in it }.groupBy { it.lines().first { l -> l.startsWith("To: ") }.split(" ")[1] }

    /**
     * Returns only the id; callers open a fresh asUser transaction and look the article up again
     * with findById.
     */
    private fun newArticle(title: String) = asUser("alice") { XdArticle.new { summary = title; project = project("P") }.xdId }

    /**
     * Alice writes an article that bob, carol (who may not read it) and she watch; she retitles it, attaches a file and
     * comments, mentioning admin; then bob reacts to her comment. Returns the ids of the article and the comment.
     */
    private fun digest(title: String): Pair<String, String> {
        // The draft title differs from the final one so that the digest shows the rename as "…
        // draft -> …".
        val id = newArticle("$title draft")
        // Processes the creation before anyone watches, so the creation does not become part of
        // the digest checked later.
        timer.runOnce()
        // carol watches although she may not read the article; the digest test expects no mail for
        // her.
        listOf("bob", "carol", "alice").forEach { asUser(it) { XdArticle.findById(id).watch() } }
        val commentId = asUser("alice") {
            val article = XdArticle.findById(id).apply { summary = title }
            // The attachment and the article are linked on both sides at 59 and 60.
            val file = XdArticleAttachment.new("x".byteInputStream()) { name = "plan.txt"; uuid = UUID.randomUUID().toString() }
            article.attachments.add(file)
            file.article = article
            // The comment mentions admin; its id is returned out of the transaction for the reason
            // checks.
            XdArticleComment.new("Looks good, @admin?", article, user("alice")).xdId
        }
        // This second run sends the retitle, attachment, comment and mention together. The
        // reaction comes after it and needs a third run, at 65, to reach alice as the comment's
        // author.
        timer.runOnce()
        asUser("bob") { XdArticleComment.findById(commentId).reactions.add(XdReaction.new { reaction = "thumbs-up"; author = user("bob") }) }
        timer.runOnce()
        return id to commentId
    }

    @Test
    fun `watching is on until unwatched, with one subscription per user, and a watcher gets the digests`() {
        val (first, second) = listOf(newArticle("Watched plan"), newArticle("Other plan"))
        timer.runOnce()
        asUser("bob") {
            val article = XdArticle.findById(first)
            // bob has not watched the article yet, although alice created it.
            assertFalse(article.isWatched())
            article.watch()
            XdArticle.findById(second).watch()
            assertTrue(article.isWatched())
            article.unwatch()
            assertFalse(article.isWatched())
            // Counts every subscription owned by bob across both articles after two watches and
            // one unwatch.
            assertEquals(1, XdArticleSubscription.query(XdArticleSubscription::owner eq user("bob")).size())
        }
        // This change happens while bob does not watch and is processed before he watches again.
        asUser("alice") { XdArticle.findById(first).description = "Unwatched change" }
        timer.runOnce()
        asUser("bob") { XdArticle.findById(first).watch() }
        asUser("alice") { XdArticle.findById(first).description = "Watched change" }
        timer.runOnce()
        // bob receives a single mail, and its "before" value is the unwatched change. So the first
        // change sent him nothing, but the second change is still reported against that earlier
        // value.
        assertTrue(mails("Watched plan").getValue("bob").single().contains(": Unwatched change -> Watched change"))
    }

    @Test
    fun `a digest tells watchers who may read, the mentioned user and the comment's author, not the editor`() {
        val (_, commentId) = digest("Digest plan")
        val mails = mails("Digest plan")
        // carol is missing because she may not read the article. alice gets mail only for bob's
        // reaction to her comment, not for her own edits.
        assertEquals(setOf("bob", "admin", "alice"), mails.keys)
        val toBob = mails.getValue("bob").single()
        assertTrue("From: alice" in toBob && "Header: Commented" in toBob && "Reason: watching" in toBob, toBob)
        assertTrue("Digest plan draft -> Digest plan" in toBob && "Attachment: +plan.txt" in toBob && "Comment: Looks good, @admin?" in toBob, toBob)
        assertTrue("Reason: mentioned in $commentId" in mails.getValue("admin").single())
        assertTrue(mails.getValue("alice").single().let { "From: bob" in it && "Reason: reaction to $commentId" in it })
    }

    @Test
    fun `the inbox has a thread of the watched article, of the mention and of the reaction`() {
        val (id, commentId) = digest("Threaded plan")
        asUser("alice") {
            val article = XdArticle.findById(id)
            // Runs inside alice's transaction so the article entity can be compared with each
            // thread's container.
            fun thread(login: String) = timer.delivery.inbox(user(login)).single { it.container == article }
            with(thread("bob")) { assertEquals("Subscription-Article", source); assertTrue(messageId.startsWith("S-A-")) }
            with(thread("admin")) {
                // The mention thread targets the comment rather than the article.
                assertEquals(listOf("Mention-Article", commentId), listOf(source, target?.xdId))
                assertTrue(messageId.startsWith("M-A-") && reasons.single() is ArticleMentionReason)
            }
            // The reaction thread also targets the comment and counts one event.
            with(thread("alice")) { assertEquals(listOf("Reaction-Article", commentId, 1), listOf(source, target?.xdId, events)) }
        }
    }

    @Test
    fun `a watcher's thread keeps the star reason of a mention and of a plain change`() {
        val (mentioned, changed) = newArticle("Mentioned watched plan") to newArticle("Changed watched plan")
        timer.runOnce()
        asUser("bob") { listOf(mentioned, changed).forEach { XdArticle.findById(it).watch() } }
        asUser("alice") {
            XdArticleComment.new("hey @bob", XdArticle.findById(mentioned), user("alice"))
            XdArticle.findById(changed).description = "Changed"
        }
        timer.runOnce()
        asUser("bob") {
            // Picks bob's subscription thread for the given article by its container id.
            fun reasons(id: String) = timer.delivery.inbox(user("bob")).single { it.source == "Subscription-Article" && it.container.xdId == id }.reasons
            // The cast fails the test if any reason is not a ReasonStub. Both the mention and the
            // plain change must leave only the "tag" type.
            listOf(mentioned, changed).forEach { assertEquals(listOf("tag"), reasons(it).map { r -> (r as ReasonStub).type }.distinct()) }
        }
    }

    @Test
    fun `every later mail to a user about an article answers the first, with its JSON export beside`() {
        val id = newArticle("Replied plan")
        timer.runOnce()
        // Each comment is followed by its own run, so bob gets two separate mails.
        listOf("alice" to "First for @bob", "admin" to "Second for @bob").forEach { (author, text) ->
            asUser(author) { XdArticleComment.new(text, XdArticle.findById(id), user(author)) }
            timer.runOnce()
        }
        val files = File(TestHost.host.settings.outbox).listFiles()!!.filter { it.name.startsWith("bob-") && "title=Replied plan," in it.readText() }
        // false sorts before true, so the mail without In-Reply-To becomes first and the reply
        // second.
        val (first, second) = files.map { it.readText() }.sortedBy { "In-Reply-To" in it }
        // The first line of the first mail is its Message-ID header; the reply must point to that
        // id.
        assertTrue("In-Reply-To: ${first.lines().first().removePrefix("Message-ID: ")}" in second, second)
        // Every mail file needs a .json file of the same base name in the same directory.
        assertTrue(files.all { File(it.parent, it.nameWithoutExtension + ".json").exists() })
    }

    @Test
    fun `an article deleted for good takes its inbox threads along`() {
        val (id, commentId) = digest("Deleted plan")
        asUser("alice") { XdArticle.findById(id).delete() }
        asUser("alice") {
            // Ids are compared instead of entities because the article has been deleted.
            assertTrue(listOf("bob", "admin", "alice").flatMap { timer.delivery.inbox(user(it)) }.none { it.target?.xdId == commentId || it.container.xdId == id })
        }
    }

    @Test
    fun `pending analysis and unsent notifications survive a restart of the host`() {
        // A private data directory and outbox keep this host's store and mails apart from the
        // shared host's.
        val dir = Files.createTempDirectory("articles-restart").toFile()
        val settings = TestHost.host.settings.copy(dataDir = File(dir, "data").path, outbox = File(dir, "outbox").path)
        // A local version of asUser bound to the given host's store; it always clears the
        // logged-in user, even when the block throws.
        fun <T> ExampleHost.asUser(login: String, block: () -> T): T {
            setLoggedInUser(user(login))
            try { return store.transactional { block() } } finally { setLoggedInUser(null) }
        }
        timer.stop() // the shared host's timer would work on the store of the host that is open last
        try {
            // The first host processes the creation, then takes two changes. The
            // DurabilityLifecycle beans run between those changes, and the host closes without
            // sending either of them.
            ExampleHost(settings).start(serve = false).use { host ->
                val id = host.asUser("alice") { XdArticle.new { summary = "Restart plan"; project = project("P") }.xdId }
                host.context.getBean(NotificationTimer::class.java).runOnce()
                host.asUser("bob") { XdArticle.findById(id).watch() }
                host.asUser("alice") { XdArticle.findById(id).description = "One" }
                host.context.getBeansOfType(DurabilityLifecycle::class.java).values.forEach { it.run() }
                host.asUser("admin") { XdArticle.findById(id).description = "Two" }
            }
            // Nothing may be sent before the restart.
            assertEquals(emptyMap<String, List<String>>(), mails("Restart plan", settings.outbox))
            // A second host on the same settings runs the timer once. bob must then get two mails
            // from the changes made before the restart.
            ExampleHost(settings).start(serve = false).use { it.context.getBean(NotificationTimer::class.java).runOnce() }
            assertEquals(2, mails("Restart plan", settings.outbox)["bob"]?.size)
        } finally {
            // Points the static store and service context back at the shared host and restarts its
            // timer for the tests that follow.
            StaticStoreContainer.store = TestHost.host.store
            ServiceLocator.context = TestHost.host.context
            timer.start()
            dir.deleteRecursively()
        }
    }

    @Test
    fun `article notifications are exported as JSON with their reason, article and change`() {
        digest("Exported plan")
        // exportJson returns JSON text, which is parsed with Jackson to walk its fields.
        val items = jacksonObjectMapper().readTree(timer.delivery.exportJson(TestHost.host.store.transactional { user("bob") }))
        val metadata = items.single { it["metadata"]["article"]["title"].asText() == "Exported plan" }["metadata"]
        // The metadata must carry the article type, the Commented header, Star as the first reason
        // tag, and lastNotification false.
        assertEquals(listOf("article", "Commented", "Star", "false"),
            listOf(metadata["type"], metadata["header"], metadata["reason"]["tags"][0], metadata["lastNotification"]).map { it.asText() })
        val attachment = metadata["change"]["events"].single { it["name"].asText() == "Attachment" }["added"].single()
        assertEquals(listOf("attachment", "plan.txt"), listOf(attachment["type"].asText(), attachment["name"].asText()))
        // The attachment URL must begin with /api/files/, then the attachment's entityId and a
        // query string.
        assertTrue(attachment["url"].asText().startsWith("/api/files/${attachment["entityId"].asText()}?"))
    }

    @Test
    fun `the digest preview shows a sample article with comments and leaves nothing behind`() {
        val admin = TestHost.host.store.transactional { user("admin") }
        // Builds the articleDigest preview for admin from sample data named by localizer keys.
        val text = timer.delivery.preview("articleDigest", admin)
        val title = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_title")
        assertTrue("title=$title," in text, text)
        assertTrue("Comment: ${localizer.localizedMsg("DigestArticleNotificationCase.Test_article_comment_reply_text")}" in text, text)
        // The sample article and its onboarding.pdf attachment must no longer be in the store
        // after the preview.
        TestHost.host.store.transactional {
            assertEquals(emptyList<XdArticle>(), XdArticle.filter { it.summary eq title }.toList())
            assertEquals(emptyList<XdArticleAttachment>(), XdArticleAttachment.filter { it.name eq "onboarding.pdf" }.toList())
        }
    }

    @Test
    fun `a stored notification without its article is not the article extension's`() {
        val extension = TestHost.host.context.getBean(ArticleUserNotificationExtension::class.java)
        asUser("alice") {
            // A notification with the article digest case id but no article attached.
            val notification = XdUserNotification.new { recipient = user("alice"); caseId = "articleDigest" }
            assertFalse(extension.isApplicable(notification))
            assertThrows<IllegalArgumentException> { extension.readEvents(notification) }
            revert()
        }
    }
}
