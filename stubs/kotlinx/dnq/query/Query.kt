// Stand-in for Xodus-DNQ queries (not served by any registry): a query is a lazy sequence of entities
// of one type, filtered in memory; search nodes are predicates over an entity.
package kotlinx.dnq.query

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.PropertyEqual
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

interface XdQuery<out T : XdEntity> {
    val entityType: XdEntityType<T>
    fun iterate(): Sequence<T>
    operator fun iterator(): Iterator<T> = iterate().iterator()
    val entityIterable: XdEntityIterable get() = XdEntityIterable(iterate().map { it.entity as jetbrains.exodus.database.TransientEntity })
}

interface XdMutableQuery<T : XdEntity> : XdQuery<T> {
    fun add(entity: T)
    fun remove(entity: T)
    fun clear()
}

/**
 * The source sequence is run again and filtered in memory on every iterate, so each terminal call
 * re-reads the store. The library's queries are evaluated by the store's query engine instead.
 */
open class XdQueryImpl<T : XdEntity>(override val entityType: XdEntityType<T>, private val source: () -> Sequence<T>) : XdQuery<T> {
    override fun iterate(): Sequence<T> = source().filter { !it.isRemoved }
    override fun toString() = "query of $entityType"
}

private fun <T : XdEntity> XdQuery<T>.derive(transform: (Sequence<T>) -> Sequence<T>): XdQuery<T> =
    XdQueryImpl(entityType) { transform(iterate()) }

// ---- search nodes: predicates over an entity, built from property references

class XdPredicateNode(val name: String, val test: (Entity) -> Boolean) : NodeBase() {
    override fun instantiate(entityType: String?, queryEngine: jetbrains.exodus.query.QueryEngine?,
                             metaData: jetbrains.exodus.query.metadata.ModelMetaData?): Iterable<Entity> =
        throw UnsupportedOperationException("evaluated in memory")
    override fun getClone(): NodeBase = XdPredicateNode(name, test)
    override fun getSimpleName() = name
}

/**
 * Only predicate, link-equal, property-equal, and, or and not nodes can be evaluated here; any
 * other node throws. The library's query engine also runs search nodes such as property ranges.
 */
fun NodeBase.matches(entity: Entity): Boolean = when (this) {
    is XdPredicateNode -> test(entity)
    is LinkEqual -> (entity as TransientEntity).linkIds(name).let { if (toId == null) it.isEmpty() else toId in it }
    is PropertyEqual -> entity.getProperty(name) == value
    is jetbrains.exodus.query.And -> getLeft().matches(entity) && getRight().matches(entity)
    is jetbrains.exodus.query.Or -> getLeft().matches(entity) || getRight().matches(entity)
    is jetbrains.exodus.query.UnaryNot -> !child.matches(entity)
    else -> throw UnsupportedOperationException("search node ${javaClass.simpleName}")
}

@Suppress("UNCHECKED_CAST")
private fun <R, T> KProperty1<R, T>.valueOf(entity: Entity): T = get(entity.toXd<XdEntity>() as R)

// An entity of another type than the property's (a query over a base type) does not match.
private fun <R, T> KProperty1<R, T>.node(op: String, test: (T) -> Boolean) = kotlinx.dnq.XdDelegates.receiverClass(this).let { type ->
    XdPredicateNode("$name $op") { type.isInstance(it.toXd<XdEntity>()) && test(valueOf(it)) }
}

infix fun <R : XdEntity, T> KProperty1<R, T>.eq(value: T): NodeBase = node("eq") { it == value }
infix fun <R : XdEntity, T> KProperty1<R, T>.ne(value: T): NodeBase = node("ne") { it != value }
infix fun <R : XdEntity, T : Comparable<T>> KProperty1<R, T?>.le(value: T): NodeBase = node("le") { it != null && it <= value }
infix fun <R : XdEntity, T : Comparable<T>> KProperty1<R, T?>.ge(value: T): NodeBase = node("ge") { it != null && it >= value }
infix fun <R : XdEntity, T : Comparable<T>> KProperty1<R, T?>.lt(value: T): NodeBase = node("lt") { it != null && it < value }
infix fun <R : XdEntity, T : Comparable<T>> KProperty1<R, T?>.gt(value: T): NodeBase = node("gt") { it != null && it > value }
infix fun <R : XdEntity> KProperty1<R, String?>.contains(value: String): NodeBase = node("contains") { it?.contains(value, ignoreCase = true) == true }
infix fun <R : XdEntity> KProperty1<R, String?>.startsWith(value: String): NodeBase = node("startsWith") { it?.startsWith(value, ignoreCase = true) == true }
fun <R : XdEntity, T : XdEntity> KProperty1<R, XdQuery<T>>.contains(type: KClass<R>, value: XdEntity): NodeBase =
    node("contains") { q -> q.iterate().any { it == value } }
infix fun <R : XdEntity, T : XdEntity> KProperty1<R, XdQuery<T>>.contains(value: XdEntity): NodeBase =
    node("contains") { q -> q.iterate().any { it == value } }
