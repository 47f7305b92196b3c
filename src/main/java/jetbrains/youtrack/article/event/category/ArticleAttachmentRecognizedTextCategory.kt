/*
 * Spring component that categorizes changes to the recognizedText member of article attachments.
 * It reports them under the "predefinedFieldAttachmentText" field bean as a single String value
 * activity.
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
public open class ArticleAttachmentRecognizedTextCategory() : AbstractEventCategory(), ArticleAttachmentCategoryMixin, EntityMemberEventCategoryMixin {
    /**
     * The bean is looked up on every call, so it must be registered in the service locator first.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldAttachmentText") as IField
    override val acceptedMemberName: String = "recognizedText"
    override fun createActivity(e: Event): SimpleValueActivityItem<String> = SimpleValueActivityItem<String>(e)
}
