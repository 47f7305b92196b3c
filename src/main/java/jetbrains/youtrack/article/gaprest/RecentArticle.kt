/*
 * Represents an article in the recent-items list. It resolves the wrapped article, answers read
 * access for the entry, and copies pinned and date from an incoming entity into the recent-article
 * service for the logged-in user.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.plugin.RecentItemData
import jetbrains.charisma.plugin.RecentItemType
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.article.persistent.recentArticleService
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class RecentArticle(data: RecentItemData<XdArticle>? = null) : RecentItemType<XdArticle>(data) {

    /**
     * Null when the entry has no data or no item.
     */
    val article: Article? by readOnlyDelegate {
        data?.item?.let {
            XodusDatabase.wrap(Article::class.java, it.entity)
        }
    }

    override fun isAccessible(): Boolean {
        // An entry with no data or no item counts as not accessible.
        return data?.item?.isAccessible(Operation.READ) ?: false
    }

    override fun updateFrom(that: Entity) {
        that as RecentArticle
        // Fields the incoming entity does not provide are passed on as null instead of being read.
        val pinned = if (that.provides(RecentArticle::pinned)) {
            that.pinned
        } else {
            null
        }
        val date: Long? = if (that.provides(RecentArticle::date)) {
            that.date
        } else {
            null
        }
        // Nothing is updated when this entry has no article.
        article?.xdEntity?.let {
            recentArticleService.update(RecentItemData(it, date, pinned, true), loggedInUser)
        }
    }
}
