// Host stand-in: activity items, the REST entities that show one event each as its category sees it.
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.issueFolders.Tag
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.events.id
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.toKt

/** The category of an item, as the REST API names it. */
class ActivityCategory(override val id: String = "") : jetbrains.gap.resource.Entity()

abstract class ActivityItem(private val _event: Event?) : jetbrains.gap.resource.Entity() {
    open val event: Event get() = _event ?: throw IllegalStateException("${javaClass.simpleName} has no event")

    /** The stored event's id, or for an event made from an entity, that entity's id. */
    override val id: String get() = (event.entity ?: event.target).toIdString() + ".0-0"
    open val timestamp: Long get() = event.timestamp
    open val author: User? get() = event.author?.let { XodusDatabase.wrap(User::class.java, it.entity) }
    open val category: ActivityCategory get() = ActivityCategory(event.category.id)
    open val target: Any? get() = event.category.wrapTarget(event.target)
    open val field: IField? get() = event.category.getField(event)
}

/** A property change: the old value as removed, the new one as added. */
abstract class SingleValueActivityItem<T>(event: Event?) : ActivityItem(event) {
    @Suppress("UNCHECKED_CAST")
    open val removed: T? get() = event.oldPropertyValue as T?
    @Suppress("UNCHECKED_CAST")
    open val added: T? get() = event.newPropertyValue as T?
}

open class SimpleValueActivityItem<T>(event: Event? = null) : SingleValueActivityItem<T>(event)

/** A change of a text that may hold markup. */
abstract class TextMarkupActivityItem(event: Event? = null) : SingleValueActivityItem<String>(event) {
    /** The issue whose context the text is read in. */
    protected abstract fun getContextIssue(): Entity?
}

/** A change of links: the entities linked and unlinked, each shown by its REST class. */
open class MultiValueActivityItem<T>(event: Event? = null) : ActivityItem(event) {
    open val removed: List<T> get() = event.removedLinks.map { wrapLink(it) }
    open val added: List<T> get() = event.addedLinks.map { wrapLink(it) }

    @Suppress("UNCHECKED_CAST")
    open fun wrapLink(linkedEntity: Entity): T = linkedEntity.toKt<DatabaseEntity>() as T
}

open class MultiUserActivityItem(event: Event? = null) : MultiValueActivityItem<User>(event)

open class TagsActivityItem(event: Event? = null) : MultiValueActivityItem<Tag>(event)

/** A comment added (or removed). */
abstract class AbstractCommentActivityItem<T>(event: Event?) : ActivityItem(event) {
    abstract val comment: T
    open val added: List<T> get() = if (event.type == XdEventType.REMOVE) emptyList() else listOf(comment)
    open val removed: List<T> get() = if (event.type == XdEventType.REMOVE) listOf(comment) else emptyList()
}

/** Attachments added (or removed). */
abstract class AbstractAttachmentActivityItem<T>(event: Event?) : ActivityItem(event) {
    abstract val attachments: List<T>
    open val added: List<T> get() = if (event.type == XdEventType.REMOVE) emptyList() else attachments
    open val removed: List<T> get() = if (event.type == XdEventType.REMOVE) attachments else emptyList()
}

/** The container itself created, deleted or restored. */
abstract class CreatedDeletedContainerActivityItem<T>(event: Event?) : ActivityItem(event) {
    val containerEntity: Entity get() = event.container
    abstract override val target: T
    abstract val container: T
}
