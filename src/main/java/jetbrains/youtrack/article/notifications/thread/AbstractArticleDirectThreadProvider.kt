/*
 * Adapts the generic direct-thread provider to articles, where each thread belongs to one
 * recipient and one article (the container) and may also point at one article comment (the
 * target). The overrides here find a thread by those keys, store and read the container and target
 * on the thread entity, recognise the article-created event, and wrap the container as the REST
 * Article type. Every cast to XdArticleDirectThread assumes the thread came from a subclass's
 * threadEntityType, so any other thread type fails with ClassCastException.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.event.category.articleCreatedCategory
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.notifications.persistence.AbstractDirectThreadProvider
import jetbrains.youtrack.notifications.persistence.XdThread

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

abstract class AbstractArticleDirectThreadProvider<T : XdArticleDirectThread> :
        AbstractDirectThreadProvider<T, XdArticleRealEvent>() {

    override val eventEntityType: XdEntityType<XdArticleRealEvent> = XdArticleRealEvent
    override val XdThread.events: XdMutableQuery<XdArticleRealEvent> get() = (this as XdArticleDirectThread).events
    override val XdThread.readEvents: XdMutableQuery<XdArticleRealEvent> get() = (this as XdArticleDirectThread).readEvents

    /**
     * A comment target narrows the match to that comment within the article. Any other target,
     * including the article itself, matches on article and recipient only, with no condition on
     * the thread's comment field.
     */
    override fun queryThread(recipient: XdUser, container: XdEntity, target: XdEntity): XdQuery<T> =
            if (target is XdArticleComment) {
                threadEntityType.query(
                        (XdArticleDirectThread::articleComment eq target) and
                                (XdArticleDirectThread::article eq container) and
                                (XdThread::recipient eq recipient)
                )
            } else {
                threadEntityType.query(
                        (XdArticleDirectThread::article eq container) and (XdThread::recipient eq recipient)
                )
            }

    override fun isContainerCreated(event: Event) = event.category == articleCreatedCategory

    /**
     * Fails with ClassCastException if the container is not an XdArticle.
     */
    override fun writeContainer(thread: XdThread, container: XdEntity) {
        (thread as XdArticleDirectThread).article = container as XdArticle
    }

    override fun readContainer(thread: XdThread): XdEntity {
        // A thread without an article is rejected with IllegalArgumentException naming the
        // thread's id, rather than returning null.
        return (thread as XdArticleDirectThread).article ?: throw IllegalArgumentException("Issue is not set in thread ${thread.xdId}")
    }

    override fun wrapContainer(xdContainer: XdEntity): Entity {
        // Gives the REST-layer Article view over the same persistent entity that backs the
        // container.
        return XodusDatabase.wrap(Article::class.java, xdContainer.entity)
    }

    override fun writeTarget(thread: XdThread, target: XdEntity) {
        // Only comment targets are written. For any other target, the thread's comment field is
        // left as it was, so readTarget returns the earlier comment or null.
        if (target is XdArticleComment) {
            (thread as XdArticleDirectThread).articleComment = target
        }
    }

    override fun readTarget(thread: XdThread): XdEntity? {
        // Null means the thread has no comment target and so concerns the article as a whole.
        return (thread as XdArticleDirectThread).articleComment
    }
}
