/*
 * Describes users mentioned in an article comment, adding to the multi-user item the comment that
 * is the event's target and the author's most related group.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.service.userGroupService
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.event.gaprest.impl.MultiUserActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleCommentMentionActivityItem(_event: Event? = null) : MultiUserActivityItem(_event) {

    /**
     * Wrapped on first read and cached afterwards.
     */
    @RestInternal
    val comment: ArticleComment by lazy { XodusDatabase.wrap(ArticleComment::class.java, event.target) }

    /**
     * Unlike ArticleCommentActivityItem, this passes the event's project instead of null to the
     * group lookup; it is re-evaluated on every read and is null when the service returns null.
     */
    val authorGroup get() = userGroupService.getMostRelatedGroup(event.project, event.author)?.let { XodusDatabase.wrap(UserGroup::class.java, it.entity) }
}
