package jetbrains.youtrack.article

import jetbrains.charisma.executor.userJobs
import jetbrains.charisma.persistent.mentionedInService
import jetbrains.charisma.service.articlesMentionPlugin
import jetbrains.youtrack.article.TestHost.asUser
import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.job.XdArticleProjectChangeMentionsUserJob
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.first
import kotlinx.dnq.util.findById
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test

class MentionedInTest {
    private fun article(summary: String, text: String? = null) =
        XdArticle.new { this.summary = summary; description = text; project = project("P"); updatedBy = reporter }

    @Test
    fun `where an issue or article is mentioned, the articles a document mentions, and an article's user jobs`() {
        val targetId = asUser("alice") { article("Mentioned").entityId }
        val sourceId = asUser("alice") {
            val target = XdArticle.findById(targetId)
            XdArticleComment.new("about ${target.idReadable}", target, target.reporter)
            article("Source", "see ${target.idReadable} and ${XdIssue.all().first().idReadable}").entityId
        }
        asUser("alice") {
            val target = XdArticle.findById(targetId)
            val source = XdArticle.findById(sourceId)
            assertEquals(listOf("Source"), mentionedInService.load(XdIssue.all().first()).map { (it.document as Article).summary })
            val inArticle = mentionedInService.load(target)
            assertEquals(listOf("Source", "Mentioned"), inArticle.map { (it.document as Article).summary })
            assertNotNull(inArticle[1].comment)
            assertEquals(listOf(target.xdId), articlesMentionPlugin.getMentionedArticles(source).map { it.id })
            XdArticleProjectChangeMentionsUserJob.new { article = source; oldId = "P-A-0" }
        }
        asUser("alice") { assertEquals(listOf("P-A-0"), userJobs.of(XdArticle.findById(sourceId)).map { (it as XdArticleProjectChangeMentionsUserJob).oldId }) }
    }
}
