/*
 * Answers the article visibility pickers by passing work to the shared visibility provider base
 * class, using the article's project as scope. User lists are filtered by the article-read
 * permission. When the article has no project, group lists fall back to the unscoped lookup and no
 * groups are recommended.
 */
package jetbrains.youtrack.article.security

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.charisma.persistent.security.AbstractVisibilityOptionsProvider
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser

class ArticleVisibilityOptionsProviderImpl(queryEngine: YouTrackTransientQueryEngine,
                                           user: XdUser = loggedInUser)
  : AbstractVisibilityOptionsProvider(queryEngine, user), ArticleVisibilityOptionsProvider {

  /**
   * A null prefix is passed on as an empty string, and a null project is passed through unchanged.
   */
  override fun getSortedUsers(article: XdBaseArticle, prefix: String?): Iterable<XdUser> =
      getSortedUsers(article, article.project, Permission.READ_ARTICLE, prefix.orEmpty())

  override fun getSortedGroupsWithoutRecommended(article: XdBaseArticle, prefix: String?): Iterable<XdUserGroup> {
    val project = article.project
    // With no project, a null scope goes to the base lookup instead of returning nothing, unlike
    // getRecommendedGroups.
    return project?.let { getGroupsWithoutRecommended(it, prefix) } ?: getSortedGroupsForVisibility(null, prefix)
  }

  /**
   * Articles without a project get an empty list, and no lookup runs.
   */
  override fun getRecommendedGroups(article: XdBaseArticle, prefix: String?): Iterable<XdUserGroup> =
      article.project?.let { getRecommendedGroups(it, prefix) } ?: emptyList()
}
