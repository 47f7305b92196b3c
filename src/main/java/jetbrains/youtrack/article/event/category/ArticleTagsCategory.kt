/*
 * Classifies changes to an article's tags member and wraps matching events in TagsProxyEvent. It
 * reports them under the predefined tag field and yields TagsActivityItem records.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.TagsActivityItem
import jetbrains.youtrack.event.security.TagsProxyEvent
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Component

@RestPublic
@Component
class ArticleTagsCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCategoryMixin {
    override val acceptedMemberName = "tags"

    /**
     * The proxy receives this category as well as the wrapped event.
     */
    override fun createProxyEvent(e: Event): Event {
        return TagsProxyEvent(e, this)
    }

    /**
     * The field is looked up by bean name on every call, not cached.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldTag") as IField

    /**
     * Each matching event becomes one TagsActivityItem built directly from it.
     */
    override fun createActivity(e: Event): TagsActivityItem =
            TagsActivityItem(e)
}
