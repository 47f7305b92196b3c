/*
 * Defines the event category for reactions on an article comment, turning each matched event into
 * a reaction activity item. A top-level accessor returns the registered Spring bean.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.event.activity.ArticleCommentReactionActivityItem
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

/**
 * Reactions added to or removed from a comment.
 */
@Component
class ArticleCommentReactionCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCommentCategoryMixin {
    /**
     * Accepts events on the member stored under the DB name of XdArticleComment.reactions.
     */
    override val acceptedMemberName = XdArticleComment::reactions.getDBName()

    override fun createActivity(e: Event): ArticleCommentReactionActivityItem = ArticleCommentReactionActivityItem(e)
}

/**
 * Resolved from the Spring context on every access, by the default bean name of
 * ArticleCommentReactionCategory, and cast to EventCategory.
 */
val articleCommentReactionCategory: EventCategory
    get() = ServiceLocator.getBean("articleCommentReactionCategory") as EventCategory
