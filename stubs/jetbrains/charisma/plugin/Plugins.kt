// Host stand-in: sub-resources that modules plug into the host's REST entities.
package jetbrains.charisma.plugin

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.GapJson
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.ElementResource
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.resource.createChild
import jetbrains.youtrack.spring.runtime.ServiceLocator
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.allSupertypes
import kotlin.reflect.jvm.jvmErasure

interface PluginResource<T : Entity> {
    val path: String
    operator fun invoke(item: T): Any
}

interface PluginChildResource<P : Entity, C : Entity> {
    val path: String
    fun invoke(parent: P, child: C): Any
}

/** A child collection whose elements carry the plugged-in child resources of their parent's type. */
abstract class PluggableChildResourceResourceFactory<P : Entity, C : Entity>(val cls: Class<C>) : ResourceFactory<P, Collection<C>> {
    abstract fun getPluggableChildResource(parent: P, property: KMutableProperty1<P, Collection<C>>, meta: MetaData<P, Collection<C>>,
                                           pluginResourcesMap: Map<String, PluginChildResource<in P, in C>>): PluggableChildResource<P, C>

    @Suppress("UNCHECKED_CAST")
    override fun getSubResourceForEntity(parent: P, property: KMutableProperty1<P, Collection<C>>, meta: MetaData<P, Collection<C>>): Any {
        val plugins = ServiceLocator.getBeans(PluginChildResource::class.java).filter { bean ->
            val args = bean::class.allSupertypes.first { it.jvmErasure == PluginChildResource::class }.arguments
            args[0].type!!.jvmErasure.java.isInstance(parent) && args[1].type!!.jvmErasure.java.isAssignableFrom(cls)
        }.associateBy { it.path } as Map<String, PluginChildResource<in P, in C>>
        return getPluggableChildResource(parent, property, meta, plugins)
    }
}

open class PluggableChildResource<P : Entity, C : Entity>(
    val parent: P, val property: KMutableProperty1<P, Collection<C>>, val meta: MetaData<P, Collection<C>>,
    val pluginResourcesMap: Map<String, PluginChildResource<in P, in C>>
) {
    @Suppress("UNCHECKED_CAST")
    private val elementClass get() = property.returnType.arguments.first().type!!.jvmErasure.java as Class<C>

    open fun getAll(): Sequence<C> = property.get(parent).asSequence()

    open fun doCreate(value: C): C = createChild(parent as DatabaseEntity, property, elementClass, value)

    open fun elementNotFound(id: String): Exception = NotFoundException("Entity with id $id not found")

    open fun getElementResource(element: C): Any = ElementResource(element, { name -> pluginResourcesMap[name]?.invoke(parent, element) }) {
        val allowed = runCatching { element.javaClass.getMethod("canUpdate").invoke(element) as Boolean }.getOrDefault(true)
        if (!allowed) throw ForbiddenException("Delete is not allowed")
        (element as DatabaseEntity).delete()
    }

    open fun getElementById(id: String): Any =
        getAll().firstOrNull { it.id == id }?.takeIf { it.canAccess() }?.let { getElementResource(it) } ?: throw elementNotFound(id)

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun list(): List<C> = getAll().filter { it.canAccess() }.toList()

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    fun post(body: String): C = doCreate(GapJson.read(body, elementClass))

    @Path("{id}")
    fun element(@PathParam("id") id: String): Any = getElementById(id)
}
