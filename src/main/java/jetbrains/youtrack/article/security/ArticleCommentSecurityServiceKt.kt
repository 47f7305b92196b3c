/*
 * Looks the article comment security service up by bean name on every access.
 */
@file:JvmName("ArticleCommentSecurityServiceKt")

package jetbrains.youtrack.article.security

import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleCommentSecurityService: ArticleCommentSecurityService
    get() = ServiceLocator.getBean("articleCommentSecurityService") as ArticleCommentSecurityService
