// Host stand-in: JSON of REST entities. Writing follows the `fields` query parameter, nested as in
// `id,summary,project(id,name)`; reading makes unbound entities that record what the body provides.
package jetbrains.gap.resource

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import jetbrains.gap.resource.metadata.GapDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.util.toKt
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import java.lang.reflect.Modifier
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

/** Field names, each with the fields of its value. */
class Fields(map: Map<String, Fields?>) : LinkedHashMap<String, Fields?>(map)

object GapJson {
    val mapper = jacksonObjectMapper()
    private val nodes = JsonNodeFactory.instance

    /** Parses `a,b(c,d(e)),f` into a tree of names. */
    fun parseFields(text: String?): Fields? {
        if (text.isNullOrBlank()) return null
        var pos = 0
        fun level(): Fields {
            val result = Fields(emptyMap())
            while (pos < text.length && text[pos] != ')') {
                val start = pos
                while (pos < text.length && text[pos] !in ",()") pos++
                val name = text.substring(start, pos).trim()
                var sub: Fields? = null
                if (pos < text.length && text[pos] == '(') {
                    pos++
                    sub = level()
                    pos++
                }
                if (name.isNotEmpty()) result[name] = sub
                if (pos < text.length && text[pos] == ',') pos++
            }
            return result
        }
        return level()
    }

    fun properties(cls: KClass<*>): Map<String, KProperty1<Any, *>> = propertyCache.getOrPut(cls) {
        @Suppress("UNCHECKED_CAST")
        cls.memberProperties.associateBy { it.name } as Map<String, KProperty1<Any, *>>
    }
    private val propertyCache = java.util.concurrent.ConcurrentHashMap<KClass<*>, Map<String, KProperty1<Any, *>>>()

    fun delegateOf(entity: Any, property: KProperty1<Any, *>): Any? =
        runCatching { property.isAccessible = true; property.getDelegate(entity) }.getOrNull()

    /** Without `fields`: the id and the plain stored values. */
    private fun defaultFields(entity: Entity, top: Boolean): Fields {
        if (!top) return ID
        val result = Fields(emptyMap())
        result["id"] = null
        properties(entity::class).values.forEach { p ->
            val delegate = delegateOf(entity, p)
            if (delegate is GapDelegate<*, *> && delegate.isScalar) result[p.name] = null
        }
        return result
    }

    val ID = Fields(mapOf("id" to null))

    fun write(value: Any?, fields: Fields?, top: Boolean = true): JsonNode = when (value) {
        null, Unit -> nodes.nullNode()
        is Entity -> writeEntity(value, fields, top)
        is XdEntity -> write(value.toKt<DatabaseEntity>(), fields, top)
        is Map<*, *> -> nodes.objectNode().also { o -> value.forEach { (k, v) -> o.set<JsonNode>(k.toString(), write(v, fields?.get(k.toString()), false)) } }
        is Iterable<*> -> nodes.arrayNode().also { a -> value.forEach { if (top || !hidden(it)) a.add(write(it, fields, top)) } }
        is Sequence<*> -> write(value.toList(), fields, top)
        is Array<*> -> write(value.toList(), fields, top)
        is JsonNode -> value
        is Enum<*> -> nodes.textNode(value.name)
        else -> mapper.valueToTree(value)
    }

    private fun writeEntity(entity: Entity, fields: Fields?, top: Boolean): ObjectNode {
        val node = nodes.objectNode()
        val props = properties(entity::class)
        for ((name, sub) in fields ?: defaultFields(entity, top)) {
            if (name == "\$type") continue
            val value = if (name == "id") entity.id else props[name]?.let { p -> p.isAccessible = true; p.get(entity) }
                ?: secondaryView(entity, name)?.let { (view, p) -> p.get(view) } ?: continue
            if (hidden(value)) continue
            node.set<JsonNode>(name, write(value, sub ?: if (value is Entity || value is Iterable<*>) ID else null, false))
        }
        node.put("\$type", entity.javaClass.simpleName)
        return node
    }

    /** A linked entity the caller may not read is left out, as a top-level one is. */
    private fun hidden(value: Any?) = (if (value is XdEntity) value.toKt<DatabaseEntity>() else value).let { it is Entity && !it.canAccess() }

