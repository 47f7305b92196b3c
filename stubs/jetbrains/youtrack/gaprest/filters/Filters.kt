// Host stand-in: the request of the thread and transaction markers of REST methods.
package jetbrains.youtrack.gaprest.filters

import jetbrains.gap.resource.GapRequest
import jetbrains.youtrack.core.persistent.user.XdUser
import javax.ws.rs.container.ContainerRequestContext

/** Parameters of the thread's REST request, or null outside a request. */
class GapHttpRequest(private val request: ContainerRequestContext) {
    fun getParameter(name: String): String? = request.uriInfo.queryParameters.getFirst(name)
}

val gapRequest: GapHttpRequest? get() = GapRequest.get()?.let { GapHttpRequest(it) }

annotation class ReadonlyTransactional

/** A resource that names its caller itself. */
annotation class CustomAuth

interface CustomAuthResource {
    fun resolveUser(request: ContainerRequestContext): XdUser?
}
