// Host stand-in: the request of the thread, transaction markers of REST methods, and the filter that signs in
// the caller a @CustomAuth method's resource names.
package jetbrains.youtrack.gaprest.filters

import jetbrains.gap.resource.GapRequest
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.setLoggedInUser
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ResourceInfo
import javax.ws.rs.core.Context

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

/** After matching: a @CustomAuth method signs in the user its resource resolves, in place of the header's caller. */
class CustomAuthFilter : ContainerRequestFilter {
    @Context
    private lateinit var resourceInfo: ResourceInfo

    override fun filter(request: ContainerRequestContext) {
        val resource = request.uriInfo.matchedResources.firstOrNull() as? CustomAuthResource ?: return
        if (resourceInfo.resourceMethod.isAnnotationPresent(CustomAuth::class.java)) setLoggedInUser(resource.resolveUser(request))
    }
}
