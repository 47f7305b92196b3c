/*
 * Defines the category for article creation events. It pairs the add-entity matching with the
 * article target of ArticleCategoryMixin, and exposes its Spring bean through a top-level
 * accessor.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.event.activity.ArticleCreatedActivityItem
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Component

/**
 * The creation of an article; ArticleAddEventSource makes its events from the articles.
 */
@Component
class ArticleCreatedCategory : AbstractEventCategory(), AddEntityCategoryMixin, ArticleCategoryMixin {
    /**
     * Each matched creation event becomes an ArticleCreatedActivityItem that wraps the event.
     */
    override fun createActivity(e: Event): ArticleCreatedActivityItem = ArticleCreatedActivityItem(e)
}

/**
 * Fetched from Spring by the default bean name of ArticleCreatedCategory on each read.
 */
val articleCreatedCategory: EventCategory
    get() = ServiceLocator.getBean("articleCreatedCategory") as EventCategory
