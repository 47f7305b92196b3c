// Host stand-in: the JSON export of notifications: the factory of a container type and the reason, project, change parts.
package jetbrains.youtrack.notifications.export

import jetbrains.exodus.entitystore.Entity
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.EntityAssociationEventAdapter
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.export.ChangeDataSerializer
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import jetbrains.youtrack.notifications.data.event.adapter.PropertyEventAdapter
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity

interface NotificationJsonFactory {
    val metadataJsonClass: Class<*>
    val metadataJsonType: String
    fun createMetadataJson(data: NotificationData): Any
    fun isApplicable(notification: XdNotification): Boolean
}

abstract class RootNotification {
    abstract val header: String?
}

class NotificationReasonJSON(reason: NotificationReason) {
    val tags: List<String> = reason.tagReasons.map { starService.starName }
    val mentions: List<String> = reason.mentionReasons.map { it.underlyingEntityId }
    val reactions: List<String> = reason.reactionReasons.map { it.underlyingEntityId }
}

class ProjectJSON(entity: Entity) {
    val entityId: String = entity.toIdString()
    val shortName = entity.getProperty("shortName") as String?
    val name = entity.getProperty("name") as String?
}

/** An entity value with no serializer of its type. */
class EntityValueJSON(val name: String, val entityId: String)

class ChangeJSON(adapter: NotificationChangeAdapter) {
    val id = adapter.getId()
    val author = adapter.getAuthor().getProperty("login") as String?
    val events: List<EventJSON> = adapter.getEvents().map { a ->
        val view = a.view()
        EventJSON(view.name, view.presentation, view.removed.map(::value), view.added.map(::value))
    }

    class EventJSON(val name: String, val presentation: String, val removed: List<Any?>, val added: List<Any?>)

    /** An entity as its type's serializer writes it, named by its presentation; any other value as text. */
    private fun value(value: NamedValue<*>): Any? {
        val entity = (value.entity as? XdEntity)?.entity ?: return value.value?.toString()
        val serializer = ServiceLocator.getBeans(ChangeDataSerializer::class.java).firstOrNull { it.entityType == entity.type }
        val name = value.value.toString()
        return serializer?.asEntityValueJson(value, name, entity) ?: EntityValueJSON(name, entity.toIdString())
    }
}

/**
 * What the host reads of a change line: its name and text, and the values it removed and added (an entity of a link
 * with its presentation, or a property's entity with the text).
 */
class AdapterView(val name: String, val presentation: String, val removed: List<NamedValue<*>>, val added: List<NamedValue<*>>)

fun EventNotificationAdapter.view(): AdapterView = when (this) {
    is AbstractEventNotificationAdapter<*> -> AdapterView(name, presentation, removedPresentation, addedPresentation)
    is PropertyEventAdapter -> AdapterView(name, presentation, removedPresentation, addedPresentation)
    is EntityAssociationEventAdapter<*> -> @Suppress("UNCHECKED_CAST") (this as EntityAssociationEventAdapter<XdEntity>).associationView()
    else -> AdapterView(javaClass.simpleName, toString(), emptyList(), emptyList())
}

private fun EntityAssociationEventAdapter<XdEntity>.associationView(): AdapterView {
    val removed = removedValues.map { NamedValue(it, getEntityPresentation(it)) }
    val added = addedValues.map { NamedValue(it, getEntityPresentation(it)) }
    val text = added.map { "+${it.value}" } + removed.map { "-${it.value}" }
    return AdapterView(name, "$name: ${text.joinToString(", ")}", removed, added)
}
