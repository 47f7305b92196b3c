// Stand-in for the legacy Xodus-DNQ runtime helpers (not served by any registry).
package jetbrains.teamsys.dnq.runtime.util

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import kotlinx.dnq.store.container.StaticStoreContainer

object DnqUtils {
    fun toPersistentId(entity: Entity): EntityId = entity.id
    fun fromPersistentId(id: EntityId): TransientEntity = StaticStoreContainer.store.threadSessionOrThrow.getEntity(id)
    fun getCurrentTransientSession(): TransientStoreSession? = StaticStoreContainer.storeOrNull?.threadSession_
}
