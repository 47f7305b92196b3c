// Host stand-in: the mixins that say which events a category takes (by target type, member, addition,
// visibility change).
package jetbrains.youtrack.event.category

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/** Events of entities of the category's target type. */
interface EntityEventCategoryMixin : EventCategory {
    override fun match(e: Event): Boolean = e.target.type == getTargetType()
}

/** Changes of one property or link. */
interface EntityMemberEventCategoryMixin : EntityEventCategoryMixin {
    val acceptedMemberName: String
    override fun match(e: Event): Boolean = super.match(e) && e.memberName == acceptedMemberName
}

/** Additions of entities. */
interface AddEntityCategoryMixin : EntityEventCategoryMixin {
    override fun match(e: Event): Boolean = super.match(e) && e.type == XdEventType.ADD && e.memberName == null
}

/** Changes of who may see an entity: its permitted groups and users. */
interface VisibilityCategoryMixin : EntityEventCategoryMixin {
    override fun match(e: Event): Boolean = super.match(e) && e.memberName in setOf("permittedGroup", "permittedUser")
    override fun createActivity(e: Event): Any = MultiValueActivityItem<DatabaseEntity>(e)
}
