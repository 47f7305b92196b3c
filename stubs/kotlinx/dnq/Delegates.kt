// Stand-in for Xodus-DNQ property and link delegates (not served by any registry). Each delegate reads
// and writes the entity's Xodus properties and links; links keep their opposite end in step; every
// delegate registers what flush needs (required values, delete policies) in the model.
package kotlinx.dnq

import jetbrains.exodus.database.TransientEntity
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQueryImpl
import kotlinx.dnq.simple.PropertyConstraintBuilder
import org.joda.time.DateTime
import java.io.InputStream
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.jvm.jvmErasure

/** What the model knows of one delegated property. */
class DelegateMeta(
    val ownerClass: Class<*>,
    val name: String,
    val required: Boolean,
    val requiredIf: ((XdEntity) -> Boolean)?,
    val link: LinkDelegate<*, *, *>?
)

object XdDelegates {
    private val metas = LinkedHashMap<Pair<Class<*>, String>, DelegateMeta>()

    @Synchronized
    fun register(meta: DelegateMeta) {
        metas.putIfAbsent(meta.ownerClass to meta.name, meta)
    }

    @Synchronized
    fun of(entityClass: Class<*>): List<DelegateMeta> = metas.values.filter { it.ownerClass.isAssignableFrom(entityClass) }

    @Synchronized
    fun links(): List<LinkDelegate<*, *, *>> = metas.values.mapNotNull { it.link }

    fun ownerClass(thisRef: Any?, property: KProperty<*>): Class<*> = thisRef?.javaClass
        ?: ((property as? KProperty1<*, *>)?.let { receiverClass(it) } ?: Any::class.java)

    fun receiverClass(property: KProperty1<*, *>): Class<*> =
        (property.parameters.firstOrNull()?.type?.jvmErasure ?: Any::class).java
}

abstract class XdDelegate<R : XdEntity, T>(val dbPropertyName: String?) : ReadWriteProperty<R, T> {
    open val required = false
    open val requiredIf: ((XdEntity) -> Boolean)? = null

    open fun onBind(thisRef: Any?, property: KProperty<*>) {}

    operator fun provideDelegate(thisRef: R?, property: KProperty<*>): XdDelegate<R, T> {
        onBind(thisRef, property)
        XdDelegates.register(DelegateMeta(XdDelegates.ownerClass(thisRef, property), dbName(property), required, requiredIf, this as? LinkDelegate<*, *, *>))
        return this
    }

    fun dbName(property: KProperty<*>) = dbPropertyName ?: property.name
}

class XdPropertyDelegate<R : XdEntity, T>(
    dbPropertyName: String?,
    override val required: Boolean,
    constraints: (PropertyConstraintBuilder<R, T>.() -> Unit)?,
    val read: (TransientEntity, String) -> T,
    val write: (TransientEntity, String, T) -> Unit
) : XdDelegate<R, T>(dbPropertyName) {
    @Suppress("UNCHECKED_CAST")
    override val requiredIf: ((XdEntity) -> Boolean)? =
        constraints?.let { PropertyConstraintBuilder<R, T>().apply(it).requiredIf }?.let { p -> { e: XdEntity -> (e as R).p() } }

    override fun getValue(thisRef: R, property: KProperty<*>): T = read(thisRef.entity as TransientEntity, dbName(property))
    override fun setValue(thisRef: R, property: KProperty<*>, value: T) = write(thisRef.entity as TransientEntity, dbName(property), value)
}

private fun <R : XdEntity, T> prop(
    dbName: String?, required: Boolean = false, constraints: (PropertyConstraintBuilder<R, T>.() -> Unit)? = null,
    read: (TransientEntity, String) -> T
) = XdPropertyDelegate(dbName, required, constraints, read) { e, name, value ->
    if (value == null) e.deleteProperty(name) else e.setProperty(name, value as Comparable<*>)
}

private fun <R : XdEntity, T> blob(dbName: String?, required: Boolean = false, read: (TransientEntity, String) -> T, write: (TransientEntity, String, T) -> Unit) =
    XdPropertyDelegate<R, T>(dbName, required, null, read, write)

/**
 * Unlike Xodus-DNQ, where unique adds a uniqueness check at flush and trimmed trims the value as
 * it is set, this stub ignores both flags; of the constraints block only its requiredIf is kept,
 * so no other constraint in it is ever checked.
 */
fun <R : XdEntity> xdStringProp(unique: Boolean = false, trimmed: Boolean = false, dbName: String? = null,
                                constraints: (PropertyConstraintBuilder<R, String?>.() -> Unit)? = null) =
    prop<R, String?>(dbName, constraints = constraints) { e, n -> e.getProperty(n) as String? }

/**
 * An unset value reads as an empty string here, while Xodus-DNQ throws
 * RequiredPropertyUndefinedException on reading an unset required property; unique and trimmed are
 * ignored, unlike there.
 */
fun <R : XdEntity> xdRequiredStringProp(unique: Boolean = false, trimmed: Boolean = false, dbName: String? = null) =
    prop<R, String>(dbName, required = true) { e, n -> e.getProperty(n) as String? ?: "" }

