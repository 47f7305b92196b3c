/*
 * Narrows the comment text category to comments with no textMetadata link, and exposes its Spring
 * bean.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Component

/**
 * Text edits of comments that are not anchored to a text fragment.
 */
@Component
class ArticleCommentTextCategory : AbstractArticleCommentTextCategory(), EntityMemberEventCategoryMixin {
    /**
     * Takes the member match of EntityMemberEventCategoryMixin, named explicitly because two
     * supertypes supply match. It also requires that the target has no textMetadata link.
     */
    override fun match(e: Event): Boolean = super<EntityMemberEventCategoryMixin>.match(e) && e.target.getLink("textMetadata") == null
}

val articleCommentTextCategory: EventCategory
    get() = ServiceLocator.getBean("articleCommentTextCategory") as EventCategory