fun <R : XdEntity, T : XdEntity> KProperty1<R, XdQuery<T>>.isNotEmpty(): NodeBase = node("isNotEmpty") { q -> q.iterate().any() }
fun <R : XdEntity, T : XdEntity> KProperty1<R, XdQuery<T>>.isEmpty(): NodeBase = node("isEmpty") { q -> q.iterate().none() }

infix fun <R : XdEntity, T : XdEntity> KProperty1<R, T?>.matches(node: NodeBase): NodeBase =
    node("matches") { it != null && node.matches(it.entity) }
infix fun NodeBase.and(other: NodeBase): NodeBase = XdPredicateNode("and") { matches(it) && other.matches(it) }
infix fun NodeBase.or(other: NodeBase): NodeBase = XdPredicateNode("or") { matches(it) || other.matches(it) }
fun and(vararg nodes: NodeBase): NodeBase = XdPredicateNode("and") { e -> nodes.all { it.matches(e) } }
fun or(vararg nodes: NodeBase): NodeBase = XdPredicateNode("or") { e -> nodes.any { it.matches(e) } }
fun not(node: NodeBase): NodeBase = XdPredicateNode("not") { !node.matches(it) }
infix fun Boolean.and(other: Boolean) = this && other
infix fun Boolean.or(other: Boolean) = this || other

/** The receiver of filter lambdas: comparisons evaluated on the entity in hand. */
object FilteringContext {
    infix fun <T> T.eq(value: T?): Boolean = this == value
    infix fun <T> T.ne(value: T?): Boolean = this != value
    @JvmName("neOf") fun <T> ne(a: T, b: T?): Boolean = a != b
    infix fun <T : Comparable<T>> T?.le(value: T): Boolean = this != null && this <= value
    infix fun <T : Comparable<T>> T?.ge(value: T): Boolean = this != null && this >= value
    infix fun <T : Comparable<T>> T?.lt(value: T): Boolean = this != null && this < value
    infix fun <T : Comparable<T>> T?.gt(value: T): Boolean = this != null && this > value
    infix fun String?.contains(value: String): Boolean = this?.contains(value, ignoreCase = true) == true
    infix fun String?.startsWith(value: String): Boolean = this?.startsWith(value, ignoreCase = true) == true
    infix fun <T : XdEntity> XdQuery<T>.contains(value: T?): Boolean = iterate().any { it == value }
    val <T : XdEntity> XdQuery<T>.isNotEmpty: Boolean get() = iterate().any()
    @JvmName("isNotEmptyCall") fun <T : XdEntity> XdQuery<T>.isNotEmpty(): Boolean = iterate().any()
    val <T : XdEntity> XdQuery<T>.isEmpty: Boolean get() = iterate().none()
}

// ---- query functions

fun <T : XdEntity> XdQuery<T>.query(node: NodeBase): XdQuery<T> = derive { s -> s.filter { node.matches(it.entity) } }
fun <T : XdEntity> XdEntityType<T>.query(node: NodeBase): XdQuery<T> = all().query(node)
@JvmName("queryOf") fun <T : XdEntity> query(type: XdEntityType<T>, node: NodeBase): XdQuery<T> = type.query(node)

fun <T : XdEntity> XdQuery<T>.filter(clause: FilteringContext.(T) -> Boolean): XdQuery<T> = derive { s -> s.filter { FilteringContext.clause(it) } }
fun <T : XdEntity> XdEntityType<T>.filter(clause: FilteringContext.(T) -> Boolean): XdQuery<T> = all().filter(clause)

fun <T : XdEntity> XdQuery<T>.exclude(entity: XdEntity?): XdQuery<T> = derive { s -> s.filter { it != entity } }
fun <T : XdEntity> XdQuery<T>.exclude(other: XdQuery<*>): XdQuery<T> = derive { s -> s.filter { it !in other.iterate().toSet() } }
operator fun <T : XdEntity> XdQuery<T>.plus(other: XdQuery<T>): XdQuery<T> = derive { s -> (s + other.iterate()).distinct() }
operator fun <T : XdEntity> XdQuery<T>.plus(entity: T?): XdQuery<T> = derive { s -> (s + listOfNotNull(entity)).distinct() }
infix fun <T : XdEntity> XdQuery<T>.union(other: XdQuery<T>): XdQuery<T> = plus(other)
fun <T : XdEntity> XdQuery<T>.reversed(): XdQuery<T> = derive { s -> s.toList().asReversed().asSequence() }
fun <T : XdEntity> XdQuery<T>.drop(n: Int): XdQuery<T> = derive { s -> s.drop(n) }
fun <T : XdEntity> XdQuery<T>.take(n: Int): XdQuery<T> = derive { s -> s.take(n) }
fun <T : XdEntity> XdQuery<T>.distinct(): XdQuery<T> = derive { s -> s.distinct() }

