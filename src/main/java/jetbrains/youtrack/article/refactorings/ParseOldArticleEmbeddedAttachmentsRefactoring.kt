/*
 * Re-parses the markup of existing non-deleted articles that have attachments, and of their
 * comments, and passes the mentioned entities to the mentions listeners. It runs as a recurring
 * user job. initCursor starts at zero, and each doAction call skips cursor matching articles,
 * handles up to batchSize of them as root, and returns the advanced cursor for the next run.
 * processArticle sends the description and every non-blank comment text through processMentions,
 * which extracts entities with the markup renderer and calls the listener's postprocessMentions.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.charisma.service.userService
import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.youtrack.api.application.ruleEngineDisabled
import jetbrains.youtrack.api.application.runWith
import jetbrains.youtrack.api.events.eventIssueListenerDisabled
import jetbrains.youtrack.api.service.markupRenderFactory
import jetbrains.youtrack.api.workflow.configuration.workflowIssueListenerDisabled
import jetbrains.youtrack.article.listener.ArticleCommentMentionsListener
import jetbrains.youtrack.article.listener.ArticleMentionsListener
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.persistent.issueUpdateDisabled
import jetbrains.youtrack.persistent.mention.AbstractMentionsListener
import jetbrains.youtrack.refactoring.UserJobRecursiveRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.take
import mu.KLogging

class ParseOldArticleEmbeddedAttachmentsRefactoring : UserJobRecursiveRefactoring() {
    companion object : KLogging()

    override val keyNameInitialDelay = "jetbrains.youtrack.article.refactorings.ParseOldArticleEmbeddedAttachmentsRefactoring.InitialDelay"
    override val keyNameRecursiveDelay =
        "jetbrains.youtrack.article.refactorings.ParseOldArticleEmbeddedAttachmentsRefactoring.RecursiveDelay"
    override val keyNameBatchSize = "jetbrains.youtrack.article.refactorings.ParseOldArticleEmbeddedAttachmentsRefactoring.BatchSize"

    /**
     * Each text is parsed on its own, so the listener receives one collection of mentioned
     * entities per text, in the same order as texts.
     */
    private fun <T: XdEntity> processMentions(entity: T, texts: List<String>, listener: AbstractMentionsListener<T>) where T : XdMentionsProvider {
        val mentions = texts.map { markupRenderFactory.createBuilder().getMentionedEntities(it) }
        listener.postprocessMentions(entity, mentions)
    }

    fun processArticle(article: XdArticle) {
        // A null description is skipped, but an empty or blank one is still parsed, unlike the
        // comment texts below.
        article.description?.let { processMentions(article, listOf(it), ArticleMentionsListener(article)) }
        // Each comment gets its own ArticleCommentMentionsListener bound to that comment, and null
        // or blank texts are skipped.
        for (comment in article.comments.asSequence()) {
            comment.text?.let {
                if (!it.isBlank()) {
                    processMentions(comment, listOf(it), ArticleCommentMentionsListener(comment))
                }
            }
        }
    }

    /**
     * The cursor is an offset into the filtered article query, not an entity id, so zero starts at
     * the first matching article.
     */
    override fun initCursor(): Long = 0L

    override fun doAction(cursor: Long, batchSize: Long): Long {
        var newCursor = cursor
        // Listeners, workflows and rules stay off while old content is re-parsed
        runWith(issueUpdateDisabled, workflowIssueListenerDisabled, eventIssueListenerDisabled, ruleEngineDisabled) {
            val rootUser = userService.root
            try {
                // Root becomes the temporary server principal for the whole batch, and the finally
                // block unsets it even if processing throws.
                principalManager.setTemporaryServerPrincipal(rootUser)
                transactional {
                    // This set is keyed by each article's local entity id and blocks the same
                    // article from being handled twice within one call. It starts empty on every
                    // doAction, so it does not carry over between runs.
                    val processed = LongHashSet()
                    XdArticle.all()
                        .filter { (it.deleted eq false) and (it.attachments.isNotEmpty()) }
                        .drop(cursor.toInt())
                        .take(batchSize.toInt())
                        .processInBatches("processed %d articles", 1000) { article ->
                            if (!processed.contains(article.entity.id.localId)) {
                                processed.add(article.entity.id.localId)
                                processArticle(article)
                                // The cursor moves only for articles actually processed. For
                                // example, cursor 200 with 50 articles handled returns 250 as the
                                // next offset.
                                newCursor += 1
                            }
                        }
                }
            } finally {
                principalManager.unsetTemporaryServerPrincipal()
            }
        }
        // If no article matched, the returned value equals the incoming cursor.
        return newCursor
    }
}
