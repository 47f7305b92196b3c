// Host stand-in: the recently visited and pinned items of each user, kept in memory and stored by the
// module's service.
package jetbrains.charisma.plugin

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdEntity
import java.util.concurrent.ConcurrentHashMap

data class RecentItemData<T : XdEntity>(val item: T, val date: Long?, val pinned: Boolean?, val flag: Boolean)

abstract class RecentItemType<T : XdEntity>(val data: RecentItemData<T>?) : Entity() {
    override val id: String get() = data?.item?.xdId ?: super.id

    var pinned: Boolean?
        get() = values["pinned"] as Boolean? ?: data?.pinned
        set(value) { values["pinned"] = value }

    var date: Long?
        get() = (values["date"] as Number?)?.toLong() ?: data?.date
        set(value) { values["date"] = value }

    /** The request's date and pinned flag for the item, one the caller may read; what the request leaves out stays as it is. */
    fun extractData(item: T) = RecentItemData(item.also { if (!security.isAccessible(it)) throw javax.ws.rs.NotFoundException() }, if (provides(RecentItemType<*>::date)) date else null,
        if (provides(RecentItemType<*>::pinned)) pinned else null, true)
}

abstract class RecentItemsService<T : XdEntity, R : RecentItemType<T>> {
    private val caches = ConcurrentHashMap<XdUser, ConcurrentHashMap<T, RecentItemData<T>>>()

    abstract fun mapRecentItem(data: RecentItemData<T>): R
    abstract fun save(user: XdUser, itemData: RecentItemData<T>)
    abstract fun loadFromDatabase(user: XdUser): ConcurrentHashMap<T, RecentItemData<T>>
    abstract fun findItem(recentItem: R): T

    private fun cache(user: XdUser) = caches.getOrPut(user) { loadFromDatabase(user) }

    /** Pinned items first, then the most recent. */
    fun loadUserRecentItems(user: XdUser): List<R> = cache(user).values
        .sortedWith(compareByDescending<RecentItemData<T>> { it.pinned == true }.thenByDescending { it.date ?: 0 })
        .map { mapRecentItem(it) }

    fun loadRecentItem(item: T): R = mapRecentItem(cache(loggedInUser)[item] ?: RecentItemData(item, null, false, false))

    fun update(itemData: RecentItemData<T>, user: XdUser) {
        val old = cache(user)[itemData.item]
        cache(user)[itemData.item] = RecentItemData(itemData.item, itemData.date ?: System.currentTimeMillis(), itemData.pinned ?: old?.pinned, itemData.flag)
        save(user, itemData)
    }

    fun drop(user: XdUser) {
        caches.remove(user)
    }

    fun remove(user: XdUser, item: T) {
        caches[user]?.remove(item)
    }

    fun onRemoved(item: T) = caches.values.forEach { it.remove(item) }
}
