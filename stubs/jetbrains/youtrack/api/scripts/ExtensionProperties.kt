// Host stand-in: how scripts read extension properties: by name, among the properties that the
// ExtensionPropertyProvider beans expose for the entity's type.
package jetbrains.youtrack.api.scripts

import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdDelegates
import kotlinx.dnq.XdEntity
import kotlin.reflect.KProperty1

object extensionProperties {
    @Suppress("UNCHECKED_CAST")
    fun get(entity: XdEntity, name: String): Any? {
        val property = ServiceLocator.getBeans(ExtensionPropertyProvider::class.java).flatMap { it.getProperties() }
            .filterIsInstance<KProperty1<*, *>>()
            .firstOrNull { it.name == name && XdDelegates.receiverClass(it).isInstance(entity) }
            ?: throw NoSuchElementException("No extension property $name for ${entity.entity.type}")
        return (property as KProperty1<XdEntity, Any?>).get(entity)
    }
}
