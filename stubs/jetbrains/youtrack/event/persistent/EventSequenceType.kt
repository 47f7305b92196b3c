// Host stand-in: the getter form of eventSequenceType (a file of its own: one file cannot hold both forms).
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity

fun XdEntity.getEventSequenceType(): Entity? = eventSequenceType
