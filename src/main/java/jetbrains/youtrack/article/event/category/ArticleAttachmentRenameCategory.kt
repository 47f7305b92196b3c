/*
 * Spring component for attachment renames. It matches changes to an attachment's "name" member and
 * reports them as a String value activity under the "predefinedFieldAttachmentName" field bean.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Component

@Component
public open class ArticleAttachmentRenameCategory() : AbstractEventCategory(), ArticleAttachmentCategoryMixin, EntityMemberEventCategoryMixin {
    /**
     * The qualified super call picks the member mixin's match. The extra non-null old value check
     * means that setting a name where none was stored before is not treated as a rename.
     */
    override fun match(e: Event): Boolean = super<EntityMemberEventCategoryMixin>.match(e) && e.getOldPropertyValue() != null
    override val acceptedMemberName: String = "name"
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldAttachmentName") as IField
    override fun createActivity(e: Event): SimpleValueActivityItem<String> = SimpleValueActivityItem<String>(e)
}
