// Stand-in for Xodus-DNQ (not served by any registry): entity classes over the transient store, their
// entity types, and the model that knows every type, its delegates and the store it lives in.
package kotlinx.dnq

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityImpl
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.XdQueryImpl
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.store.container.StoreContainer
import java.lang.reflect.Modifier
import kotlin.reflect.KProperty1

/**
 * Entity classes and types are plain reflection here. Each entity type adds itself to XdModel as
 * soon as it is constructed, and wrap makes a fresh wrapper through the class's (Entity)
 * constructor. XdModel finds entity classes with Spring's classpath scanner and keeps each type
 * under its entity type name. None of this goes through a hierarchy built from the store's
 * metadata.
 */
abstract class XdEntity(open val entity: Entity) {
    val entityId: EntityId get() = entity.id
    val xdId: String get() = entity.toIdString()
    val isNew: Boolean get() = (entity as TransientEntity).isNew
    val isRemoved: Boolean get() = (entity as TransientEntity).isRemoved

    open fun delete() {
        entity.delete()
    }

    open fun beforeFlush() {}

    open fun constructor() {}

    override fun equals(other: Any?) = other is XdEntity && other.entity.id == entity.id
    override fun hashCode() = entity.id.hashCode()
    override fun toString() = "${javaClass.simpleName}[${entity.id}]"
}

abstract class XdEntityType<out T : XdEntity>(storeContainer: StoreContainer = StaticStoreContainer) {
    abstract val entityType: String
    val storeContainer: StoreContainer = storeContainer

    @Suppress("UNCHECKED_CAST")
    open val entityClass: Class<out T> get() = javaClass.enclosingClass as Class<out T>

    val isAbstract get() = Modifier.isAbstract(entityClass.modifiers)

    init {
        XdModel.pending.add(this)
    }

    /**
     * This walks every stored entity of each concrete subtype and wraps it in memory. The
     * library's all() instead returns a query that the store's query engine evaluates.
     */
    fun all(): XdQuery<T> = XdQueryImpl(this) {
        val session = storeContainer.store.threadSessionOrThrow
        XdModel.concreteSubtypes(this).asSequence().flatMap { type -> session.getAll(type.entityType).map { type.wrap(it) } }
    }

    open fun new(init: @UnsafeVariance T.() -> Unit = {}): T {
        val session = storeContainer.store.threadSessionOrThrow
        val xd = wrap(session.newEntity(entityType))
        xd.constructor()
        xd.init()
        return xd
    }

    @Suppress("UNCHECKED_CAST")
    fun wrap(entity: Entity): T {
        val transient = entity as? TransientEntity ?: storeContainer.store.threadSessionOrThrow.wrap(entity)
        return entityClass.getConstructor(Entity::class.java).newInstance(transient) as T
    }

    override fun toString() = entityType
}

abstract class XdNaturalEntityType<out T : XdEntity>(
    entityType: String? = null,
    storeContainer: StoreContainer = StaticStoreContainer
) : XdEntityType<T>(storeContainer) {
    constructor(storeContainer: StoreContainer) : this(null, storeContainer)
    override val entityType: String = entityType ?: javaClass.enclosingClass.simpleName.removePrefix("Xd")
}

interface XdModelPlugin {
    fun getTypeExtensions(): List<KProperty1<*, *>> = emptyList()
}

/** Every entity type, found by scanning, with the delegates that its classes and extensions declare. */
object XdModel {
    internal val pending = mutableListOf<XdEntityType<*>>()
    private val byName = LinkedHashMap<String, XdEntityType<*>>()
    val plugins = mutableListOf<XdModelPlugin>()

    @Synchronized
    fun types(): Collection<XdEntityType<*>> {
        if (pending.isNotEmpty()) {
            val added = pending.toList()
            pending.clear()
            added.forEach { byName[it.entityType] = it }
            added.filter { !it.isAbstract }.forEach { collectDelegates(it) }
        }
        return byName.values
    }

    operator fun get(entityType: String): XdEntityType<*>? = types().let { byName[entityType] }

    fun getOrThrow(entityType: String) = get(entityType) ?: throw IllegalArgumentException("Unknown entity type $entityType")

    fun <T : XdEntity> concreteSubtypes(type: XdEntityType<T>): List<XdEntityType<T>> =
        @Suppress("UNCHECKED_CAST")
        (types().filter { !it.isAbstract && type.entityClass.isAssignableFrom(it.entityClass) } as List<XdEntityType<T>>)

    fun typeOf(entityClass: Class<*>): XdEntityType<*>? = types().firstOrNull { it.entityClass == entityClass }

    /** Instantiating a class once on a placeholder entity binds its delegates, which register themselves. */
    private fun collectDelegates(type: XdEntityType<*>) {
        runCatching {
            type.entityClass.getConstructor(Entity::class.java)
                .newInstance(TransientEntityImpl(jetbrains.exodus.entitystore.PersistentEntityId.EMPTY_ID, StaticStoreContainer.storeOrNull ?: return))
        }
    }

    /** Loads the entity classes under the packages, so that their types are known before any entity is read. */
    fun scanPackages(vararg basePackages: String) {
        val scanner = object : org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider(false) {
            override fun isCandidateComponent(beanDefinition: org.springframework.beans.factory.annotation.AnnotatedBeanDefinition) = true
        }
        scanner.addIncludeFilter(org.springframework.core.type.filter.AssignableTypeFilter(XdEntity::class.java))
        basePackages.flatMap { scanner.findCandidateComponents(it) }.forEach { definition ->
            val cls = Class.forName(definition.beanClassName)
            runCatching { cls.getField("Companion").get(null) }
        }
        types()
    }

    fun registerPlugins(plugins: Collection<XdModelPlugin>) {
        this.plugins.addAll(plugins)
        plugins.forEach { plugin -> plugin.getTypeExtensions().forEach { initializeDeclaringFile(it) } }
    }

    private fun initializeDeclaringFile(property: KProperty1<*, *>) {
        val owner = (property as? kotlin.jvm.internal.CallableReference)?.owner as? kotlin.jvm.internal.ClassBasedDeclarationContainer ?: return
        runCatching { Class.forName(owner.jClass.name, true, owner.jClass.classLoader) }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : XdEntity> Entity.toXd(): T = XdModel.getOrThrow(type).wrap(this) as T

/** The store the entity types use unless they name another container. */
val TransientEntity.session get() = store.threadSessionOrThrow

fun <T> TransientEntityStore.transactionalReadonly(block: () -> T) = transactional(readonly = true) { block() }
