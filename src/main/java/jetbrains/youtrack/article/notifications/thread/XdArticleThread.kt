/*
 * Defines an XdThread subclass tied to at most one article and holding two independent sets of
 * article events.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.notifications.persistence.XdThread
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N

class XdArticleThread(entity: Entity) : XdThread(entity) {
    /**
     * CASCADE deletes this thread when its linked article is deleted.
     */
    var article by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)
    val articleEvents by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)
    /**
     * Same event type as articleEvents but a separate link; CLEAR only removes a deleted event
     * from the set.
     */
    val articleReadEvents by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)

    companion object : XdNaturalEntityType<XdArticleThread>("ArticleThread", TransientStoreContainer)
}
