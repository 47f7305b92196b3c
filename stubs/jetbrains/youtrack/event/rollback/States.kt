// Host stand-in: an entity as it was before or after an event of its history (here: as it is now, nothing replayed).
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity

fun <T : XdEntity, R> T.applyInStateAfter(eventEntity: Entity, timestamp: Long, block: (T) -> R): R? = block(this)

fun <T : XdEntity, R> T.applyInStateBefore(eventEntity: Entity, timestamp: Long, block: (T) -> R): R? = block(this)

fun revertToStateAfter(entity: XdEntity, eventEntity: Entity?): XdEntity? = entity

fun revertToStateBefore(entity: XdEntity, eventEntity: Entity?): XdEntity? = entity
