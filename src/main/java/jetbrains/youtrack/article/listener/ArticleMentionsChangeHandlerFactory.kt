/*
 * Hands a mentions listener to each article entity that is not removed; any other entity, or a
 * removed article, gets an empty handler list.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.api.workflow.configuration.ChangeHandlersFactory
import jetbrains.youtrack.api.workflow.configuration.EntityChangeHandler
import jetbrains.youtrack.article.persistent.XdBaseArticle
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticleMentionsChangeHandlerFactory : ChangeHandlersFactory {
  override fun create(entity: XdEntity): Iterable<EntityChangeHandler<*>> {
    // Removed articles are skipped here, so no mention listener is created for them.
    if (entity is XdBaseArticle && !entity.isRemoved) {
      return listOf(ArticleMentionsListener(entity))
    }
    return emptyList()
  }
}
