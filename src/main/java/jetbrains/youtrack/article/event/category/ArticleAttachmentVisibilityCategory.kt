/*
 * Spring component with no body of its own, which covers visibility changes on article attachments
 * by joining the visibility mixin with the attachment mixin.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.event.category.VisibilityCategoryMixin
import org.springframework.stereotype.Component

@Component
public open class ArticleAttachmentVisibilityCategory() : AbstractEventCategory(), VisibilityCategoryMixin, ArticleAttachmentCategoryMixin