fun <R : XdEntity> xdBooleanProp(dbName: String? = null) = XdPropertyDelegate<R, Boolean>(dbName, false, null,
    { e, n -> e.getProperty(n) as Boolean? ?: false }) { e, n, v -> if (v) e.setProperty(n, true) else e.deleteProperty(n) }

fun <R : XdEntity> xdIntProp(dbName: String? = null) = prop<R, Int>(dbName) { e, n -> e.getProperty(n) as Int? ?: 0 }

fun <R : XdEntity> xdLongProp(dbName: String? = null) = prop<R, Long>(dbName) { e, n -> e.getProperty(n) as Long? ?: 0L }

fun <R : XdEntity> xdNullableLongProp(dbName: String? = null) = prop<R, Long?>(dbName) { e, n -> e.getProperty(n) as Long? }

/**
 * An unset value reads as 0 here, where Xodus-DNQ throws RequiredPropertyUndefinedException for an
 * unset required property; the unique flag is ignored, so no uniqueness check is made at flush.
 */
fun <R : XdEntity> xdRequiredLongProp(unique: Boolean = false, dbName: String? = null) =
    prop<R, Long>(dbName, required = true) { e, n -> e.getProperty(n) as Long? ?: 0L }

fun <R : XdEntity> xdDateTimeProp(dbName: String? = null) = XdPropertyDelegate<R, DateTime?>(dbName, false, null,
    { e, n -> (e.getProperty(n) as Long?)?.let { DateTime(it) } }) { e, n, v -> if (v == null) e.deleteProperty(n) else e.setProperty(n, v.millis) }

/**
 * An unset value reads as the DateTime of 0 millis here, rather than throwing
 * RequiredPropertyUndefinedException as Xodus-DNQ does for an unset required property.
 */
fun <R : XdEntity> xdRequiredDateTimeProp(dbName: String? = null) = XdPropertyDelegate<R, DateTime>(dbName, true, null,
    { e, n -> DateTime((e.getProperty(n) as Long?) ?: 0L) }) { e, n, v -> e.setProperty(n, v.millis) }

fun <R : XdEntity> xdBlobStringProp(dbName: String? = null) = blob<R, String?>(dbName, read = { e, n -> e.getBlobString(n) }) { e, n, v ->
    if (v == null) e.deleteBlob(n) else e.setBlobString(n, v)
}

fun <R : XdEntity> xdBlobProp(dbName: String? = null) = blob<R, InputStream?>(dbName, read = { e, n -> e.getBlob(n) }) { e, n, v ->
    if (v == null) e.deleteBlob(n) else e.setBlob(n, v)
}

// ---- links

enum class LinkKind { OPTIONAL, REQUIRED, MANY, PARENT, CHILDREN }

/** The other end of a link: the property on the target, and whether it holds many targets. */
class Opposite(val property: KProperty1<*, *>) {
    val name get() = property.name
    val isMany: Boolean get() = property.returnType.jvmErasure.isSubclassOf(XdMutableQuery::class)
}

abstract class LinkDelegate<R : XdEntity, T : XdEntity, V>(
    private val targetType: XdEntityType<T>?,
    val opposite: Opposite?,
    val kind: LinkKind,
    val onDelete: OnDeletePolicy,
    val onTargetDelete: OnDeletePolicy,
    dbPropertyName: String?
) : XdDelegate<R, V>(dbPropertyName) {
    var name: String? = dbPropertyName
        private set
    lateinit var ownerClass: Class<*>

    @Suppress("UNCHECKED_CAST")
    val target: XdEntityType<T>
        get() = targetType ?: XdModel.typeOf(XdDelegates.receiverClass(opposite!!.property)) as XdEntityType<T>

    override val required get() = kind == LinkKind.REQUIRED || kind == LinkKind.PARENT

    override fun onBind(thisRef: Any?, property: KProperty<*>) = bind(property, thisRef)

    fun bind(property: KProperty<*>, thisRef: Any?) {
        if (name == null) name = dbName(property)
        if (!::ownerClass.isInitialized) ownerClass = XdDelegates.ownerClass(thisRef, property)
    }

    fun targets(entity: TransientEntity, property: KProperty<*>): List<T> {
        bind(property, null)
        return entity.linkedEntities(name!!).map { it.toXd<T>() }
    }

    /** Adds the link and its opposite end; a single-valued end drops its old target first. */
    fun link(source: TransientEntity, target: TransientEntity) {
        val n = name!!
        if (kind.single) source.linkIds(n).filter { it != target.id }.forEach { unlink(source, source.session.getEntity(it)) }
        if (kind.single) source.setLink(n, target) else source.addLink(n, target)
        val opp = opposite ?: return
        if (opp.isMany) {
            target.addLink(opp.name, source)
        } else {
            target.linkedEntities(opp.name).filter { it != source }.forEach { it.deleteLink(n, target) }
            target.setLink(opp.name, source)
        }
    }

    fun unlink(source: TransientEntity, target: TransientEntity) {
        source.deleteLink(name!!, target)
        opposite?.let { target.deleteLink(it.name, source) }
    }

    private val LinkKind.single get() = this == LinkKind.OPTIONAL || this == LinkKind.REQUIRED || this == LinkKind.PARENT
    private val TransientEntity.session get() = store.threadSessionOrThrow
}

