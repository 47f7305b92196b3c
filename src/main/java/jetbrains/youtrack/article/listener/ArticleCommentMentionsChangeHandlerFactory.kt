/*
 * Gives a mentions listener to each article comment that is not removed. Every other entity gets
 * an empty handler list.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.api.workflow.configuration.ChangeHandlersFactory
import jetbrains.youtrack.api.workflow.configuration.EntityChangeHandler
import jetbrains.youtrack.article.persistent.XdArticleComment
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticleCommentMentionsChangeHandlerFactory : ChangeHandlersFactory {
    override fun create(entity: XdEntity): Iterable<EntityChangeHandler<*>> {
        // A removed comment gets no handler here, so its mentions are not reprocessed through this
        // factory.
        if (entity is XdArticleComment && !entity.isRemoved) {
            return listOf(ArticleCommentMentionsListener(entity))
        }
        return emptyList()
    }
}
