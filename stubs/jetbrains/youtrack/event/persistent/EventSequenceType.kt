// Host stand-in: the getter form of eventSequenceType (a file of its own: one file cannot hold both forms), and
// the order of history that an import links to what it imports.
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.firstOrNull

fun XdEntity.getEventSequenceType(): Entity? = eventSequenceType

class XdEventSequenceType(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdEventSequenceType>() {
        /** The order of an imported history: by the imported events' timestamps. */
        val imported: XdEventSequenceType get() = all().firstOrNull() ?: new()
    }
}
