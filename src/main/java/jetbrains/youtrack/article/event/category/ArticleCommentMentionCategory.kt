/*
 * Defines the event category for the users mentioned in an article comment. A top-level accessor
 * fetches its Spring bean for code that needs the category instance.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.event.activity.ArticleCommentMentionActivityItem
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

/**
 * Users mentioned in a comment.
 */
@Component
class ArticleCommentMentionCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCommentCategoryMixin {
    /**
     * Accepts events on the member whose stored DB name is that of
     * XdArticleComment.mentionedUsers.
     */
    override val acceptedMemberName = XdArticleComment::mentionedUsers.getDBName()

    override fun createActivity(e: Event): ArticleCommentMentionActivityItem = ArticleCommentMentionActivityItem(e)
}

val articleCommentMentionCategory: EventCategory
    get() = ServiceLocator.getBean("articleCommentMentionCategory") as EventCategory
