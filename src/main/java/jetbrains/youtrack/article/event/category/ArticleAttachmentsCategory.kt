/*
 * Spring component for entity-level events on article attachments, as opposed to edits of their
 * members. These are reported under the "predefinedFieldAttachments" field bean as attachment
 * activity items.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleAttachmentActivityItem
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Component

@Component
public open class ArticleAttachmentsCategory() : AbstractEventCategory(), EntityEventCategoryMixin, ArticleAttachmentCategoryMixin {
    /**
     * Events that carry a member name are left to member categories such as rename and recognized
     * text. The null check runs first, so the mixin's match is skipped for those events.
     */
    override fun match(e: Event): Boolean = e.getMemberName() == null && super<EntityEventCategoryMixin>.match(e)
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldAttachments") as IField
    override fun createActivity(e: Event): ArticleAttachmentActivityItem = ArticleAttachmentActivityItem(e)
}
