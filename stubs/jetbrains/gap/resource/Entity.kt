// Host stand-in: the REST entity framework's base entity. An entity is either bound (a view of a stored
// entity) or unbound (a request body, which records the properties it provides).
package jetbrains.gap.resource

import com.fasterxml.jackson.annotation.JsonIgnore
import javax.ws.rs.core.UriInfo
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty

open class Entity {
    /** Values an unbound entity holds, by property name; a name present here was provided. */
    @get:JsonIgnore
    val values = LinkedHashMap<String, Any?>()

    open val id: String
        get() = values["id"] as String? ?: ""

    open fun isAccessible(): Boolean = true

    fun canAccess(): Boolean = isAccessible()

    infix fun provides(property: KProperty<*>): Boolean = property.name in values

    open fun updateFrom(that: Entity) {}

    override fun equals(other: Any?) = other is Entity && other.javaClass == javaClass && id.isNotEmpty() && other.id == id
    override fun hashCode() = id.hashCode()
    override fun toString() = "${javaClass.simpleName}[$id]"
}

/** Copies the property from the request body when the body provides it. */
fun <T : Entity, V> T.apply(that: Entity, property: KMutableProperty1<T, V>) {
    @Suppress("UNCHECKED_CAST")
    if (that provides property) property.set(this, property.get(that as T))
}

fun <T : Entity, V> T.applyCollection(that: T, property: KMutableProperty1<T, Collection<V>>, convert: (T) -> Collection<V>) {
    if (that provides property) property.set(this, convert(that))
}

operator fun UriInfo.get(name: String): String? = queryParameters.getFirst(name)

/** A root resource of the REST API. */
interface Resource<T : Entity>

/** Marks an entity class that serializes an entity type besides its main class. */
annotation class SecondarySerializer
