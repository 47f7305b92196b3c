/*
 * Abstract category for edits to an article comment's text. It matches changes to the "text"
 * member, reports them under the "predefinedFieldCommentText" field bean, and builds a markup
 * activity item. Events are wrapped in a proxy that reports itself disabled.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleTextMarkupActivityItem
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.security.TargetProxyEvent
import jetbrains.youtrack.spring.runtime.ServiceLocator

public abstract class AbstractArticleCommentTextCategory() : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCommentCategoryMixin {
    override val acceptedMemberName: String = "text"
    /**
     * The bean is fetched from the service locator on each call rather than cached, so it must be
     * registered before any event is categorized.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldCommentText") as IField
    override fun createActivity(e: Event): ArticleTextMarkupActivityItem = ArticleTextMarkupActivityItem(e)

    // the proxy event for a comment text change is always disabled
    override fun createProxyEvent(e: Event): Event = object : TargetProxyEvent(e, this) {
        override fun isEnabled(): Boolean = false
    }
}
