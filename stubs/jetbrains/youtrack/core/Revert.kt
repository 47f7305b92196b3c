// Host stand-in: dropping the thread's transaction changes since its last flush, and the error of a refused request.
package jetbrains.youtrack.core

import kotlinx.dnq.store.container.StaticStoreContainer

fun revert() {
    val session = StaticStoreContainer.store.threadSessionOrThrow
    session.changes.clear()
    session.txn.revert()
}

class LogicException(message: String) : RuntimeException(message)
