/*
 * Looks the article security service up by bean name each time it is read.
 */
@file:JvmName("ArticleSecurityServiceKt")

package jetbrains.youtrack.article.security

import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleSecurityService: ArticleSecurityService
    get() = ServiceLocator.getBean("articleSecurityService") as ArticleSecurityService
