// Host stand-in: finding, wrapping and copying REST entities.
package jetbrains.youtrack.gaprest.db.util

import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.findOrNull
import jetbrains.youtrack.gaprest.db.setLinks
import jetbrains.youtrack.gaprest.db.storedOrNull
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.toXd
import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

/** The stored entity a reference names, wrapped; none is null where the caller's type allows it, else 404. */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Entity?> T.find(): T =
    (this?.findOrNull() ?: if (this == null || null is T) null else throw NotFoundException("${this.javaClass.simpleName} ${this.id} not found")) as T

fun <T : Entity> T.findSecured(): T {
    val found = findOrNull() ?: throw NotFoundException("${javaClass.simpleName} $id not found")
    if (!found.canAccess()) throw ForbiddenException("Access to ${javaClass.simpleName} $id is denied")
    return found
}

@Suppress("UNCHECKED_CAST")
fun <T : DatabaseEntity> jetbrains.exodus.entitystore.Entity.toKt(): T =
    XodusDatabase.wrap(XodusDatabase.restClassOf(toXd<XdEntity>().javaClass), this) as T

fun <T : DatabaseEntity> XdEntity.toKt(): T = entity.toKt()

fun <T, R> Iterable<T>.mapLazy(transform: (T) -> R): Iterable<R> = Iterable { iterator().asSequence().map(transform).iterator() }

fun <T : XdEntity> XdQuery<T>.asIterable(): Iterable<T> = iterate().asIterable()

/** Copies a link from the request body when it provides it; a target the caller may not read is not found. */
fun <T : Entity, V : Entity?> T.applyLink(that: Entity, property: KMutableProperty1<T, V>) {
    @Suppress("UNCHECKED_CAST")
    if (that provides property) property.set(this, property.get(that as T)?.let { it.findOrNull()?.takeIf { f -> f.canAccess() } ?: throw NotFoundException("${property.name} not found") } as V)
}

/**
 * Makes the children of the property those of the request body: a child that exists is updated, a new
 * one is created under this parent, and a child left out is deleted.
 */
fun <T : DatabaseEntity, C : Entity> T.applyChildren(that: Entity, property: KMutableProperty1<T, Collection<C>>, backRef: KProperty1<C, *>? = null) {
    if (!(that provides property)) return
    @Suppress("UNCHECKED_CAST")
    val wanted = property.get(that as T)
    val current = property.get(this)
    val kept = wanted.map { child ->
        val existing = child.storedOrNull()?.let { stored -> current.firstOrNull { (it as DatabaseEntity).entity == stored } }
        (existing ?: createChild(property, child)).also { it.updateFrom(child) }
    }
    val hidden = current.filter { !it.canAccess() } // children the caller may not read stay as they are
    current.filter { it !in kept && it !in hidden }.forEach { (it as DatabaseEntity).delete() }
    setLinks(entity, property.name, (kept + hidden).map { (it as DatabaseEntity).entity }, false)
}

@Suppress("UNCHECKED_CAST")
private fun <C : Entity> DatabaseEntity.createChild(property: KProperty1<*, *>, child: C): C {
    val xdClass = entity.toXd<XdEntity>().javaClass
    val link = jetbrains.youtrack.gaprest.db.modelLink(entity.toXd(), property.name)
    val type = link?.target ?: XdModel.typeOf(xdClass)!!
    val created = type.new { }
    return XodusDatabase.wrap(child.javaClass, created.entity as TransientEntity)
}

/** A REST view of an enum entity. */
abstract class EnumXdEntity : DatabaseEntity() {
    val name: String? get() = boundEntity?.getProperty("name") as String? ?: values["name"] as String?
}
