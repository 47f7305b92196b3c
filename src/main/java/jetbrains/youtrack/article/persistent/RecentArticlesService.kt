/*
 * Persists and reloads each user's recent articles for the generic RecentItemsService base class,
 * which calls these overrides. save keeps one XdRecentArticle row per user and article.
 * loadFromDatabase rebuilds the per-user concurrent map from those rows, and findItem resolves a
 * RecentArticle back to its XdArticle.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.plugin.RecentItemData
import jetbrains.charisma.plugin.RecentItemsService
import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.article.gaprest.RecentArticle
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.article.XdRecentArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.tryFindById
import java.util.concurrent.ConcurrentHashMap
import javax.ws.rs.NotFoundException
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import org.springframework.stereotype.Service

@Service
@LocalScoped
open class RecentArticlesService : RecentItemsService<XdArticle, RecentArticle>() {
    override fun mapRecentItem(data: RecentItemData<XdArticle>): RecentArticle {
        return RecentArticle(data)
    }

    override fun save(user: XdUser, itemData: RecentItemData<XdArticle>) {

        // findOrNew matches on both article and user, so saving the same pair again updates the
        // existing row instead of adding a duplicate.
        val recentArticle = XdRecentArticle.findOrNew {
            article = itemData.item
            this.user = user
        }

        // A null pinned value leaves the stored flag unchanged, so a date-only update does not
        // clear a pin.
        itemData.pinned?.let { recentArticle.pinned = it }

        // An explicit date always wins. Without one, a new row gets the current time and an
        // existing row keeps its earlier date.
        if (itemData.date != null) {
            recentArticle.date = itemData.date
        } else if (recentArticle.date == null) {
            recentArticle.date = System.currentTimeMillis()
        }
    }

    override fun loadFromDatabase(user: XdUser): ConcurrentHashMap<XdArticle, RecentItemData<XdArticle>> {
        val recentItems = XdRecentArticle.filter { it.user eq user }
        val map = ConcurrentHashMap<XdArticle, RecentItemData<XdArticle>>()
        recentItems.asSequence().forEach {
            // Each entry is built with false as its last argument, and a second row for the same
            // article would overwrite the first in the map.
            map[it.article] = RecentItemData(it.article, it.date, it.pinned, false)
        }
        return map
    }

    override fun findItem(recentItem: RecentArticle): XdArticle {
        // The nested article's id is used only when both the article and its id are provided;
        // otherwise the top-level id is used. If neither is present, or no article has that id,
        // NotFoundException is thrown.
        val id = when {
            recentItem.provides(RecentArticle::article) && recentItem.article?.provides(Issue::id) == true ->
                recentItem.article!!.id
            recentItem.provides(RecentArticle::id) -> recentItem.id
            else -> throw NotFoundException()
        }
        return XdArticle.tryFindById(id) ?: throw NotFoundException()
    }

}
