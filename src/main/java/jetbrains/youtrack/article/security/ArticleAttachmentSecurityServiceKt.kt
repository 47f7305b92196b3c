/*
 * Fetches both attachment security services from the service locator by bean name, once, when this
 * file's class first loads; the beans must exist by then.
 */
@file:JvmName("ArticleAttachmentSecurityServiceKt")

package jetbrains.youtrack.article.security

import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleAttachmentSecurityService: ArticleAttachmentSecurityService =
    ServiceLocator.getBean("articleAttachmentSecurityService") as ArticleAttachmentSecurityService

val articleDraftAttachmentSecurityService: ArticleDraftAttachmentSecurityService =
    ServiceLocator.getBean("articleDraftAttachmentSecurityService") as ArticleDraftAttachmentSecurityService
