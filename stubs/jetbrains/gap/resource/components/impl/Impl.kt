// Host stand-in: the element resource of a REST entity and the resources of its properties.
package jetbrains.gap.resource.components.impl

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.GapJson
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.GapDelegate
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.ChildEntityResourceFactory
import jetbrains.youtrack.gaprest.db.setLinks
import jetbrains.youtrack.gaprest.db.storedOrNull
import jetbrains.youtrack.spring.runtime.ServiceLocator
import javax.ws.rs.DELETE
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotAllowedException
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.allSupertypes
import kotlin.reflect.jvm.jvmErasure

/** Plugged-in sub-resources of entities, found among the host's beans by name. */
object Plugins {
    fun find(element: Entity, path: String): Any? {
        val beans = runCatching { ServiceLocator.context.getBeansOfType(Any::class.java).values }.getOrDefault(emptyList())
        return beans.firstOrNull { bean ->
            val type = bean::class.allSupertypes.firstOrNull { it.jvmErasure.simpleName == "PluginResource" } ?: return@firstOrNull false
            runCatching { bean.javaClass.getMethod("getPath").invoke(bean) == path }.getOrDefault(false) &&
                    (type.arguments.firstOrNull()?.type?.jvmErasure?.java?.isInstance(element) ?: false)
        }?.let { bean ->
            val invoke = bean.javaClass.methods.first { it.name == "invoke" && it.parameterCount == 1 }
            try { invoke.invoke(bean, element) } catch (e: java.lang.reflect.InvocationTargetException) { throw e.targetException }
        }
    }
}

/** Whether the entity allows an update: its own canUpdate(), where it has one. */
fun canUpdate(element: Entity): Boolean =
    runCatching { element.javaClass.getMethod("canUpdate") }.getOrNull()?.let { it.isAccessible = true; it.invoke(element) as Boolean } ?: true

@Suppress("UNCHECKED_CAST")
fun subResource(element: Entity, name: String): Any {
    Plugins.find(element, name)?.let { return it }
    val property = GapJson.properties(element::class)[name]
        ?: return GapJson.secondaryView(element, name)?.let { (view, _) -> subResource(view, name) } ?: throw NotFoundException("No property $name")
    val delegate = GapJson.delegateOf(element, property) as? GapDelegate<*, *>
    val factory = delegate?.resourceFactory
    if (factory is ResourceFactory<*, *> && property is KMutableProperty1<*, *>) {
        return (factory as ResourceFactory<Entity, Any?>).getSubResourceForEntity(element, property as KMutableProperty1<Entity, Any?>, MetaData(factory))
    }
    if (factory is ChildEntityResourceFactory<*, *> && property is KMutableProperty1<*, *>) {
        return (factory as ChildEntityResourceFactory<Entity, Entity>).getSubResourceForEntity(element, property as KMutableProperty1<Entity, Entity?>, MetaData(factory))
    }
    if (factory != null) return factory.javaClass.methods.first { it.name == "getSubResource" }.invoke(factory, element, property)
    return when (val value = property.get(element)) {
        is Collection<*> -> if (property is KMutableProperty1<*, *>) LinkCollectionResource(element, property as KMutableProperty1<Entity, Collection<Entity>>) else ValueResource(value)
        is Entity -> ElementResource(value)
        else -> ValueResource(value)
    }
}

open class ElementResource(val element: Entity, private val plugins: ((String) -> Any?)? = null,
                           private val deleter: ((Entity) -> Unit)? = null) {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(): Entity {
        if (!element.canAccess()) throw ForbiddenException("Access denied")
        return element
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    fun update(body: String): Entity {
        // an entity with canUpdateProperty checks each property the body provides, in place of canUpdate
        val check = element.javaClass.methods.firstOrNull { it.name == "canUpdateProperty" }
        if (!element.canAccess() || check == null && !canUpdate(element)) throw ForbiddenException("Update is not allowed")
        val value = GapJson.read(body, element.javaClass)
        value.values.keys.mapNotNull { GapJson.properties(element::class)[it] }
            .forEach { if (check?.invoke(element, it) == false) throw ForbiddenException("${it.name} cannot be updated") }
        element.updateFrom(value)
        return element
    }

    @DELETE
    fun delete() {
        if (!element.canAccess()) throw ForbiddenException("Access denied")
        (deleter ?: throw NotAllowedException("DELETE is not allowed")).invoke(element)
    }

    @Path("{property}")
    fun property(@PathParam("property") name: String): Any = plugins?.invoke(name) ?: subResource(element, name)
}

class ValueResource(val value: Any?) {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(): Any? = value
}

/** The links of a to-many property: list, add one (POST), remove one (DELETE {id}). */
class LinkCollectionResource(val parent: Entity, val property: KMutableProperty1<Entity, Collection<Entity>>) {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun list(): List<Entity> = property.get(parent).filter { it.canAccess() }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    fun add(body: String): Entity {
        if (!canUpdate(parent)) throw ForbiddenException("Update is not allowed")
        val elementType = property.returnType.arguments.first().type!!.jvmErasure.java as Class<Entity>
        val target = GapJson.read(body, elementType).storedOrNull() ?: throw NotFoundException("Entity not found")
        val value = XodusDatabase.wrap(elementType, target)
        property.set(parent, property.get(parent) + value)
        return value
    }

    @Path("{id}")
    fun element(@PathParam("id") id: String): Any {
        val value = property.get(parent).firstOrNull { it.id == id && it.canAccess() } ?: throw NotFoundException("Entity with id $id not found")
        return ElementResource(value) {
            if (!canUpdate(parent)) throw ForbiddenException("Update is not allowed")
            property.set(parent, property.get(parent).filter { e -> e.id != id })
        }
    }
}

/** A sub-resource that serves one value with the sub-resources of its properties. */
open class SingleValueWithSubResources<T : Entity, E>(element: T) : ElementResource(element)

open class ReadOnlyEntityWithSubResources(element: Entity) : ElementResource(element)

interface DelegateBasedSubResourceGetter<T : Entity> {
    fun current(): T?

    @Path("{path}")
    fun getSubResource(@PathParam("path") path: String): Any = subResource(current() ?: throw NotFoundException(), path)
}