    private val secondaryClasses: List<Class<*>> by lazy {
        val scanner = object : org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider(false) {}
        scanner.addIncludeFilter(org.springframework.core.type.filter.AnnotationTypeFilter(SecondarySerializer::class.java))
        scanner.findCandidateComponents("jetbrains").map { Class.forName(it.beanClassName) }
    }

    /**
     * A property that a secondary serializer of the entity's stored type adds to it, with the view of
     * the entity that has it, where the caller may read that view.
     */
    fun secondaryView(entity: Entity, name: String): Pair<Entity, KProperty1<Any, *>>? {
        val bound = (entity as? DatabaseEntity)?.boundEntity ?: return null
        val xdClass = bound.toXd<XdEntity>().javaClass
        for (cls in secondaryClasses) {
            val xdType = properties(cls.kotlin)["xdEntity"]?.returnType?.jvmErasure?.java ?: continue
            val property = properties(cls.kotlin)[name] ?: continue
            if (!xdType.isAssignableFrom(xdClass)) continue
            @Suppress("UNCHECKED_CAST")
            val view = jetbrains.youtrack.gaprest.db.XodusDatabase.wrap(cls as Class<Entity>, bound)
            return if (view.canAccess()) view to property.also { it.isAccessible = true } else null
        }
        return null
    }

    fun <T : Entity> read(text: String, cls: Class<T>): T = read(mapper.readTree(text), cls)

    @Suppress("UNCHECKED_CAST")
    fun <T : Entity> read(node: JsonNode, cls: Class<T>): T {
        val actual = node.get("\$type")?.asText()?.let { entityClass(it) }?.takeIf { cls.isAssignableFrom(it) }
            ?: cls.takeIf { !Modifier.isAbstract(it.modifiers) } ?: storedClass(node, cls)
            ?: throw javax.ws.rs.NotFoundException("${cls.simpleName} ${node.get("id")?.asText()} not found")
        // A class whose constructor takes the values (all optional) gets those the body has.
        val ctor = actual.kotlin.primaryConstructor?.takeIf { c -> c.parameters.isNotEmpty() && c.parameters.all { it.isOptional } }
        val entity = (ctor?.also { it.isAccessible = true }?.callBy(ctor.parameters.filter { node.has(it.name) }.associateWith { convert(node.get(it.name), it.type) })
            ?: actual.getDeclaredConstructor().also { it.isAccessible = true }.newInstance()) as T
        val props = properties(actual.kotlin)
        for ((name, value) in node.properties()) {
            if (name == "\$type") continue
            entity.values[name] = props[name]?.let { convert(value, it.returnType) } ?: if (value.isValueNode) value.asText() else value
        }
        return entity
    }

    /** For a reference to an abstract class without a type: the REST class of the stored entity its id names. */
    private fun storedClass(node: JsonNode, cls: Class<*>): Class<*>? = node.get("id")?.asText()?.let { id ->
        jetbrains.youtrack.gaprest.db.XodusDatabase.findStored(cls, mapOf("id" to id))
            ?.let { jetbrains.youtrack.gaprest.db.XodusDatabase.restClassOf(it.toXd<XdEntity>().javaClass) }
    }

    @Suppress("UNCHECKED_CAST")
    fun convert(node: JsonNode?, type: KType): Any? {
        if (node == null || node.isNull) return null
        val cls = type.jvmErasure
        return when {
            cls.isSubclassOf(Entity::class) -> read(node, cls.java as Class<Entity>)
            cls.isSubclassOf(Iterable::class) -> node.map { convert(it, type.arguments.first().type!!) }
            cls == String::class -> node.asText()
            cls == Long::class -> node.asLong()
            cls == Int::class -> node.asInt()
            cls == Boolean::class -> node.asBoolean()
            cls == Any::class -> if (node.isValueNode) node.asText() else node
            else -> mapper.treeToValue(node, cls.java)
        }
    }

    private val entityClasses: Map<String, Class<*>> by lazy {
        val scanner = object : org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider(false) {}
        scanner.addIncludeFilter(org.springframework.core.type.filter.AssignableTypeFilter(Entity::class.java))
        scanner.findCandidateComponents("jetbrains").map { Class.forName(it.beanClassName) }
            .filter { !Modifier.isAbstract(it.modifiers) }.associateBy { it.simpleName }
    }

    fun entityClass(simpleName: String): Class<*>? = entityClasses[simpleName]
}
