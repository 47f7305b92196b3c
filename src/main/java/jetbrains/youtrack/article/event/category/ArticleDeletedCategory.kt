/*
 * Classifies removal events on articles as deletions and turns each matching event into an
 * ArticleDeletedActivityItem. A top-level property looks the registered bean up by name.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.article.event.activity.ArticleDeletedActivityItem
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Component

/**
 * The logical delete of an article.
 */
@Component
class ArticleDeletedCategory : AbstractEventCategory(), EntityEventCategoryMixin, ArticleCategoryMixin {
    /**
     * The type is checked first, so the mixin's entity match runs only for REMOVE events, and
     * RESTORE or any other type gives false.
     */
    override fun match(e: Event): Boolean = e.type == XdEventType.REMOVE && super<EntityEventCategoryMixin>.match(e)

    override fun createActivity(e: Event): ArticleDeletedActivityItem = ArticleDeletedActivityItem(e)
}

/**
 * Uses Spring's default bean name, the class name with a lowercase first letter, so renaming the
 * class breaks this lookup. Each read calls getBean again.
 */
val articleDeletedCategory get() = ServiceLocator.getBean("articleDeletedCategory") as EventCategory
