// Host stand-in: the store containers and transactions the module's entities use.
package jetbrains.youtrack.core

import jetbrains.exodus.database.TransientEntityStore
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.store.container.StoreContainer

object TransientStoreContainer : StoreContainer {
    override val store: TransientEntityStore get() = StaticStoreContainer.store
}

fun flush() = StaticStoreContainer.store.threadSessionOrThrow.flush()

/** Runs the block in the thread's transaction, or in a new one that is committed at the end. */
fun <T> transactional(readonly: Boolean = false, block: () -> T): T =
    StaticStoreContainer.store.transactional(readonly) { block() }
