// Host stand-in: how the JSON export of notifications writes an entity value of one entity type.
package jetbrains.youtrack.api.notifications.export

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.NamedValue

/** A value of the exported change data, tagged with its kind. */
interface Value {
    val type: String
}

interface ChangeDataSerializer<T : Value> {
    val entityType: String
    fun asEntityValueJson(namedValue: NamedValue<*>, name: String, entityValue: Entity): T
}
