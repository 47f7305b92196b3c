/*
 * Stores and reads each recipient's notification threads for articles. Each thread is linked to
 * its article, and the provider tracks which article events were sent and which were read.
 * queryThread finds a recipient's thread, writeContainer and readContainer set and get the
 * article, and the events and readEvents extensions reach the thread's event links. The reasons an
 * event reached a user are stored as a link on the event, and getReasonLinkName builds a separate
 * link name for each user. writeReasons, readReasons and clearReasons all use that name. A user's
 * last-notified timestamp only ever moves forward.
 */
package jetbrains.youtrack.article.notifications.thread

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import com.jetbrains.teamsys.dnq.database.getThreadSessionOrThrow
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.event.category.articleCreatedCategory
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.notifications.XdArticleSubscription
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.notifications.analyzer.TagReason
import jetbrains.youtrack.notifications.persistence.AbstractSubscriptionThreadProvider
import jetbrains.youtrack.notifications.persistence.XdThread
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component
import kotlin.math.max

@Component
class ArticleThreadProvider : AbstractSubscriptionThreadProvider<XdArticleThread, XdArticleRealEvent>() {
  override val containerEntityType = XdArticle.entityType
  override val threadEntityType = XdArticleThread
  override val eventEntityType = XdArticleRealEvent

  /**
   * Matches threads whose article is the given container and whose recipient is the given user.
   */
  override fun queryThread(recipient: XdUser, container: XdEntity): XdQuery<XdArticleThread> {
    return XdArticleThread.query(and(
      (XdArticleThread::article eq container),
      (XdThread::recipient eq recipient)
    ))
  }

  /**
   * The cast means a thread of any other type throws ClassCastException here and in readEvents.
   */
  override val XdThread.events: XdMutableQuery<XdArticleRealEvent>
    get() = (this as XdArticleThread).articleEvents

  override val XdThread.readEvents: XdMutableQuery<XdArticleRealEvent>
    get() = (this as XdArticleThread).articleReadEvents

  /**
   * An event counts as the article's creation only when its category is articleCreatedCategory.
   */
  override fun isContainerCreated(event: Event) = event.category == articleCreatedCategory

  override fun writeContainer(thread: XdThread, container: XdEntity) {
    (thread as XdArticleThread).article = container as XdArticle
  }

  /**
   * Throws when the thread has no article, so callers always get a non-null container.
   */
  override fun readContainer(thread: XdThread): XdEntity {
    return (thread as XdArticleThread).article
      ?: throw IllegalArgumentException("Article is not set in thread ${thread.xdId}")
  }

  override fun wrapContainer(xdContainer: XdEntity): Entity {
    return XodusDatabase.wrap(Article::class.java, xdContainer.entity)
  }

  /**
   * For a user whose xdId is abc, the link name is __reasons__abc__. Each user's reasons therefore
   * sit in a separate link on the same event.
   */
  fun getReasonLinkName(user: XdUser) = "__reasons__${user.xdId}__"

  override fun readReasons(xdEvent: XdAbstractEvent, user: XdUser): MutableList<ReasonStub> {
    // Skips linked entities that were removed in the current session. Each remaining entity
    // becomes a tag reason named after the star service's star name.
    return xdEvent.entity.getLinks(getReasonLinkName(user))
      .filterNot { getThreadSessionOrThrow((it as TransientEntity).store).isRemoved(it) }
      .map { ReasonStub("tag", starService.starName, it) }.toMutableList()
  }

  /**
   * Only subscription (tag) reasons are persisted, as a link to the user's first article
   * subscription; with no subscription nothing is written.
   */
  override fun writeReasons(xdEvent: XdAbstractEvent, user: XdUser, reasons: List<Reason>) {
    val linkName = getReasonLinkName(user)
    // Reasons that are not tags are dropped here, so readReasons can only return tag reasons.
    if (reasons.any { reason -> reason is TagReason }) {
      XdArticleSubscription.query(XdArticleSubscription::owner eq user).firstOrNull()?.let {
        DirectedAssociationSemantics.createToMany(xdEvent.entity, linkName, it.entity)
      }
    }
  }

  /**
   * Removes all of this user's reason links from the event and leaves other users' reason links in
   * place.
   */
  override fun clearReasons(xdEvent: XdAbstractEvent, user: XdUser) {
    DirectedAssociationSemantics.clearToMany(xdEvent.entity, getReasonLinkName(user))

  }

  /**
   * Keeps the larger value. With 500 stored and notified 300, the value stays 500. With nothing
   * stored, 0 is used, so 300 is written.
   */
  override fun updateLastNotified(recipient: XdUser, notified: Long) {
    recipient.lastNotifiedArticleSubscription = max((recipient.lastNotifiedArticleSubscription
      ?: 0L), notified)
  }

  /**
   * Returns null when no value has been stored.
   */
  override fun getLastNotified(recipient: XdUser): Long? =
    recipient.lastNotifiedArticleSubscription

}
