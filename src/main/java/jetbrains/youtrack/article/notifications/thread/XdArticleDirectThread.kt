/*
 * Declares the abstract persistent entity for a direct notification thread about an article,
 * stored as ArticleDirectThread in the transient store. A thread may point to an article and to an
 * article comment. Both links cascade, so deleting either target deletes the thread. When an event
 * is deleted, it is only removed from the two event collections.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.notifications.persistence.XdThread
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N

abstract class XdArticleDirectThread(entity: Entity) : XdThread(entity) {
  companion object : XdNaturalEntityType<XdArticleDirectThread>("ArticleDirectThread",
    TransientStoreContainer
  )

  var article by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

  var articleComment by xdLink0_1(XdArticleComment, onTargetDelete = OnDeletePolicy.CASCADE)

  /**
   * events and readEvents are separate links to the same event type, so one event can be in both.
   */
  val events: XdMutableQuery<XdArticleRealEvent> by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)

  val readEvents: XdMutableQuery<XdArticleRealEvent> by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)
}
