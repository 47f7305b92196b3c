// Host stand-in: the change handler that turns one entity's flushed changes into stored events through its
// event factories, stamping creation and update times; and the event factory base.
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.events.EventMarker
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

abstract class AbstractPersistentEventFactory<E : XdAbstractEvent, V : XdEntity>(val changeHandler: AbstractChangeHandler<*, *, V>) {
    /** A new event row, or null where this factory writes none. */
    abstract fun newEvent(
        target: V, author: XdUser?, originalAuthor: XdUser?, type: InMemoryEventType, timestamp: Long,
        memberName: String?, marker: EventMarker?, eventOriginId: String?, data: InMemoryTransactionEventsData?
    ): E?
}

abstract class AbstractChangeHandler<R : XdAbstractEvent, I : XdAbstractEvent, V : XdEntity> {
    abstract val realEventFactory: AbstractPersistentEventFactory<R, V>
    abstract val importedEventFactory: AbstractPersistentEventFactory<I, V>

    abstract fun getEventEntityType(): String
    abstract fun getTargetEntityType(): String
    /** Whether the entity's changes are events of their own (drafts' are not); the stand-in leaves that to the factories. */
    open fun isTarget() = true

    abstract fun getEventContainer(target: V): XdEntity?
    abstract fun lookUpForOriginalAuthor(target: V): XdUser?
    abstract fun isNew(target: V): Boolean
    abstract fun isAlive(target: V): Boolean
    abstract fun isMarkedAsDeleted(target: V): Boolean
    abstract fun isIgnored(target: V): Boolean
    /** The flag of a logical delete: its flip is recorded as REMOVE or RESTORE. */
    abstract fun getDeletedPropertyName(): String?
    /** Stamps nothing unless the handler says what to stamp. */
    open fun setCreationTime(target: V, createdBy: XdUser, created: Long) {}
    open fun setUpdatingTime(target: V, updatedBy: XdUser, updated: Long) {}
    open fun isUpdatingChange(memberName: String) = true

    open fun getIgnoredProps(): Set<String> = emptySet()
    open fun getIgnoredLinks(): Set<String> = emptySet()
    open fun getForcedLinksOnCreation(): List<String> = emptyList()
    /** A stub change is recorded without its values. */
    open fun isStubChange(memberName: String) = false
    open fun isFixedNewLinesProps(propertyName: String) = false
    open fun isPropertyIgnored(propertyName: String) = propertyName in getIgnoredProps()
    open fun isLinkIgnored(linkName: String) = linkName in getIgnoredLinks()

    /** Whether a delete also records events on related entities; the stand-in records none either way. */
    open val recordDeleteRelated: Boolean get() = true
    open val recordRestoreRelated: Boolean get() = true

    fun isRemoved(target: V) = target.isRemoved

    open fun handle(change: TransientEntityChange, data: InMemoryTransactionEventsData, marker: EventMarker?, eventOriginId: String?) {
        val target = change.transientEntity.toXd<V>()
        if (isRemoved(target) || isIgnored(target)) return
        val author = loggedInUserOrNull
        val originalAuthor = lookUpForOriginalAuthor(target)
        val container = getEventContainer(target)
        val factory = if (marker?.imported == true) importedEventFactory else realEventFactory
        fun event(type: InMemoryEventType, member: String?): XdAbstractEvent? {
            if (container == null) return null
            return factory.newEvent(target, author, originalAuthor, type, data.timestamp, member, marker, eventOriginId, data)
                ?.also { it.entity.setLink(it.getContainerLink(), container.entity) }
        }
        val entity = change.transientEntity
        val session = entity.store.threadSessionOrThrow
        val stamper = author ?: originalAuthor

        if (isNew(target)) {
            // an entity created already deleted records nothing
            if (!isAlive(target)) return
            stamper?.let { setCreationTime(target, it, data.timestamp) }
            event(InMemoryEventType.ADD, null)
            getForcedLinksOnCreation().forEach { link ->
                val targets = entity.linkedEntities(link)
                if (targets.isNotEmpty()) event(InMemoryEventType.MODIFY_LINK, link)?.addLinks(targets, emptyList())
            }
            return
        }

        val record = change.record
        val properties = record.changedProperties().toList()
        val links = record.changedLinks().toList()
        var updating = false
        for (name in properties) {
            if (name == getDeletedPropertyName()) {
                event(if (isMarkedAsDeleted(target)) InMemoryEventType.REMOVE else InMemoryEventType.RESTORE, null)
                updating = updating || isUpdatingChange(name)
                continue
            }
            if (isPropertyIgnored(name)) continue
            val isBlob = name !in record.oldProperties
            var old: Any? = if (isBlob) record.oldBlobs[name] else record.oldProperties[name]
            var new: Any? = if (isBlob) entity.getBlobString(name) else entity.getProperty(name)
            if (isFixedNewLinesProps(name)) {
                old = (old as String?)?.replace("\r\n", "\n")
                new = (new as String?)?.replace("\r\n", "\n")
                if (old == new) continue
            }
            val event = event(InMemoryEventType.MODIFY_PROPERTY, name)
            if (event != null && !isStubChange(name)) {
                event.oldPropertyValue = old
                event.newPropertyValue = new
            }
            updating = updating || isUpdatingChange(name)
        }
        for (name in links) {
            if (isLinkIgnored(name)) continue
            fun targets(ids: Set<EntityId>?) = ids.orEmpty().map { session.getEntity(it) }.filter { !it.isRemoved }
            val added = targets(record.addedLinks[name])
            val removed = targets(record.removedLinks[name])
            if (added.isEmpty() && removed.isEmpty()) continue
            event(InMemoryEventType.MODIFY_LINK, name)?.addLinks(added, removed)
            updating = updating || isUpdatingChange(name)
        }
        if (updating) stamper?.let { setUpdatingTime(target, it, data.timestamp) }
    }
}
