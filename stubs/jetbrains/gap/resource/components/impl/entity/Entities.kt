// Host stand-in: a root sequence of entities with create and delete, and a single child entity.
package jetbrains.gap.resource.components.impl.entity

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.GapJson
import jetbrains.gap.resource.components.EntityCreator
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.ElementResource
import jetbrains.gap.resource.metadata.MetaData
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.NotAllowedException
import javax.ws.rs.POST
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import kotlin.reflect.KMutableProperty1

interface RootEntitySequenceResource<T : Entity> : SequenceGetter<T> {
    fun doDelete(entity: T) {}
    fun assertDeleteAccess(entity: T?) {}
    fun assertUpdateAccess() {}
    fun assertReplaceAccess() {}

    @Suppress("UNCHECKED_CAST")
    override fun getElementResource(element: T): Any = ElementResource(element) {
        assertDeleteAccess(it as T)
        doDelete(it)
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Suppress("UNCHECKED_CAST")
    fun create(body: String): Entity {
        assertUpdateAccess()
        val creator = this as? EntityCreator<T> ?: throw NotAllowedException("POST is not allowed")
        return creator.doApply(GapJson.read(body, baseType!!.java))
    }
}

/** A to-one child of an entity: read it, set it (POST), clear it (DELETE). */
abstract class ChildEntity<P : Entity, T : Entity>(val parent: P, val property: KMutableProperty1<P, T?>, val meta: MetaData<P, T>) {
    abstract fun doSet(value: T?): T?

    open fun current(): T? = property.get(parent)

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(): T? = current()

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Suppress("UNCHECKED_CAST")
    fun set(body: String): T? = doSet(GapJson.read(body, property.returnType.classifier.let { (it as kotlin.reflect.KClass<*>).java } as Class<T>))

    @DELETE
    fun clear() {
        doSet(null)
    }
}
