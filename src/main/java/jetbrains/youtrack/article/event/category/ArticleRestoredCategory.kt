/*
 * Counterpart of the deletion category: it matches RESTORE events on articles and turns each one
 * into an ArticleRestoredActivityItem.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.article.event.activity.ArticleRestoredActivityItem
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import org.springframework.stereotype.Component

@Component
class ArticleRestoredCategory : AbstractEventCategory(), EntityEventCategoryMixin, ArticleCategoryMixin {
    override fun match(e: Event): Boolean {
        // The type is tested first, so only RESTORE events reach the mixin's entity check.
        return e.type == XdEventType.RESTORE && super<EntityEventCategoryMixin>.match(e)
    }

    override fun createActivity(e: Event): ArticleRestoredActivityItem =
            ArticleRestoredActivityItem(e)
}
