/*
 * Exposes the description category bean through a typed property, looked up by name on each read.
 */
@file:JvmName("ArticleDescriptionCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleDescriptionCategory: ArticleDescriptionCategory get() = ServiceLocator.getBean("articleDescriptionCategory") as ArticleDescriptionCategory
