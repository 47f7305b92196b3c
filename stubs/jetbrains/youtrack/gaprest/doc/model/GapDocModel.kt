// Host stand-in: the REST reference doc model that GapDocContainer bodies declare entities and resources in.
package jetbrains.youtrack.gaprest.doc.model

import kotlin.reflect.KClass
import kotlin.jvm.functions.Function0 as JvmFunction0
import kotlin.jvm.functions.Function1 as JvmFunction1
import kotlin.reflect.KProperty1

typealias DocText = GapDocStringBuilder.() -> Any?

/** Collects the text of a doc lambda: what it appends, then its result unless that is Unit or null. */
class GapDocStringBuilder {
    val out = StringBuilder()

    companion object {
        fun render(text: DocText?): String {
            if (text == null) return ""
            val builder = GapDocStringBuilder()
            val result = builder.text()
            if (result != null && result != Unit) builder.out.append(result)
            return builder.out.toString().trim()
        }
    }
}

fun GapDocStringBuilder.p(text: DocText) { out.append(GapDocStringBuilder.render(text)).append("\n\n") }
fun GapDocStringBuilder.li(text: DocText) { out.append("- ").append(GapDocStringBuilder.render(text)).append('\n') }
fun GapDocStringBuilder.list(items: GapDocStringBuilder.() -> Unit) { out.append(GapDocStringBuilder.render(items)).append("\n\n") }
fun GapDocStringBuilder.chapter(title: String, body: GapDocStringBuilder.() -> Unit) {
    out.append("**").append(title).append("**\n\n").append(GapDocStringBuilder.render(body)).append("\n\n")
}
fun GapDocStringBuilder.code(kind: String, text: DocText) { out.append("```\n").append(GapDocStringBuilder.render(text)).append("\n```\n\n") }

open class GapDocumented {
    var docText: DocText? = null
    fun doc(text: DocText) { docText = text }
    /** A text written as a JVM function object (the pieces that extend `Lambda`). */
    @JvmName("docJvm") fun doc(text: JvmFunction1<GapDocStringBuilder, *>) = doc { text.invoke(this) }
}

/**
 * Runs its body once, on construction, and records what it declares; texts stay lambdas until rendered.
 * Declaring an entity, property, resource or method again adds to the first declaration (a later text replaces an earlier one).
 */
open class GapDocContainer(body: GapDocContainer.() -> Unit) {
    val entities = ArrayList<GapEntityDoc<*>>()
    val resources = ArrayList<GapResourceDoc>()

    init { body() }

    /** A sample file next to the container class; a visible note where it is missing. */
    fun readFile(name: String): String =
        javaClass.getResource(name)?.readText()?.trim() ?: "(sample file $name is missing)"

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> entity(type: KClass<T>, block: GapEntityDoc<T>.() -> Unit) {
        (entities.firstOrNull { it.type == type } as GapEntityDoc<T>? ?: GapEntityDoc(type).also { entities += it }).apply(block)
    }
    inline fun <reified T : Any> entity(noinline block: GapEntityDoc<T>.() -> Unit) = entity(T::class, block)

    /** A root resource: its path is the JAX-RS path of the resource class. */
    fun resource(entity: KClass<*>, resource: KClass<*>, block: GapResourceDoc.() -> Unit) {
        subResource(null, resource.java.getAnnotation(javax.ws.rs.Path::class.java).value, true, entity, block)
    }

    fun subResource(parent: KClass<*>?, name: String, many: Boolean, element: KClass<*>, block: GapResourceDoc.() -> Unit) {
        (resources.firstOrNull { it.parent == parent && it.name == name } ?: GapResourceDoc(parent, name, element).also { resources += it }).apply(block)
    }

    inline fun <reified P : Any> subResource(property: KProperty1<P, Collection<*>>, noinline block: GapResourceDoc.() -> Unit) =
        subResource(P::class, property.name, true, property.returnType.arguments.first().type!!.classifier as KClass<*>, block)
}

class GapEntityDoc<T : Any>(val type: KClass<T>) : GapDocumented() {
    val properties = ArrayList<GapPropertyDoc>()
    fun property(property: KProperty1<in T, *>, block: GapPropertyDoc.() -> Unit) {
        (properties.firstOrNull { it.property.name == property.name } ?: GapPropertyDoc(type, property).also { properties += it }).apply(block)
    }
}

