// Host stand-in: delegates of REST entity links (to-one, to-many, enums, children, parents, tags).
package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.GapDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.GapLinkDelegate
import jetbrains.youtrack.gaprest.db.GapLinksDelegate
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlin.reflect.KProperty1

fun <T : Entity> directed(cls: Class<T>) = GapLinkDelegate<Entity, T?>(cls)
fun <T : Entity> directed_enum(cls: Class<T>) = GapLinkDelegate<Entity, T?>(cls)
fun <T : Entity> directed_many(cls: Class<T>) = GapLinksDelegate<Entity, T>(cls)

/** Children of an aggregation; backRef is the child's link to its parent. */
fun <T : Entity> child_many(cls: Class<T>, backRef: KProperty1<T, *>) = GapLinksDelegate<Entity, T>(cls)

/** The parent end of child_many. */
inline fun <reified P : Entity> parent_many(property: KProperty1<P, Collection<*>>) = GapLinkDelegate<Entity, P?>(P::class.java)

/** The holder of this entity in [property] (a many link with no opposite): the first, by type name, that the caller may read. */
fun <P : Entity> parent_many_wrapper(cls: Class<P>, property: KProperty1<P, Collection<*>>) = object : GapDelegate<Entity, P?>() {
    private val link = GapLinkDelegate<Entity, P?>(cls)
    override fun read(thisRef: DatabaseEntity, name: String): P? = thisRef.entity.store.threadSessionOrThrow.let { session ->
        session.txn.entityTypes.sorted().asSequence().flatMap { session.txn.findLinks(it, thisRef.entity, property.name) }
            .filterNot { session.isRemoved(it) }
            .mapNotNull { runCatching { XodusDatabase.wrap(cls, it) }.getOrNull()?.takeIf { holder -> cls.isInstance(holder) && holder.canAccess() } }
            .firstOrNull()
    }
    override fun write(thisRef: DatabaseEntity, name: String, value: P?) = link.write(thisRef, name, value)
}

class BidirWrapper<T : Entity>(cls: Class<T>, val oppositeName: String, meta: LinkMetaData) : GapDelegate<Entity, T?>() {
    private val link = GapLinkDelegate<Entity, T?>(cls)
    override fun read(thisRef: DatabaseEntity, name: String) = link.read(thisRef, name)
    override fun write(thisRef: DatabaseEntity, name: String, value: T?) = link.write(thisRef, name, value)
}

class BidirFromManyWrapper<T : Entity>(cls: Class<T>, oppositeName: String, meta: LinkMetaData) : GapDelegate<Entity, T?>() {
    private val link = GapLinkDelegate<Entity, T?>(cls)
    override fun read(thisRef: DatabaseEntity, name: String) = link.read(thisRef, name)
    override fun write(thisRef: DatabaseEntity, name: String, value: T?) = link.write(thisRef, name, value)
}

/** Shows only the values that pass the filter. */
fun <R : Entity, E : Entity, T> GapDelegate<R, Collection<T>>.filtered(filter: (E, Any?) -> Boolean): GapDelegate<R, Collection<T>> {
    val source = this
    return object : GapDelegate<R, Collection<T>>() {
        @Suppress("UNCHECKED_CAST")
        override fun read(thisRef: DatabaseEntity, name: String) = source.read(thisRef, name).filter { filter(thisRef as E, it) }
        override fun write(thisRef: DatabaseEntity, name: String, value: Collection<T>) = source.write(thisRef, name, value)
    }.also { it.resourceFactory = resourceFactory; it.dbName = dbName }
}

/** A many link whose values the caller's collection shows and checks (tags). */
class BidirCollectionDelegate<R : Entity, T : Entity>(
    private val cls: Class<T>, private val oppositeName: String,
    private val make: (R, String, String, Class<out T>?) -> Collection<T>
) : GapDelegate<R, Collection<T>>() {
    @Suppress("UNCHECKED_CAST")
    override fun read(thisRef: DatabaseEntity, name: String): Collection<T> = make(thisRef as R, name, oppositeName, cls)

    @Suppress("UNCHECKED_CAST")
    override fun write(thisRef: DatabaseEntity, name: String, value: Collection<T>) {
        val current = make(thisRef as R, name, oppositeName, cls)
        (current as? BidirCollection<T>)?.replace(value) ?: GapLinksDelegate<R, T>(cls).write(thisRef, name, value)
    }
}

/** A collection view of a link that checks each change. */
interface BidirCollection<T> {
    fun replace(values: Collection<T>)
}

fun <R : Entity, T : Entity> bidir_collection(cls: Class<T>, oppositeName: String, make: (R, String, String, Class<out T>?) -> Collection<T>) =
    BidirCollectionDelegate(cls, oppositeName, make)
