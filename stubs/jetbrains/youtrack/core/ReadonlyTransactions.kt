// Host stand-in: a read-only transaction of the thread; the block gets the store transaction (to set
// a query cancelling policy). It is ended at the end of the block, whatever became of it meanwhile.
package jetbrains.youtrack.core

import jetbrains.exodus.entitystore.StoreTransaction
import kotlinx.dnq.store.container.StaticStoreContainer

fun <T> transactionalReadonly(block: (StoreTransaction) -> T): T {
    val store = StaticStoreContainer.store
    store.threadSession_?.let { return block(it.txn) }
    val session = store.beginSession(readonly = true)
    try {
        return block(session.txn)
    } finally {
        session.abort()
        store.resumeSession(null)
    }
}
