/*
 * Checks that a host's timer job removes deleted articles last updated before the retention window
 * and leaves other deleted documents in place. The job period and retention are set as system
 * properties, and then an own host is started on a fresh temporary directory. One transaction as
 * alice creates the data. The test then polls the article summaries until "old" is gone or ten
 * seconds pass, and compares what is left.
 */
package jetbrains.youtrack.article

import jetbrains.youtrack.article.TestHost.project
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdBaseArticle
import kotlinx.dnq.query.toList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.nio.file.Files

class CleanupTest {
    @Test
    fun `the host's timer removes deleted articles past the retention and keeps newer ones`() {
        // The properties are set before ownHost starts the host; a 200 ms period lets the job run
        // many times within the 10 s wait.
        System.setProperty("host.jobPeriodMillis", "200")
        System.setProperty("host.retentionMillis", "60000")
        ownHost(Files.createTempDirectory("articles-cleanup").toFile()).use { host ->
            fun article(summary: String, age: Long) = XdArticle.new {
                this.summary = summary
                project = project("P")
                updatedBy = reporter
                // The update time lies `age` ms in the past: 120 000 ms is past the 60 000 ms
                // retention, and 1 000 ms is not.
                updated = System.currentTimeMillis() - age
                deleted = true
            }
            host.asUser("alice") {
                article("old", 120_000)
                article("recent", 1_000)
                XdArticleDraft.new { summary = "deleted draft"; deleted = true }
            }
            fun summaries() = host.asUser("alice") { XdBaseArticle.all().toList().map { it.summary }.sortedBy { it } }
            val deadline = System.currentTimeMillis() + 10_000
            // Each summaries call opens its own transaction, so every poll sees the job's
            // committed removals; the loop also stops at the deadline so that the assertion below
            // reports a failure.
            while ("old" in summaries() && System.currentTimeMillis() < deadline) Thread.sleep(100)
            // The summaries are sorted, so store order does not matter; a deleted draft with no
            // update time set is expected to survive.
            assertEquals(listOf("deleted draft", "recent"), summaries())
        }
    }
}
