// Stand-in for Xodus-DNQ reflection and change helpers (not served by any registry).
package kotlinx.dnq.util

import jetbrains.exodus.database.TransientEntity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.XdQueryImpl
import kotlinx.dnq.toXd
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

private val XdEntity.record get() = (entity as TransientEntity).store.threadSessionOrThrow.changes[entity.id]

fun XdEntity.hasChanges(): Boolean = record?.hasChanges() == true
fun <R : XdEntity> R.hasChanges(property: KProperty1<R, *>): Boolean = record?.hasChanges(property.getDBName()) == true

/** Targets linked by the session through this link. */
@Suppress("UNCHECKED_CAST")
fun <R : XdEntity, T : XdEntity> R.getAddedLinks(property: KProperty1<R, XdQuery<T>>): XdQuery<T> = linkQuery(property) { record?.addedLinks }

@Suppress("UNCHECKED_CAST")
fun <R : XdEntity, T : XdEntity> R.getRemovedLinks(property: KProperty1<R, XdQuery<T>>): XdQuery<T> = linkQuery(property) { record?.removedLinks }

@Suppress("UNCHECKED_CAST")
private fun <R : XdEntity, T : XdEntity> R.linkQuery(property: KProperty1<R, XdQuery<T>>, links: () -> Map<String, Set<jetbrains.exodus.entitystore.EntityId>>?): XdQuery<T> {
    val type = XdModel.typeOf((property.returnType.arguments.first().type!!.classifier as KClass<*>).java) as XdEntityType<T>
    val session = (entity as TransientEntity).store.threadSessionOrThrow
    return XdQueryImpl(type) { links()?.get(property.getDBName()).orEmpty().asSequence().map { session.getEntity(it).toXd<T>() } }
}

@Suppress("UNCHECKED_CAST")
fun <R : XdEntity> R.getOldValue(property: KProperty1<R, *>): Any? = property.get(this.entity.let { e ->
    XdModel.getOrThrow(e.type).wrap((e as TransientEntity).snapshot) as R
})

/** The value, or null where reading it fails (an unset required link). */
fun <R : XdEntity, T> R.getSafe(property: KProperty1<R, T>): T? = runCatching { property.get(this) }.getOrNull()

fun <R : XdEntity> R.isDefined(property: KProperty1<R, *>): Boolean = getSafe(property).let { it != null && (it !is XdQuery<*> || it.iterate().any()) }

/**
 * These give the Kotlin property name itself, unlike Xodus-DNQ, which takes the name from the
 * model's property metadata, where a property can be given another database name.
 */
val KProperty<*>.dbName: String get() = name
fun KProperty<*>.getDBName(): String = name
/**
 * This stub ignores the entity type argument, while Xodus-DNQ uses it to find the property's
 * metadata in that type.
 */
fun KProperty<*>.getDBName(entityType: XdEntityType<*>): String = name

@Suppress("UNCHECKED_CAST")
val <T : XdEntity> KClass<T>.entityType: XdEntityType<T>
    get() = (XdModel.typeOf(java) ?: java.getField("Companion").get(null)) as XdEntityType<T>

fun <T : XdEntity> XdEntityType<T>.findById(id: String): T =
    storeContainer.store.threadSessionOrThrow.getEntity(jetbrains.exodus.entitystore.PersistentEntityId.toEntityId(id)).toXd()

fun <T : XdEntity> XdEntityType<T>.findById(id: jetbrains.exodus.entitystore.EntityId): T =
    storeContainer.store.threadSessionOrThrow.getEntity(id).toXd()
