/*
 * Registers the article-reaction message source as a Spring component. It gives the generic
 * reaction source its id, ordinal and message-id prefix, and points it at the article reaction
 * thread provider.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.notifications.persistence.ThreadProvider
import jetbrains.youtrack.notifications.thread.AbstractReactionThreadMessageSource

import kotlinx.dnq.XdEntity

import org.springframework.stereotype.Component

@Component
class ArticleReactionThreadMessageSource : AbstractReactionThreadMessageSource() {
    companion object {
        const val ARTICLE_REACTION_ID = "Reaction-Article"
        const val ARTICLE_REACTION_ID_PREFIX = "R-A-"
    }

    override val id = ARTICLE_REACTION_ID
    override val ordinal: Int = 201
    override val messageIdPrefix: String = ARTICLE_REACTION_ID_PREFIX

    /**
     * Reaction targets are never reported as deleted, whatever entity is passed.
     */
    override fun isTargetDeleted(xdTarget: XdEntity) = false

    override fun getThreadProvider(): ThreadProvider = articleReactionThreadProvider

}
