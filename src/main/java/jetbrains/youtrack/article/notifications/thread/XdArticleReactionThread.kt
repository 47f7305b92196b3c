/*
 * Declares the article reaction thread entity type, which adds no fields to XdArticleDirectThread.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdNaturalEntityType

class XdArticleReactionThread(entity: Entity) : XdArticleDirectThread(entity) {
    /**
     * Registers the type under the entity name "ArticleReactionThread" within
     * TransientStoreContainer.
     */
    companion object : XdNaturalEntityType<XdArticleReactionThread>("ArticleReactionThread", TransientStoreContainer)
}
