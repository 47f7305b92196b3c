package jetbrains.youtrack.article.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_N

class XdArticleSubscription(entity: Entity) : XdSubscription(entity) {
    companion object : XdNaturalEntityType<XdArticleSubscription>("ArticleSubscription", TransientStoreContainer)
    {
        /**
         * The match is on user alone, so this returns the user's existing subscription instead of
         * adding another.
         */
        fun getOrCreate(user: XdUser): XdArticleSubscription {
            return XdArticleSubscription.findOrNew { this.user = user }
        }
    }

    /**
     * Deleting either side only removes the link. The subscription and its articles outlive each
     * other.
     */
    val articles by xdLink0_N(XdArticle::articleSubscriptions, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
}
