// Host stand-in: REST resources over stored entities: a root sequence of an entity type, and the
// children or single child of an entity's property.
package jetbrains.youtrack.gaprest.db.resource

import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.GapJson
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.ElementResource
import jetbrains.gap.resource.components.impl.canUpdate
import jetbrains.gap.resource.components.impl.entity.ChildEntity
import jetbrains.gap.resource.metadata.GapDelegate
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.helpers.BidirWrapper
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.modelLink
import jetbrains.youtrack.gaprest.db.setLinks
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.jvm.jvmErasure

/** The entity type whose REST class is the given one. */
fun xdTypeOf(restClass: Class<*>): XdEntityType<*> = XdModel.types().first {
    runCatching { XodusDatabase.restClassOf(it.entityClass) == restClass }.getOrDefault(false)
}

/** Makes a stored entity for a REST value of the class, under the parent's property, and fills it from the value. */
@Suppress("UNCHECKED_CAST")
fun <T : Entity> createChild(parent: DatabaseEntity, property: KProperty1<*, *>, restClass: Class<T>, value: T): T {
    val link = (GapJson.delegateOf(parent, property as KProperty1<Any, *>) as? GapDelegate<*, *>)?.name(property) ?: property.name
    val type = modelLink(parent.entity.toXd<XdEntity>(), link)?.target?.takeIf { !it.isAbstract } ?: xdTypeOf(restClass)
    val child = XodusDatabase.wrap(restClass, type.new { }.entity as TransientEntity) as DatabaseEntity
    // a single child is set through its property, so that the parent's delegate decides how it is kept
    if (property.returnType.jvmErasure.isSubclassOf(Collection::class)) setLinks(parent.entity, link, parent.entity.linkedEntities(link) + child.entity, false)
    else try { (property as KMutableProperty1<Any, Any?>).set(parent, child) } catch (e: java.lang.reflect.InvocationTargetException) { throw e.targetException }
    // the child's end of a one-to-one pair with this property points back at the parent
    GapJson.properties(restClass.kotlin).values.forEach { p ->
        (GapJson.delegateOf(child, p) as? BidirWrapper<Entity>)?.takeIf { it.oppositeName == property.name }?.let { it.write(child, it.name(p), parent) }
    }
    child.updateFrom(value)
    return child as T
}

open class XodusRootEntitySequenceResource(storeProvider: Any?, val xdType: XdEntityType<*>) {
    val restClass: Class<out DatabaseEntity> by lazy { XodusDatabase.restClassOf(xdType.entityClass) }

    open fun getAll(): Sequence<DatabaseEntity> = xdType.all().asSequence().map { XodusDatabase.wrap(restClass, it.entity) }

    open fun assertAccess() {}

    open fun assertUpdateAccess() {}

    open fun create(clazz: Class<out DatabaseEntity>, vararg args: Any): DatabaseEntity =
        XodusDatabase.wrap(clazz, xdType.new { }.entity)

    /** An element: the one listed under that id, else the stored entity of that id. */
    open fun findElement(id: String): DatabaseEntity? = getAll().firstOrNull { it.id == id }

    open fun doDelete(element: DatabaseEntity) = element.delete()

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun list(@QueryParam("\$skip") skip: Int?, @QueryParam("\$top") top: Int?): List<Entity> {
        assertAccess()
        return getAll().filter { it.canAccess() }.drop(skip ?: 0).let { if (top != null && top >= 0) it.take(top) else it }.toList()
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    fun post(body: String): Entity {
        assertUpdateAccess()
        val value = GapJson.read(body, restClass)
        return create(restClass).also { it.updateFrom(value) }
    }

    @Path("{id}")
    fun element(@PathParam("id") id: String): Any {
        assertAccess()
        val element = findElement(id)?.takeIf { it.canAccess() } ?: throw NotFoundException("Entity with id $id not found")
        return ElementResource(element) {
            assertUpdateAccess()
            if (!canUpdate(element)) throw ForbiddenException("Delete is not allowed")
            doDelete(element)
        }
    }
}

/** The children of an entity's to-many property: list, create (POST), and each child by id. */
open class XodusChildEntitySequenceResource<P : Entity, T : Entity>(
    val parent: P, val property: KMutableProperty1<P, Collection<T>>, val meta: MetaData<P, Collection<T>>
) {
    @Suppress("UNCHECKED_CAST")
    val elementClass: Class<T> get() = property.returnType.arguments.first().type!!.jvmErasure.java as Class<T>

    val all: Sequence<T> @JvmName("allChildren") get() = property.get(parent).asSequence()

    open fun getAll(): Sequence<T> = all

    open fun doCreate(entity: T): T = createChild(parent as DatabaseEntity, property, elementClass, entity)

    open fun doDelete(entity: T) = (entity as DatabaseEntity).delete()

    open fun getElementResource(element: T): Any = ElementResource(element) {
        if (!canUpdate(element) || !security.isAccessible((element as DatabaseEntity).xdEntity, Operation.DELETE)) throw ForbiddenException("Delete is not allowed")
        @Suppress("UNCHECKED_CAST")
        doDelete(it as T)
    }

    open fun elementNotFound(id: String): Exception = NotFoundException("Entity with id $id not found")

    open fun getElementById(id: String): Any =
        getAll().firstOrNull { it.id == id }?.takeIf { it.canAccess() }?.let { getElementResource(it) } ?: throw elementNotFound(id)

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun list(@QueryParam("\$skip") skip: Int?, @QueryParam("\$top") top: Int?): List<Entity> =
        getAll().filter { it.canAccess() }.drop(skip ?: 0).let { if (top != null && top >= 0) it.take(top) else it }.toList()

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    fun post(body: String): Entity = doCreate(GapJson.read(body, elementClass))

    @Path("{id}")
    fun element(@PathParam("id") id: String): Any = getElementById(id)
}

abstract class ChildEntitySequenceResourceFactory<P : Entity, T : Entity>(val cls: Class<T>) : ResourceFactory<P, Collection<T>>

abstract class ChildEntityResourceFactory<P : Entity, T : Entity> {
    abstract fun getSubResourceForEntity(parent: P, property: KMutableProperty1<P, T?>, meta: MetaData<P, T>): Any
}

/** The links of a one-to-one pair; the framework needs nothing from it here. */
class ChildLinkResourceFactory

interface XodusEntityDeleter<T : Entity> {
    fun doDelete(entity: T) = (entity as DatabaseEntity).delete()
}

interface XodusChildEntityCreator<T : Entity> {
    @Suppress("UNCHECKED_CAST")
    fun doCreate(value: T): T {
        val child = this as ChildEntity<Entity, T>
        val restClass = (child.property.returnType.classifier as kotlin.reflect.KClass<*>).java as Class<T>
        return createChild(child.parent as DatabaseEntity, child.property, restClass, value)
    }
}
