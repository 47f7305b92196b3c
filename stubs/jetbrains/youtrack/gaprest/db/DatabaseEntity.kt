// Host stand-in: REST entities bound to stored entities, the wrapping of stored entities in their REST
// classes, and the delegates of stored properties and links.
package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityImpl
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.SecondarySerializer
import jetbrains.gap.resource.metadata.GapDelegate
import jetbrains.youtrack.api.rest.GapModelExtension
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.LinkDelegate
import kotlinx.dnq.XdDelegates
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.toXd
import javax.ws.rs.NotFoundException
import kotlin.reflect.KProperty
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.jvmErasure

abstract class DatabaseEntity : Entity() {
    var boundEntity: TransientEntity? = null
    val isBound: Boolean get() = boundEntity != null
    val entity: TransientEntity
        get() = boundEntity ?: throw IllegalStateException("${javaClass.simpleName} is not bound to a stored entity")

    override val id: String get() = boundEntity?.toIdString() ?: super.id

    open val xdEntity: XdEntity get() = entity.toXd()

    fun delete() = entity.toXd<XdEntity>().delete()
}

object XodusDatabase {
    private val session get() = StaticStoreContainer.store.threadSessionOrThrow

    /** A REST entity of the class bound to the stored entity; for an abstract class, its subclass of the entity's type. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Entity> wrap(cls: Class<T>, entity: jetbrains.exodus.entitystore.Entity): T =
        (if (java.lang.reflect.Modifier.isAbstract(cls.modifiers)) restClassOf(entity.toXd<XdEntity>().javaClass) as Class<T> else cls).getDeclaredConstructor().also { it.isAccessible = true }.newInstance().also {
            (it as DatabaseEntity).boundEntity = entity as? TransientEntity ?: session.wrap(entity)
        }

    fun wrapWithTypeNames(types: Map<String, Class<out DatabaseEntity>>, entity: jetbrains.exodus.entitystore.Entity): DatabaseEntity =
        wrap(types[entity.type] ?: restClassOf(entity.toXd<XdEntity>().javaClass), entity)

    private val restClasses = HashMap<Class<*>, Class<out DatabaseEntity>>()

    /** The REST class of an entity class: a model extension names it, else the class whose xdEntity has that type. */
    @Synchronized
    fun restClassOf(xdClass: Class<*>): Class<out DatabaseEntity> {
        ensureRegistry()
        return generateSequence<Class<*>>(xdClass) { it.superclass }.firstNotNullOfOrNull { restClasses[it] }
            ?: throw IllegalArgumentException("No REST class for ${xdClass.simpleName}")
    }

    @Synchronized
    private fun ensureRegistry() {
        if (restClasses.isEmpty()) {
            val scanner = object : org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider(false) {}
            scanner.addIncludeFilter(org.springframework.core.type.filter.AssignableTypeFilter(DatabaseEntity::class.java))
            scanner.findCandidateComponents("jetbrains").map { Class.forName(it.beanClassName) }
                .filter { !java.lang.reflect.Modifier.isAbstract(it.modifiers) }.sortedBy { it.isAnnotationPresent(SecondarySerializer::class.java) }
                .forEach { cls ->
                    val xd = runCatching { cls.kotlin.memberProperties.firstOrNull { it.name == "xdEntity" }?.returnType?.jvmErasure?.java }.getOrNull()
                    @Suppress("UNCHECKED_CAST")
                    if (xd != null && xd != XdEntity::class.java && xd !in restClasses) restClasses[xd] = cls as Class<out DatabaseEntity>
                }
            runCatching { ServiceLocator.getBeans(GapModelExtension::class.java) }.getOrDefault(emptyList()).forEach {
                restClasses[it.xdType.entityClass] = it.ktType.java
            }
        }
    }

    /** Whether the stored entity is shown by the REST class (or one of its kinds). */
    private fun ofRestClass(entity: TransientEntity, cls: Class<*>) = runCatching {
        restClassOf(entity.toXd<XdEntity>().javaClass).let { cls.isAssignableFrom(it) || it.isAssignableFrom(cls) }
    }.getOrDefault(false)

