// Stand-in for Xodus-DNQ singleton entity types (not served by any registry).
package kotlinx.dnq.singleton

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.store.container.StoreContainer

abstract class XdSingletonEntityType<T : XdEntity>(entityType: String? = null, storeContainer: StoreContainer = StaticStoreContainer) :
    XdNaturalEntityType<T>(entityType, storeContainer) {
    open fun T.initSingleton() {}

    fun get(): T = all().firstOrNull() ?: new { initSingleton() }
}
