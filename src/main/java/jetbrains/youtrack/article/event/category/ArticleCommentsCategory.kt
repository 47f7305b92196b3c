package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import org.springframework.stereotype.Component

/**
 * Added comments that are not anchored to a text fragment; ArticleCommentAddEventSource makes
 * their events.
 */
@Component
class ArticleCommentsCategory : AbstractArticleCommentsCategory(), AddEntityCategoryMixin {
    override fun match(e: Event): Boolean = super<AddEntityCategoryMixin>.match(e) && e.target.getLink("textMetadata") == null
}
