/*
 * Registers the article-mention message source as a Spring component. It gives the generic mention
 * source its id, ordinal and message-id prefix. It builds an ArticleMentionReason from each target
 * alone, ignoring the container. It supplies the article mention thread provider.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.article.notifications.analyzer.ArticleMentionReason
import jetbrains.youtrack.notifications.persistence.ThreadProvider
import jetbrains.youtrack.notifications.thread.AbstractMentionThreadMessageSource

import kotlinx.dnq.XdEntity

import org.springframework.stereotype.Component

@Component
class ArticleMentionThreadMessageSource : AbstractMentionThreadMessageSource() {
    companion object {
        const val ARTICLE_MENTION_ID = "Mention-Article"
        const val ARTICLE_MENTION_ID_PREFIX = "M-A-"
    }

    override val id = ARTICLE_MENTION_ID
    override val ordinal: Int = 200
    override val messageIdPrefix: String = ARTICLE_MENTION_ID_PREFIX

    override fun constructReason(xdTarget: XdEntity, xdContainer: XdEntity): Reason {
        return ArticleMentionReason(xdTarget)
    }

    /**
     * Mention targets are never reported as deleted, whatever entity is passed.
     */
    override fun isTargetDeleted(xdTarget: XdEntity) = false

    override fun getThreadProvider(): ThreadProvider = articleMentionThreadProvider

}
