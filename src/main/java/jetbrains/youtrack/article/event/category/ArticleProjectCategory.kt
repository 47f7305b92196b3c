/*
 * Classifies changes to an article's project member and reports them under the predefined project
 * field. Matching events are wrapped in a ProjectProxyEvent, and each one yields an
 * ArticleProjectActivityItem.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleProjectActivityItem
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.security.ProjectProxyEvent
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Component

@Component
class ArticleProjectCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCategoryMixin {
    override val acceptedMemberName = "project"

    /**
     * The field is fetched from the container by bean name on every call, not held in a static
     * reference.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldProject") as IField

    /**
     * Passes this category into the proxy together with the original event.
     */
    override fun createProxyEvent(e: Event): Event {
        return ProjectProxyEvent(e, this)
    }

    override fun createActivity(e: Event): ArticleProjectActivityItem =
            ArticleProjectActivityItem(e)
}
