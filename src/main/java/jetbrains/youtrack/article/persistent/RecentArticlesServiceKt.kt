/*
 * Resolves the RecentArticlesService bean on each access, by its class name with a lowercase
 * initial.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.spring.runtime.ServiceLocator

val recentArticleService get() =
    ServiceLocator.getBean(
        RecentArticlesService::class.java.simpleName.let {
            it.take(1).lowercase() + it.drop(1)
        }
    ) as RecentArticlesService
