// Stand-in for Xodus-DNQ store containers (not served by any registry).
package kotlinx.dnq.store.container

import jetbrains.exodus.database.TransientEntityStore

interface StoreContainer {
    val store: TransientEntityStore
}

object StaticStoreContainer : StoreContainer {
    var storeOrNull: TransientEntityStore? = null
    override var store: TransientEntityStore
        get() = storeOrNull ?: throw IllegalStateException("The store is not open")
        set(value) {
            storeOrNull = value
        }
}
