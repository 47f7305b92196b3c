// Host stand-in: the REST framework's HTTP side: each request runs in a transaction of the store as the
// caller, entities are written as JSON by the `fields` parameter, and errors become JSON answers.
package jetbrains.gap.resource

import com.fasterxml.jackson.databind.JsonNode
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import kotlinx.dnq.store.container.StaticStoreContainer
import mu.KotlinLogging
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import javax.ws.rs.WebApplicationException
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.MultivaluedMap
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriInfo
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.MessageBodyReader
import javax.ws.rs.ext.MessageBodyWriter
import javax.ws.rs.ext.WriterInterceptor
import javax.ws.rs.ext.WriterInterceptorContext

private val logger = KotlinLogging.logger {}

/** The thread's request, for code that reads its parameters. */
object GapRequest {
    private val current = ThreadLocal<ContainerRequestContext?>()
    fun get(): ContainerRequestContext? = current.get()
    fun set(request: ContainerRequestContext?) = current.set(request)
    fun parameter(name: String): String? = get()?.uriInfo?.queryParameters?.getFirst(name)
}

/** Opens the request's transaction, flushes it before the answer is written and commits it after. */
@javax.ws.rs.container.PreMatching
class GapTransactionFilter(private val signIn: (String?) -> Unit, private val signOut: () -> Unit) :
    ContainerRequestFilter, ContainerResponseFilter, WriterInterceptor {
    private val store get() = StaticStoreContainer.store

    override fun filter(request: ContainerRequestContext) {
        GapRequest.set(request)
        store.beginSession()
        signIn(request.getHeaderString("X-User"))
    }

    override fun filter(request: ContainerRequestContext, response: ContainerResponseContext) {
        val session = store.threadSession_ ?: return
        try {
            if (response.status < 400) session.flush()
        } catch (e: Throwable) {
            val answer = GapExceptionMapper().toResponse(e)
            response.status = answer.status
            response.entity = answer.entity
        }
        if (!response.hasEntity()) finish()
    }

    override fun aroundWriteTo(context: WriterInterceptorContext) {
        try {
            context.proceed()
        } finally {
            finish()
        }
    }

    private fun finish() {
        store.threadSession_?.let { session -> if (session.changes.isEmpty()) session.commit() else session.abort() }
        store.resumeSession(null)
        signOut()
        GapRequest.set(null)
    }
}

class GapExceptionMapper : ExceptionMapper<Throwable> {
    override fun toResponse(e: Throwable): Response {
        if (e is java.lang.reflect.InvocationTargetException) return toResponse(e.targetException)
        StaticStoreContainer.store.threadSession_?.abort()
        val (status, message) = when (e) {
            is WebApplicationException -> e.response.status to (e.message ?: e.response.statusInfo.reasonPhrase)
            is ConstraintsValidationException -> 400 to e.message
            is jetbrains.exodus.entitystore.EntityRemovedInDatabaseException -> 404 to e.message
            is IllegalArgumentException -> 400 to e.message
            else -> 500.also { logger.error(e) { "Request failed" } } to (e.message ?: e.javaClass.simpleName)
        }
        return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE)
            .entity(mapOf("error" to Response.Status.fromStatusCode(status)?.reasonPhrase, "error_description" to message)).build()
    }
}

/** Writes entities, their sequences and plain values as JSON. */
@javax.ws.rs.Produces(MediaType.APPLICATION_JSON)
@javax.annotation.Priority(1) // before the JSON writer of Jackson, which declares the same media type
class GapJsonWriter : MessageBodyWriter<Any> {
    @Context
    private lateinit var uriInfo: UriInfo

    override fun isWriteable(type: Class<*>, genericType: Type?, annotations: Array<out Annotation>?, mediaType: MediaType?) =
        type != String::class.java && !InputStream::class.java.isAssignableFrom(type) &&
                !javax.ws.rs.core.StreamingOutput::class.java.isAssignableFrom(type) && type != ByteArray::class.java

    override fun writeTo(value: Any, type: Class<*>, genericType: Type?, annotations: Array<out Annotation>?, mediaType: MediaType?,
                         headers: MultivaluedMap<String, Any>?, out: OutputStream) {
        GapJson.mapper.writeValue(out, GapJson.write(value, GapJson.parseFields(uriInfo.queryParameters.getFirst("fields"))))
    }
}

/** Reads request bodies into unbound entities of the declared class, or lists of them. */
@javax.ws.rs.Consumes(MediaType.APPLICATION_JSON)
@javax.annotation.Priority(1) // before the JSON reader of Jackson
class GapJsonReader : MessageBodyReader<Any> {
    override fun isReadable(type: Class<*>, genericType: Type?, annotations: Array<out Annotation>?, mediaType: MediaType?) =
        Entity::class.java.isAssignableFrom(type) || (List::class.java.isAssignableFrom(type) && elementType(genericType) != null)

    @Suppress("UNCHECKED_CAST")
    override fun readFrom(type: Class<Any>, genericType: Type?, annotations: Array<out Annotation>?, mediaType: MediaType?,
                          headers: MultivaluedMap<String, String>?, input: InputStream): Any {
        val node: JsonNode = GapJson.mapper.readTree(input)
        return if (Entity::class.java.isAssignableFrom(type)) GapJson.read(node, type as Class<Entity>)
        else node.map { GapJson.read(it, elementType(genericType)!!) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun elementType(type: Type?): Class<Entity>? {
        val argument = (type as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        val cls = (argument as? java.lang.reflect.WildcardType)?.upperBounds?.firstOrNull() ?: argument
        return (cls as? Class<*>)?.takeIf { Entity::class.java.isAssignableFrom(it) } as Class<Entity>?
    }
}

/** What the example host registers with its HTTP server for the REST framework. */
fun gapProviders(signIn: (String?) -> Unit, signOut: () -> Unit): List<Any> =
    listOf(GapTransactionFilter(signIn, signOut), GapExceptionMapper(), GapJsonWriter::class.java, GapJsonReader())
