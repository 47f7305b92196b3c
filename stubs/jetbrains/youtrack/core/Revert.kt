// Host stand-in: dropping the thread's transaction changes since its last flush.
package jetbrains.youtrack.core

import kotlinx.dnq.store.container.StaticStoreContainer

fun revert() {
    val session = StaticStoreContainer.store.threadSessionOrThrow
    session.changes.clear()
    session.txn.revert()
}
