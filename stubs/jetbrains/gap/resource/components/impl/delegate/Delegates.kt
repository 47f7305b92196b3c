// Host stand-in: sub-resources for read-only values of REST entities.
package jetbrains.gap.resource.components.impl.delegate

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.ElementResource
import jetbrains.gap.resource.components.impl.ValueResource
import kotlin.reflect.KProperty1

class SingleValueResourceFactory {
    fun getSubResource(parent: Entity, property: KProperty1<Entity, *>): Any =
        (property.get(parent) as? Entity)?.let { ElementResource(it) } ?: ValueResource(property.get(parent))
}

class IterableValueResourceFactory {
    fun getSubResource(parent: Entity, property: KProperty1<Entity, *>): Any =
        ValueResource((property.get(parent) as Iterable<*>).filter { it !is Entity || it.canAccess() })
}

typealias SingleValueWithSubResources<T, E> = jetbrains.gap.resource.components.impl.SingleValueWithSubResources<T, E>
typealias ReadOnlyEntityWithSubResources = jetbrains.gap.resource.components.impl.ReadOnlyEntityWithSubResources
