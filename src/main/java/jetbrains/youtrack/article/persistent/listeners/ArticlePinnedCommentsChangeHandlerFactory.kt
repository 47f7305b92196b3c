/*
 * Supplies the pinned-comment restriction handler. An entity that is an XdArticleComment gets one
 * new ArticlePinnedCommentsRestrictionsHandler wrapping it, and any other entity gets an empty
 * list, so no handler.
 */
package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.api.workflow.configuration.ChangeHandlersFactory
import jetbrains.youtrack.api.workflow.configuration.EntityChangeHandler
import jetbrains.youtrack.article.persistent.XdArticleComment
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticlePinnedCommentsChangeHandlerFactory: ChangeHandlersFactory {
    override fun create(entity: XdEntity): Iterable<EntityChangeHandler<*>> =
            (entity as? XdArticleComment)?.let {
                listOf(ArticlePinnedCommentsRestrictionsHandler(it))
            } ?: emptyList()
}
