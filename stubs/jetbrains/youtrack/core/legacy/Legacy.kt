// Host stand-in: the legacy store container and flush of the thread's transaction.
package jetbrains.youtrack.core.legacy

import jetbrains.exodus.database.TransientEntityStore
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.store.container.StoreContainer

object LegacyStoreContainer : StoreContainer {
    override val store: TransientEntityStore get() = StaticStoreContainer.store
}

fun flush() = StaticStoreContainer.store.threadSessionOrThrow.flush()
