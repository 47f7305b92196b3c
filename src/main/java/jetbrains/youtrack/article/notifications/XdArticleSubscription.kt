/*
 * Tracks which users watch which articles through a subscription owned by each user, kept in the
 * transient store container. watch first needs a star for the user, then gets or creates their
 * subscription and links it to the article. unwatch and isWatched look up the subscription by
 * owner, then remove or test the link; with no subscription they do nothing or return false.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.LogicException
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdLink0_N

class XdArticleSubscription(entity: Entity) : XdSubscription(entity) {
    companion object : XdNaturalEntityType<XdArticleSubscription>("ArticleSubscription", TransientStoreContainer)
    {
        /**
         * Returns an existing subscription for this owner when there is one; otherwise it creates
         * one owned by user.
         */
        fun getOrCreate(user: XdUser): XdArticleSubscription {
            return XdArticleSubscription.findOrNew { this.owner = user }
        }
    }

    /**
     * Deleting either side only unlinks, so articles and subscriptions outlive each other.
     */
    val articles: XdMutableQuery<XdArticle> by xdLink0_N(XdArticle::subscriptions, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
}

val XdArticle.subscriptions by xdLink0_N(XdArticleSubscription::articles)

fun XdArticle.watch(user: XdUser = loggedInUser) {
    // If no star comes back, the call throws before any subscription is created or linked.
    starService.findOrCreateStar(user) ?: throw LogicException("You can't add star")
    val subscription = XdArticleSubscription.getOrCreate(user)
    subscriptions.add(subscription)
}

fun XdArticle.unwatch(user: XdUser = loggedInUser) {
    // A user without a subscription watches nothing, so there is nothing to remove.
    val subscription = XdArticleSubscription.query(XdArticleSubscription::owner eq user)
            .firstOrNull() ?: return
    subscriptions.remove(subscription)
}

fun XdArticle.isWatched(user: XdUser = loggedInUser): Boolean {
    val subscription = XdArticleSubscription.query(XdArticleSubscription::owner eq user)
            .firstOrNull() ?: return false
    return subscription in subscriptions
}
