// Stand-in for Xodus-DNQ flush rules (not served by any registry): beforeFlush of each changed entity,
// the required-value constraints, and the delete policies of links when an entity is deleted.
package kotlinx.dnq

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.FlushHandler
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException
import jetbrains.exodus.database.exceptions.NullPropertyException
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.store.container.StaticStoreContainer

object XdFlushHandler : FlushHandler {
    override fun beforeFlush(session: TransientStoreSession, entity: TransientEntity) {
        XdModel[entity.type]?.wrap(entity)?.beforeFlush()
    }

    /**
     * Only required and requiredIf values are checked here. The library also fails the flush on
     * unique-property clashes and on failed value constraints such as a regex or a length limit.
     */
    override fun checkConstraints(session: TransientStoreSession, changes: List<TransientEntityChange>) {
        val violations = mutableSetOf<DataIntegrityViolationException>()
        changes.filter { it.changeType != EntityChangeType.REMOVE }.forEach { change ->
            val entity = change.transientEntity
            val xd = XdModel[entity.type]?.wrap(entity) ?: return@forEach
            XdDelegates.of(xd.javaClass).forEach { meta ->
                if (meta.required || meta.requiredIf?.invoke(xd) == true) {
                    val missing = if (meta.link != null) entity.linkIds(meta.name).isEmpty()
                    else entity.getProperty(meta.name) == null && entity.getBlobString(meta.name) == null
                    if (missing) violations.add(NullPropertyException(entity.type, meta.name))
                }
            }
        }
        if (violations.isNotEmpty()) throw ConstraintsValidationException(violations)
    }

    override fun processDelete(session: TransientStoreSession, entity: TransientEntity) {
        val entityClass = XdModel[entity.type]?.entityClass ?: return
        // links this entity holds
        XdDelegates.of(entityClass).mapNotNull { it.link }.forEach { link ->
            val targets = entity.linkedEntities(link.name!!)
            when (link.onDelete) {
                OnDeletePolicy.CASCADE -> targets.forEach { link.unlink(entity, it); it.delete() }
                OnDeletePolicy.FAIL, OnDeletePolicy.FAIL_PER_ENTITY, OnDeletePolicy.FAIL_PER_TYPE ->
                    if (targets.isNotEmpty()) fail(entity, link.name!!)
                OnDeletePolicy.CLEAR -> targets.forEach { link.unlink(entity, it) }
            }
        }
        // links of other entities that point at this one
        XdDelegates.links().filter { runCatching { it.target.entityClass.isAssignableFrom(entityClass) }.getOrDefault(false) }.forEach { link ->
            val ownerType = XdModel.typeOf(link.ownerClass) ?: XdModel.types().firstOrNull { link.ownerClass.isAssignableFrom(it.entityClass) } ?: return@forEach
            XdModel.concreteSubtypes(ownerType).forEach { type ->
                session.getAll(type.entityType).filter { entity.id in it.linkIds(link.name!!) }.toList().forEach { source ->
                    when (link.onTargetDelete) {
                        OnDeletePolicy.CASCADE -> { link.unlink(source, entity); source.delete() }
                        OnDeletePolicy.CLEAR -> link.unlink(source, entity)
                        else -> fail(entity, link.name!!)
                    }
                }
            }
        }
        entity.linkNames.forEach { name -> entity.linkedEntities(name).forEach { entity.deleteLink(name, it) } }
    }

    private fun fail(entity: TransientEntity, link: String): Nothing =
        throw ConstraintsValidationException(DataIntegrityViolationException("${entity.type} ${entity.id} cannot be deleted: it is still linked by $link"))
}

/** Points the model's entity types at the store and lets flush run the model's rules. */
fun TransientEntityStore.initModel(vararg basePackages: String): TransientEntityStore {
    StaticStoreContainer.store = this
    flushHandler = XdFlushHandler
    XdModel.scanPackages(*basePackages)
    // the values of enum entity types exist from the start
    transactional {
        XdModel.types().filterIsInstance<XdEnumEntityType<*>>().forEach { type ->
            type::class.members.filterIsInstance<kotlin.reflect.KProperty1<Any, *>>()
                .filter { (it.returnType.classifier as? kotlin.reflect.KClass<*>)?.java?.let { c -> type.entityClass.isAssignableFrom(c) } == true }
                .forEach { it.get(type) }
        }
    }
    return this
}
