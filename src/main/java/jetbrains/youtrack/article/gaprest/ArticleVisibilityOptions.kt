/*
 * Serves the groups and users offered for an article's visibility settings, with an optional name
 * prefix and paging by skip and top. Building it with an article registers that article's entity
 * as the single container in GapContext. Each list property asks the provider for raw entities,
 * pages them through applySkipAndTop, and wraps each result as its REST type. Reading any list
 * needs a non-null article.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.GapContext
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.article.security.ArticleVisibilityOptionsProvider
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.util.SingletonEntity
import kotlin.LazyThreadSafetyMode

@Suppress("unused")
open class ArticleVisibilityOptions(private val article: XdBaseArticle? = null,
                                    private val prefix: String? = null,
                                    private val skip: Int? = null,
                                    private val top: Int? = null) : SingletonEntity() {
    init {
        if (article != null) {
            GapContext.value.setSingleContainer(article.entity)
        }
    }

    /**
     * The provider is built on first use, without locking.
     */
    private val provider: ArticleVisibilityOptionsProvider by lazy(LazyThreadSafetyMode.NONE) { ArticleVisibilityOptionsProvider() }

    val recommendedGroups: List<UserGroup> by readOnlyDelegate {
        applySkipAndTop(provider.getRecommendedGroups(article!!, prefix))
            .map { XodusDatabase.wrap(UserGroup::class.java, it.entity) }
    }

    val visibilityGroups: List<UserGroup> by readOnlyDelegate {
        applySkipAndTop(provider.getSortedGroupsWithoutRecommended(article!!, prefix))
            .map { XodusDatabase.wrap(UserGroup::class.java, it.entity) }
    }

    val visibilityUsers: List<User> by readOnlyDelegate {
        applySkipAndTop(provider.getSortedUsers(article!!, prefix))
            .map { XodusDatabase.wrap(User::class.java, it.entity) }
    }

    // Without an explicit top, at most 42 items are returned
    private fun <T> applySkipAndTop(items: Iterable<T>): Iterable<T> {
        var result = items
        val skipCount = skip ?: 0
        val maxCount = top ?: 42
        // A skip of zero or less drops nothing.
        if (skipCount > 0) {
            result = result.drop(skipCount)
        }
        // A top of zero or less sets no limit. For example, skip=3 with top=null drops three items
        // and keeps at most the next 42.
        if (maxCount > 0) {
            result = result.take(maxCount)
        }
        return result
    }

    override fun isAccessible(): Boolean = true
}
