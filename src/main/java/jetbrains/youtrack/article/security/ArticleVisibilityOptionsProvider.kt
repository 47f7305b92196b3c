package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

/**
 * The users and groups that may be picked to restrict the visibility of an article.
 */
interface ArticleVisibilityOptionsProvider {
    fun getSortedUsers(article: XdBaseArticle, prefix: String?): Iterable<XdUser>

    fun getSortedGroupsWithoutRecommended(article: XdBaseArticle, prefix: String?): Iterable<XdUserGroup>

    fun getRecommendedGroups(article: XdBaseArticle, prefix: String?): Iterable<XdUserGroup>
}

fun ArticleVisibilityOptionsProvider(): ArticleVisibilityOptionsProvider = getArticleVisibilityOptionsProviderFactory().getProvider()