class GapPropertyDoc(val owner: KClass<*>, val property: KProperty1<*, *>) : GapDocumented() {
    var defaultValue: (() -> Any?)? = null
    var isReadOnly: (() -> Boolean)? = null
    var isPrimary: (() -> Boolean)? = null
    var typeName: (() -> Any)? = null
    var subResource: GapResourceDoc? = null

    fun default_(value: () -> Any?) { defaultValue = value }
    fun readOnly(value: () -> Boolean) { isReadOnly = value }
    fun primary(value: () -> Boolean) { isPrimary = value }
    fun returnType(value: () -> Any) { typeName = value }
    @JvmName("returnTypeJvm") fun returnType(value: JvmFunction0<*>) = returnType { value.invoke()!! }
    fun subResource(block: GapResourceDoc.() -> Unit) {
        val element = property.returnType.let { it.arguments.firstOrNull()?.type ?: it }.classifier as KClass<*>
        subResource = (subResource ?: GapResourceDoc(owner, property.name, element)).apply(block)
    }
}

/** A resource (parent == null, name = its path) or a sub-resource named [name] under entities of [parent]. */
class GapResourceDoc(val parent: KClass<*>?, val name: String, val element: KClass<*>) : GapDocumented() {
    var titleText: (() -> String)? = null
    val methods = ArrayList<GapMethodDocRef>()

    fun title(text: () -> String) { titleText = text }
    @JvmName("titleJvm") fun title(text: JvmFunction0<String>) = title { text.invoke() }
    fun getAll(block: GapMethodDocRef.() -> Unit) = method("getAll", block)
    fun get(block: GapMethodDocRef.() -> Unit) = method("get", block)
    fun create(block: GapMethodDocRef.() -> Unit) = method("create", block)
    fun update(block: GapMethodDocRef.() -> Unit) = method("update", block)
    fun delete(block: GapMethodDocRef.() -> Unit) = method("delete", block)

    private fun method(kind: String, block: GapMethodDocRef.() -> Unit) {
        (methods.firstOrNull { it.kind == kind } ?: GapMethodDocRef(kind).also { methods += it }).apply(block)
    }
}

enum class GQueryParamType { BOOLEAN, STRING }

class GapMethodQueryParameter(val name: String, val type: GQueryParamType) : GapDocumented()

class GapMethodDocRef(val kind: String) : GapDocumented() {
    var titleText: (() -> String)? = null
    var permissionsText: DocText? = null
    var returnText: DocText? = null
    val pathSegments = LinkedHashMap<String, () -> String>()
    val queryParameters = ArrayList<GapMethodQueryParameter>()
    val samples = ArrayList<GapSampleCommunication>()

    fun title(text: () -> String) { titleText = text }
    fun permissions(text: DocText) { permissionsText = text }
    fun returnDoc(text: DocText) { returnText = text }
    fun pathSegment(name: String, description: () -> String) { pathSegments[name] = description }
    fun queryParameter(name: String, type: GQueryParamType, block: GapMethodQueryParameter.() -> Unit) {
        queryParameters += GapMethodQueryParameter(name, type).apply(block)
    }
    fun sample(block: GapSampleCommunication.() -> Unit) { samples += GapSampleCommunication().apply(block) }

    /** The `fields` parameter that every method takes; [key] names its text in the container. */
    fun fieldsParameter(container: GapDocContainer, key: String) {
        queryParameters += GapMethodQueryParameter("fields", GQueryParamType.STRING).apply {
            doc { "The attributes of the returned entities to include in the response ($key)." }
        }
    }

    /** A parameter the method takes, in its path when required, else in its query. */
    fun parameter(name: String, description: String, required: Boolean) {
        if (required) pathSegments[name] = { description }
        else queryParameters += GapMethodQueryParameter(name, GQueryParamType.STRING).apply { doc { description } }
    }

    /** The id path segment of a method on one element. */
    fun id(block: GapMethodId.() -> Unit) { pathSegments["id"] = GapMethodId().apply(block).let { id -> { id.text } } }
}

class GapMethodId {
    var text = ""
    fun type(description: String) { text = description }
}

class GapSampleCommunication {
    var uriText: (() -> String)? = null
    var requestText: (() -> String)? = null
    var responseText: (() -> String)? = null
    var descriptionText: (() -> String)? = null

    fun uri(text: () -> String) { uriText = text }
    fun requestBody(text: () -> String) { requestText = text }
    fun responseBody(text: () -> String) { responseText = text }
    fun description(text: () -> String) { descriptionText = text }
}
