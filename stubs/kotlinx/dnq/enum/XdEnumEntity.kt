// Stand-in for Xodus-DNQ enum and singleton entity types (not served by any registry): an enum value is
// an entity found by its name, made when first asked for; a singleton is the one entity of its type.
package kotlinx.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.store.container.StoreContainer
import kotlin.properties.ReadOnlyProperty

abstract class XdEnumEntity(entity: Entity) : XdEntity(entity) {
    val name: String get() = entity.getProperty("name") as String? ?: ""
    override fun toString() = name
}

abstract class XdEnumEntityType<T : XdEnumEntity>(entityType: String? = null, storeContainer: StoreContainer = StaticStoreContainer) :
    XdNaturalEntityType<T>(entityType, storeContainer) {
    fun enumField(init: T.() -> Unit = {}) = ReadOnlyProperty<XdEnumEntityType<T>, T> { _, property ->
        all().iterate().firstOrNull { it.name == property.name } ?: new { entity.setProperty("name", property.name); init() }
    }

    val values: List<T> get() = all().iterate().toList()
}
