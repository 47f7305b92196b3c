package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import org.springframework.stereotype.Component

@Component
class ArticleInlineCommentsCategory : AbstractArticleCommentsCategory(), AddEntityCategoryMixin {
    /**
     * The qualified super selects the add-entity match. Added comments lacking a textMetadata link
     * are rejected here.
     */
    override fun match(e: Event): Boolean {
        // only comments anchored to a text fragment carry text metadata
        return super<AddEntityCategoryMixin>.match(e) && e.target.getLink("textMetadata") != null
    }
}