@Suppress("UNCHECKED_CAST")
fun <T : XdEntity, V : Comparable<*>?> XdQuery<T>.sortedBy(property: KProperty1<T, V>, asc: Boolean = true): XdQuery<T> = derive { s ->
    val comparator = compareBy<T> { property.get(it) as Comparable<Any>? }
    s.sortedWith(if (asc) comparator else comparator.reversed())
}
fun <T : XdEntity, V : Comparable<*>?> XdEntityType<T>.sortedBy(property: KProperty1<T, V>, asc: Boolean = true) = all().sortedBy(property, asc)

fun <S : XdEntity, T : XdEntity> XdQuery<S>.mapDistinct(property: KProperty1<S, T?>): XdQuery<T> =
    XdQueryImpl(entityTypeOf(property)) { iterate().mapNotNull { property.get(it) }.distinct() }
fun <S : XdEntity, T : XdEntity> XdQuery<S>.flatMapDistinct(property: KProperty1<S, XdQuery<T>>): XdQuery<T> =
    XdQueryImpl(entityTypeOf(property)) { iterate().flatMap { property.get(it).iterate() }.distinct() }
inline fun <reified T : XdEntity> XdQuery<*>.filterIsInstance(type: XdEntityType<T>): XdQuery<T> =
    XdQueryImpl(type) { iterate().filterIsInstance<T>() }

@Suppress("UNCHECKED_CAST")
private fun <T : XdEntity> entityTypeOf(property: KProperty1<*, *>): XdEntityType<T> {
    val cls = property.returnType.arguments.firstOrNull()?.type?.classifier as? KClass<*> ?: property.returnType.classifier as KClass<*>
    return kotlinx.dnq.XdModel.typeOf(cls.java) as XdEntityType<T>
}

fun <T : XdEntity> XdEntityType<T>.emptyQuery(): XdQuery<T> = XdQueryImpl(this) { emptySequence() }
/** Stored entities as a query of their entity type. */
fun <T : XdEntity> Iterable<Entity>.asQuery(entityType: XdEntityType<T>): XdQuery<T> = XdQueryImpl(entityType) { asSequence().map { it.toXd<T>() } }

fun <T : XdEntity> XdQuery<T>.asSequence(): Sequence<T> = iterate()
fun <T : XdEntity> XdQuery<T>.asIterable(): Iterable<T> = iterate().asIterable()
operator fun <T : XdEntity> XdQuery<T>.iterator(): Iterator<T> = iterate().iterator()
fun <T : XdEntity> XdQuery<T>.toList(): List<T> = iterate().toList()
fun <T : XdEntity> XdQuery<T>.toSet(): Set<T> = iterate().toSet()
fun <T : XdEntity> XdQuery<T>.first(): T = iterate().first()
fun <T : XdEntity> XdQuery<T>.firstOrNull(): T? = iterate().firstOrNull()
fun <T : XdEntity> XdQuery<T>.last(): T = iterate().last()
fun <T : XdEntity> XdQuery<T>.lastOrNull(): T? = iterate().lastOrNull()
fun <T : XdEntity> XdQuery<T>.size(): Int = iterate().count()
val <T : XdEntity> XdQuery<T>.isEmpty: Boolean get() = iterate().none()
val <T : XdEntity> XdQuery<T>.isNotEmpty: Boolean get() = iterate().any()
@JvmName("isNotEmptyCall") fun <T : XdEntity> XdQuery<T>.isNotEmpty(): Boolean = iterate().any()
operator fun <T : XdEntity> XdQuery<T>.contains(entity: XdEntity?): Boolean = iterate().any { it == entity }
fun <T : XdEntity> XdQuery<T>.first(clause: FilteringContext.(T) -> Boolean): T = filter(clause).first()
fun <T : XdEntity> XdQuery<T>.firstOrNull(clause: FilteringContext.(T) -> Boolean): T? = filter(clause).firstOrNull()
fun <T : XdEntity> XdQuery<T>.any(clause: FilteringContext.(T) -> Boolean): Boolean = filter(clause).isNotEmpty
fun <T : XdEntity> XdQuery<T>.none(): Boolean = isEmpty
fun <T : XdEntity> XdQuery<T>.any(): Boolean = isNotEmpty

fun <T : XdEntity> XdMutableQuery<T>.addAll(entities: XdQuery<T>) = entities.toList().forEach { add(it) }
fun <T : XdEntity> XdMutableQuery<T>.addAll(entities: Iterable<T>) = entities.toList().forEach { add(it) }
fun <T : XdEntity> XdMutableQuery<T>.addAll(entities: Sequence<T>) = entities.toList().forEach { add(it) }
fun <T : XdEntity> XdMutableQuery<T>.removeAll(entities: Iterable<T>) = entities.toList().forEach { remove(it) }

/** The entities of a query, handed to the host's text search and back. */
class XdEntityIterable(val entities: Sequence<jetbrains.exodus.database.TransientEntity>) : Iterable<Entity> {
    override fun iterator(): Iterator<Entity> = entities.iterator()
}
