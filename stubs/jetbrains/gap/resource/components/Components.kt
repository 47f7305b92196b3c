// Host stand-in: REST resource components: root and child sequences of entities, element resources
// with their sub-resources (plugins, property resource factories, links), and replacing a sequence.
package jetbrains.gap.resource.components

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.GapJson
import jetbrains.gap.resource.components.impl.ElementResource
import jetbrains.gap.resource.metadata.MetaData
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1

interface ResourceFactory<P, V> {
    fun getSubResourceForEntity(parent: P, property: KMutableProperty1<P, V>, meta: MetaData<P, V>): Any
}

interface SequenceGetter<T : Entity> {
    val baseType: KClass<T>? get() = null

    fun getAll(): Sequence<T>

    fun applySecurity(values: Sequence<T>): Sequence<T> = values.filter { it.canAccess() }

    fun filterAll(query: String?): Sequence<T> = getAll()

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(@QueryParam("query") query: String?, @QueryParam("\$skip") skip: Int?, @QueryParam("\$top") top: Int?): List<Entity?> =
        applySecurity(filterAll(query)).drop(skip ?: 0).let { if (top != null && top >= 0) it.take(top) else it }.toList()

    @Path("{id}")
    fun getElementById(@PathParam("id") id: String): Any =
        getAll().firstOrNull { it.id == id }?.takeIf { it.canAccess() }?.let { getElementResource(it) } ?: throw elementNotFound(id)

    fun getElementResource(element: T): Any = ElementResource(element)

    fun elementNotFound(id: String): Exception = NotFoundException("Entity with id $id not found")
}

interface SequenceReplacer<T : Entity> {
    val baseType: KClass<T>? get() = null

    fun doSet(newValue: List<T>): Sequence<T>

    fun assertReplaceAccess() {}

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Suppress("UNCHECKED_CAST")
    fun put(newValue: List<Entity>?): List<Entity?> {
        assertReplaceAccess()
        val type = baseType!!.java
        val typed = newValue.orEmpty().map { e -> if (type.isInstance(e)) e as T else GapJson.read(GapJson.mapper.valueToTree<com.fasterxml.jackson.databind.JsonNode>(e.values), type) }
        return doSet(typed).toList()
    }
}

interface EntityCreator<T : Entity> {
    fun doApply(entity: T): T
}