    /** The stored entity an unbound reference names: by id, else by a readable key. */
    fun findStored(cls: Class<*>, values: Map<String, Any?>): TransientEntity? {
        (values["id"] as String?)?.takeIf { it.isNotEmpty() }?.let { id ->
            return runCatching { session.getEntity(PersistentEntityId.toEntityId(id)) }.getOrNull()?.takeIf { !it.isRemoved && ofRestClass(it, cls) }
        }
        ensureRegistry()
        val xdClass = restClasses.entries.firstOrNull { it.value == cls }?.key ?: return null
        val type = XdModel.typeOf(xdClass) ?: return null
        for (key in listOf("idReadable", "login", "shortName", "name")) {
            val value = values[key] as? String ?: continue
            val property = xdClass.kotlin.memberProperties.firstOrNull { it.name == key } ?: continue
            return type.all().iterate().firstOrNull { property.getter.call(it) == value }?.entity as TransientEntity?
        }
        return null
    }
}

/** The link delegate of the entity model, so that REST writes keep both ends of a link. */
fun modelLink(xd: XdEntity, name: String): LinkDelegate<*, *, *>? =
    XdDelegates.of(xd.javaClass).firstOrNull { it.name == name }?.link ?: XdDelegates.links().firstOrNull {
        it.name == name && runCatching { it.ownerClass.isAssignableFrom(xd.javaClass) }.getOrDefault(false)
    }

fun setLinks(source: TransientEntity, name: String, targets: List<TransientEntity>, single: Boolean) {
    val link = modelLink(source.toXd(), name)
    val old = source.linkedEntities(name)
    old.filter { it !in targets }.forEach {
        when {
            link?.kind == kotlinx.dnq.LinkKind.CHILDREN -> it.toXd<XdEntity>().delete() // a dropped child is deleted
            link != null -> link.unlink(source, it)
            else -> source.deleteLink(name, it)
        }
    }
    targets.filter { it !in old }.forEach {
        when {
            link != null -> link.link(source, it)
            single -> source.setLink(name, it)
            else -> source.addLink(name, it)
        }
    }
}

/** The stored entity behind a REST value: itself when bound, else the one its id or key names. */
fun Entity.storedOrNull(): TransientEntity? = (this as? DatabaseEntity)?.boundEntity ?: XodusDatabase.findStored(javaClass, values)

class GapLinkDelegate<R : Entity, T : Entity?>(private val cls: Class<*>) : GapDelegate<R, T>() {
    @Suppress("UNCHECKED_CAST")
    override fun read(thisRef: DatabaseEntity, name: String): T =
        thisRef.entity.linkedEntities(name).firstOrNull()?.let { XodusDatabase.wrap(cls as Class<Entity>, it) } as T

    override fun write(thisRef: DatabaseEntity, name: String, value: T) =
        setLinks(thisRef.entity, name, listOfNotNull(value?.let { it.storedOrNull() ?: throw NotFoundException("${cls.simpleName} ${it.id} not found") }), true)
}

class GapLinksDelegate<R : Entity, T : Entity>(private val cls: Class<T>) : GapDelegate<R, Collection<T>>() {
    override fun read(thisRef: DatabaseEntity, name: String): Collection<T> =
        thisRef.entity.linkedEntities(name).map { XodusDatabase.wrap(cls, it) }

    override fun write(thisRef: DatabaseEntity, name: String, value: Collection<T>) =
        setLinks(thisRef.entity, name, value.map { it.storedOrNull() ?: throw NotFoundException("${cls.simpleName} ${it.id} not found") }, false)
}

/** Reads the wrapped stored entity of a REST entity; of a request body, one whose links are the entities it names. */
class EntityDelegate<T : XdEntity> {
    operator fun getValue(thisRef: DatabaseEntity, property: KProperty<*>): T =
        (thisRef.boundEntity ?: bodyEntity(thisRef, XdModel.typeOf(property.returnType.jvmErasure.java)!!.entityType)).toXd()

    private fun bodyEntity(body: DatabaseEntity, type: String) = object : TransientEntityImpl(PersistentEntityId.EMPTY_ID, StaticStoreContainer.store) {
        override fun getType() = type
        override fun linkedEntities(name: String) =
            listOfNotNull((body.values[name] as? Entity)?.let { it.storedOrNull() ?: throw NotFoundException("$name ${it.id} not found") })
    }
}

/** Finds a REST reference in the store, or returns null (typed as found, as callers use it). */
@Suppress("UNCHECKED_CAST")
fun <T : Entity> T.findOrNull(): T? = storedOrNull()?.let { XodusDatabase.wrap(javaClass, it) }
