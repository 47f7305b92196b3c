// Host stand-in: property delegates of REST entities. Bound to a stored entity they read and write it
// (through the entity model, so links keep both ends); unbound they keep the value in the entity.
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** What a delegate tells the framework about its property: the sub-resource factory for it. */
open class MetaData<P, V>(val resourceFactory: Any? = null)

class LinkMetaData(val opposite: String?, resourceFactory: Any?) : MetaData<Any, Any>(resourceFactory)

abstract class GapDelegate<R : Entity, T> : ReadWriteProperty<R, T> {
    var resourceFactory: Any? = null
    var dbName: String? = null
    open val isScalar = false

    fun name(property: KProperty<*>) = dbName ?: property.name

    fun resource(factory: Any): GapDelegate<R, T> = apply { resourceFactory = factory }

    fun by(dbName: String): GapDelegate<R, T> = apply { this.dbName = dbName }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T =
        if (thisRef is DatabaseEntity && thisRef.isBound) read(thisRef, name(property)) else thisRef.values[property.name] as T

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        if (thisRef is DatabaseEntity && thisRef.isBound) write(thisRef, name(property), value) else thisRef.values[property.name] = value
    }

    open fun read(thisRef: DatabaseEntity, name: String): T = throw UnsupportedOperationException("$name is not stored")
    open fun write(thisRef: DatabaseEntity, name: String, value: T): Unit = throw UnsupportedOperationException("$name is read-only")
}


class ScalarDelegate<R : Entity, T>(private val default: T, private val blob: Boolean = false) : GapDelegate<R, T>() {
    override val isScalar = true

    @Suppress("UNCHECKED_CAST")
    override fun read(thisRef: DatabaseEntity, name: String): T =
        (if (blob) thisRef.entity.getBlobString(name) else thisRef.entity.getProperty(name)) as T? ?: default

    override fun write(thisRef: DatabaseEntity, name: String, value: T) {
        val e = thisRef.entity
        when {
            value == null -> if (blob) e.deleteBlob(name) else e.deleteProperty(name)
            blob -> e.setBlobString(name, value as String)
            else -> e.setProperty(name, value as Comparable<*>)
        }
    }
}

fun string() = ScalarDelegate<Entity, String?>(null)
fun string_required() = ScalarDelegate<Entity, String>("")
fun text() = ScalarDelegate<Entity, String?>(null, blob = true)
fun long() = ScalarDelegate<Entity, Long>(0L)
fun integer() = ScalarDelegate<Entity, Int>(0)
/** A Boolean property; where none is stored it reads as false. */
@Suppress("UNCHECKED_CAST")
fun <T : Boolean?> boolean() = ScalarDelegate<Entity, T>(false as T)

/** A value held by the entity itself; a Boolean or number not provided reads as false or zero. */
class ValueDelegate<R : Entity, T> : GapDelegate<R, T>() {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T = (thisRef.values[property.name] ?: if (property.returnType.isMarkedNullable) null else
        when (property.returnType.classifier) { Boolean::class -> false; Int::class -> 0; Long::class -> 0L; else -> null }) as T

    @Suppress("UNCHECKED_CAST")
    override fun read(thisRef: DatabaseEntity, name: String): T = thisRef.values[name] as T
    override fun write(thisRef: DatabaseEntity, name: String, value: T) {
        thisRef.values[name] = value
    }
}

fun <T> delegate() = ValueDelegate<Entity, T>()
fun <T> nullableDelegate() = ValueDelegate<Entity, T>()

/** A nullable view of another delegate, made when first used. */
@Suppress("UNCHECKED_CAST")
fun <T> nullableDelegate(make: () -> GapDelegate<*, out T>): GapDelegate<Entity, T?> = make() as GapDelegate<Entity, T?>

/** A computed value, or in a request body the value sent; it cannot be written. */
class ReadOnlyDelegate<R : Entity, T>(private val compute: () -> T) : GapDelegate<R, T>() {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T = if (property.name in thisRef.values) thisRef.values[property.name] as T else compute()
}

fun <T> readOnlyDelegate(compute: () -> T) = ReadOnlyDelegate<Entity, T>(compute)
fun <T> readOnlyDelegate(resourceFactory: Any, compute: () -> T) = ReadOnlyDelegate<Entity, T>(compute).apply { this.resourceFactory = resourceFactory }

/** An entity whose values all live in memory. */
abstract class DelegateProvider<T : DelegateProvider<T>> : Entity()
