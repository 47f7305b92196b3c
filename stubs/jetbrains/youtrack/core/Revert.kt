// Host stand-in: dropping what the thread's transaction changed since its last flush, and the error a
// user's request can run into.
package jetbrains.youtrack.core

import kotlinx.dnq.store.container.StaticStoreContainer

fun revert() {
    val session = StaticStoreContainer.store.threadSessionOrThrow
    session.changes.clear()
    session.txn.revert()
}

class LogicException(message: String) : RuntimeException(message)
