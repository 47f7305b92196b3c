/*
 * Classifies changes to an article's summary member and records the values as plain string
 * activity items.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.charisma.keyword.predefinedFieldTitle
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import org.springframework.stereotype.Component

@Component
class ArticleSummaryCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCategoryMixin {
    /**
     * This getter returns a constant, so it behaves the same as a stored value.
     */
    override val acceptedMemberName: String
        get() = "summary"

    /**
     * The summary is reported under the predefined title field.
     */
    override fun getField(e: Event): IField = predefinedFieldTitle

    override fun createActivity(e: Event): SimpleValueActivityItem<String> =
            SimpleValueActivityItem<String>(e)
}
