package jetbrains.youtrack.article.profile

import jetbrains.youtrack.spring.runtime.ServiceLocator

/**
 * Looked up once, when this file's top-level properties initialize; the bean must exist by then.
 */
val articlesUserProfileService: ArticlesUserProfileService =
    ServiceLocator.getBean("articlesUserProfileService") as ArticlesUserProfileService
