// Host stand-in: who a merge's mentions and reactions concern.
package jetbrains.youtrack.notifications.analyzer.analysis

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.data.change.isVisible
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.event.rollback.revertToStateBefore
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/** The users newly linked as mentioned by events of [categories] who may read it (or just lost access), each with the mentioning entity. */
abstract class MentionAnalyzer {
    abstract val categories: Set<EventCategory>
    abstract fun isIgnored(user: XdUser): Boolean

    fun doAnalyze(events: List<Event>, consumer: (XdUser, Entity) -> Unit) {
        val categories = categories
        events.filter { it.category in categories }.forEach { e ->
            e.addedLinks.filter { it.type == XdUser.entityType }.map { it.toXd<XdUser>() }.filter { !isIgnored(it) && mayRead(e, it) }.forEach { consumer(it, e.target) }
        }
    }
}

/** The user may read the event's container and see the event, or could read the container before the change (the analysis then sends a last mail). */
private fun mayRead(e: Event, user: XdUser): Boolean {
    val container = e.container.toXd<XdEntity>()
    return if (container.isAccessible(Operation.READ, user)) isVisible(e, user)
    else revertToStateBefore(container, e.entity)?.isAccessible(Operation.READ, user) == true
}

/** The author of each comment that got a reaction by events of [targetCategory], with the comment. */
abstract class ReactionAnalyzer {
    abstract val targetCategory: EventCategory

    fun List<Event>.doAnalyze(consumer: (XdUser, XdComment) -> Unit) {
        filter { it.category == targetCategory && it.addedLinks.any() }.forEach { e ->
            val comment = e.target.toXd<XdComment>()
            comment.entity.getLink("author")?.let { consumer(it.toXd(), comment) }
        }
    }
}
