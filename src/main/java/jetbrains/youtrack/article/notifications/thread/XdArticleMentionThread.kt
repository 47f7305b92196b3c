/*
 * Declares the article mention thread entity type, which adds no fields to XdArticleDirectThread.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdNaturalEntityType

class XdArticleMentionThread(entity: Entity) : XdArticleDirectThread(entity) {
    /**
     * Registers the type under the entity name "ArticleMentionThread" within
     * TransientStoreContainer.
     */
    companion object : XdNaturalEntityType<XdArticleMentionThread>("ArticleMentionThread", TransientStoreContainer)
}
