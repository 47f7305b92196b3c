/*
 * Defines the abstract base for article events kept in the transient store, each bound to exactly
 * one article through a required link that also acts as its container.
 */
package jetbrains.youtrack.article.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

abstract class XdArticleEvent(entity: Entity) : XdAbstractEvent(entity) {
    companion object : XdNaturalEntityType<XdArticleEvent>(TransientStoreContainer) {
        private val ARTICLE_CONTAINER_LINK_NAME: String = linkToTarget(XdArticle)
    }

    /**
     * CASCADE deletes an article's events when the article itself is deleted; the link name comes
     * from linkToTarget and is reused by getContainerLink.
     */
    val article by xdLink1(XdArticle, ARTICLE_CONTAINER_LINK_NAME, onTargetDelete = OnDeletePolicy.CASCADE)

    override fun getContainer(): XdEntity {
        return this.article
    }

    override fun getContainerLink(): String {
        return ARTICLE_CONTAINER_LINK_NAME
    }
}
