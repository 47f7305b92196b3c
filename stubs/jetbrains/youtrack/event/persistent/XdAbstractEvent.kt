// Host stand-in: a stored event row (target, author, type, timestamp, member, old and new values, added and
// removed links), the base of the module's event entities.
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdStringProp

abstract class XdAbstractEvent(entity: Entity) : XdEntity(entity) {
    companion object {
        /** The name of the link from an event to its container of the given type. */
        fun linkToTarget(containerType: XdEntityType<*>): String = "container${containerType.entityType}"

        fun <T : XdAbstractEvent> new(
            target: Entity, author: XdUser, type: InMemoryEventType, timestamp: Long, memberName: String?,
            eventOriginId: String?, create: () -> T
        ): T = create().also {
            it.target = target
            it.author = author
            it.type = XdEventType.valueOf(type.name)
            it.timestamp = timestamp
            it.memberName = memberName
            it.eventOriginId = eventOriginId
        }
    }

    var target: Entity
        get() = (entity as TransientEntity).linkedEntities("target").first()
        set(value) {
            entity.setLink("target", value)
        }
    var author by xdLink0_1(XdUser)
    var type: XdEventType
        get() = XdEventType.valueOf(entity.getProperty("type") as String)
        set(value) {
            entity.setProperty("type", value.name)
        }
    var timestamp by xdLongProp()
    var memberName by xdStringProp()
    var eventOriginId by xdStringProp()
    var processed by xdBooleanProp()

    /** Texts are kept as blobs, other values as properties. */
    var oldPropertyValue: Any?
        get() = value("old")
        set(v) = setValue("old", v)
    var newPropertyValue: Any?
        get() = value("new")
        set(v) = setValue("new", v)

    val addedLinks: List<Entity> get() = (entity as TransientEntity).linkedEntities("addedLinks")
    val removedLinks: List<Entity> get() = (entity as TransientEntity).linkedEntities("removedLinks")

    fun addLinks(added: Iterable<Entity>, removed: Iterable<Entity>) {
        added.forEach { entity.addLink("addedLinks", it) }
        removed.forEach { entity.addLink("removedLinks", it) }
    }

    abstract fun getContainer(): XdEntity
    val container: XdEntity @JvmName("containerOf") get() = getContainer()
    abstract fun getContainerLink(): String

    private fun value(prefix: String): Any? = entity.getProperty("${prefix}Value") ?: entity.getBlobString("${prefix}Text")

    private fun setValue(prefix: String, v: Any?) {
        when (v) {
            null -> {}
            is String -> entity.setBlobString("${prefix}Text", v)
            else -> entity.setProperty("${prefix}Value", v as Comparable<*>)
        }
    }
}
