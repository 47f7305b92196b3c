// Host stand-in: categories of issue events.
package jetbrains.youtrack.event.category.issue

import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem
import jetbrains.youtrack.event.security.DefaultProxyEvent
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

interface IssueCategoryMixin : jetbrains.youtrack.api.events.EventCategory {
    override fun getTargetType(): String = XdIssue.entityType
    override fun wrapTarget(target: Entity): Any = XodusDatabase.wrap(Issue::class.java, target)
    override fun createProxyEvent(e: Event): Event = DefaultProxyEvent(e, this)
}

/** Documents that started or stopped mentioning an issue. */
abstract class AbstractIssueMentionedCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, IssueCategoryMixin {
    override fun createActivity(e: Event): Any = MultiValueActivityItem<DatabaseEntity>(e)
}
