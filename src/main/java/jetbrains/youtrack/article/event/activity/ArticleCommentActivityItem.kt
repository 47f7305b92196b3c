/*
 * Presents an article comment event by wrapping the event's target entity as an ArticleComment and
 * looking up the author's user group each time it is read.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.service.userGroupService
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.event.gaprest.impl.AbstractCommentActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleCommentActivityItem(_event: Event? = null) : AbstractCommentActivityItem<ArticleComment>(_event) {

    /**
     * Wrapped once on first access and cached for the life of the item.
     */
    @RestInternal
    override val comment: ArticleComment
            by lazy { XodusDatabase.wrap(ArticleComment::class.java, event.target) }

    /**
     * Not cached, so the group service is queried on every read, with null as the first argument;
     * returns null when the service finds no group, and otherwise wraps that group's entity.
     */
    open val authorGroup: UserGroup? get() = userGroupService.getMostRelatedGroup(null, event.author)?.let { XodusDatabase.wrap(UserGroup::class.java, it.entity) }
}