class SingleLinkDelegate<R : XdEntity, T : XdEntity, V : T?>(
    targetType: XdEntityType<T>?, opposite: Opposite?, kind: LinkKind, onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy, dbName: String?
) : LinkDelegate<R, T, V>(targetType, opposite, kind, onDelete, onTargetDelete, dbName) {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): V = targets(thisRef.entity as TransientEntity, property).firstOrNull() as V

    override fun setValue(thisRef: R, property: KProperty<*>, value: V) {
        bind(property, thisRef)
        val source = thisRef.entity as TransientEntity
        if (value == null) {
            source.linkedEntities(name!!).forEach { unlink(source, it) }
        } else {
            link(source, value.entity as TransientEntity)
        }
    }
}

class ManyLinkDelegate<R : XdEntity, T : XdEntity>(
    targetType: XdEntityType<T>?, opposite: Opposite?, kind: LinkKind, onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy, dbName: String?
) : LinkDelegate<R, T, XdMutableQuery<T>>(targetType, opposite, kind, onDelete, onTargetDelete, dbName) {
    override fun getValue(thisRef: R, property: KProperty<*>): XdMutableQuery<T> {
        bind(property, thisRef)
        val source = thisRef.entity as TransientEntity
        return object : XdMutableQuery<T>, XdQueryImpl<T>(target, { targets(source, property).asSequence() }) {
            override fun add(entity: T) = link(source, entity.entity as TransientEntity)
            override fun remove(entity: T) = unlink(source, entity.entity as TransientEntity)
            override fun clear() = source.linkedEntities(name!!).forEach { unlink(source, it) }
        }
    }

    override fun setValue(thisRef: R, property: KProperty<*>, value: XdMutableQuery<T>) =
        throw UnsupportedOperationException("A to-many link is changed through add and remove")
}

private fun opp(p: KProperty1<*, *>) = Opposite(p)

fun <R : XdEntity, T : XdEntity> xdLink0_1(entityType: XdEntityType<T>, dbPropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.CLEAR, onTargetDelete: OnDeletePolicy = OnDeletePolicy.CLEAR) =
    SingleLinkDelegate<R, T, T?>(entityType, null, LinkKind.OPTIONAL, onDelete, onTargetDelete, dbPropertyName)

fun <R : XdEntity, T : XdEntity> xdLink0_1(opposite: KProperty1<T, *>, dbPropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.CLEAR, onTargetDelete: OnDeletePolicy = OnDeletePolicy.CLEAR) =
    SingleLinkDelegate<R, T, T?>(null, opp(opposite), LinkKind.OPTIONAL, onDelete, onTargetDelete, dbPropertyName)

fun <R : XdEntity, T : XdEntity> xdLink1(entityType: XdEntityType<T>, dbPropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.CLEAR, onTargetDelete: OnDeletePolicy = OnDeletePolicy.FAIL) =
    SingleLinkDelegate<R, T, T>(entityType, null, LinkKind.REQUIRED, onDelete, onTargetDelete, dbPropertyName)

fun <R : XdEntity, T : XdEntity> xdLink1(opposite: KProperty1<T, *>, dbPropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.CLEAR, onTargetDelete: OnDeletePolicy = OnDeletePolicy.FAIL) =
    SingleLinkDelegate<R, T, T>(null, opp(opposite), LinkKind.REQUIRED, onDelete, onTargetDelete, dbPropertyName)

fun <R : XdEntity, T : XdEntity> xdLink0_N(entityType: XdEntityType<T>, dbPropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.CLEAR, onTargetDelete: OnDeletePolicy = OnDeletePolicy.CLEAR) =
    ManyLinkDelegate<R, T>(entityType, null, LinkKind.MANY, onDelete, onTargetDelete, dbPropertyName)

fun <R : XdEntity, T : XdEntity> xdLink0_N(opposite: KProperty1<T, *>, dbPropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.CLEAR, onTargetDelete: OnDeletePolicy = OnDeletePolicy.CLEAR) =
    ManyLinkDelegate<R, T>(null, opp(opposite), LinkKind.MANY, onDelete, onTargetDelete, dbPropertyName)

/** The child end of an aggregation: required, and the child goes when its parent goes. */
fun <R : XdEntity, T : XdEntity> xdParent(opposite: KProperty1<T, *>, dbPropertyName: String? = null) =
    SingleLinkDelegate<R, T, T>(null, opp(opposite), LinkKind.PARENT, OnDeletePolicy.CLEAR, OnDeletePolicy.CASCADE, dbPropertyName)

fun <R : XdEntity, T : XdEntity> xdChildren0_N(opposite: KProperty1<T, *>, dbPropertyName: String? = null) =
    ManyLinkDelegate<R, T>(null, opp(opposite), LinkKind.CHILDREN, OnDeletePolicy.CASCADE, OnDeletePolicy.CLEAR, dbPropertyName)
