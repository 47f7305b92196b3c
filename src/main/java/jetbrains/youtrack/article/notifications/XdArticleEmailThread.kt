/*
 * Keeps one email thread per recipient and article in the transient store container. Lookups
 * filter on both links at once: find returns the first match or null, and findOrCreate reuses a
 * match or builds a new thread. Deleting either the user or the article also deletes the thread.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.persistence.XdEmailThread
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdLink1

class XdArticleEmailThread(entity: Entity) : XdEmailThread(entity) {
    companion object : XdNaturalEntityType<XdArticleEmailThread>("ArticleEmailThread", TransientStoreContainer){
        fun find(recipient: XdUser, article: XdArticle): XdArticleEmailThread? {
            return queryEmailThread(article, recipient).firstOrNull()
        }

        /**
         * Returns the first thread that matches both links; otherwise it returns a new thread set
         * up by initNew.
         */
        fun findOrCreate(recipient: XdUser, article: XdArticle, initNew: XdArticleEmailThread.() -> Unit): XdArticleEmailThread {
            return findOrNew(queryEmailThread(article, recipient), initNew)
        }

        /**
         * Both conditions must match, so a thread for the same article but another recipient is
         * never returned.
         */
        private fun queryEmailThread(article: XdArticle, recipient: XdUser) =
            XdArticleEmailThread.filter { it.article.eq(article).and(it.recipient.eq(recipient)) }
    }

    /**
     * Deleting the user deletes the thread; the reverse side is XdUser.articleEmailThreads.
     */
    var recipient: XdUser by xdLink1(XdUser::articleEmailThreads, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CASCADE)
    /**
     * Deleting the article deletes every thread that points to it.
     */
    var article: XdArticle by xdLink1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)
}
