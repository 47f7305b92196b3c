/*
 * Narrows the article comment text category to inline comments, meaning those whose target carries
 * a textMetadata link.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.gaprest.RestInternal
import org.springframework.stereotype.Component

@RestInternal
@Component
class ArticleInlineCommentTextCategory : AbstractArticleCommentTextCategory(), EntityMemberEventCategoryMixin {
    /**
     * Calls the mixin's match explicitly rather than the base class's. Both checks must pass.
     */
    override fun match(e: Event): Boolean {
        // only comments anchored to a text fragment carry text metadata
        return super<EntityMemberEventCategoryMixin>.match(e) && e.target.getLink("textMetadata") != null
    }
}
