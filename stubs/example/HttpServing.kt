// Part of the example host stand-in: serves the module's REST resources over HTTP.
package example

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory
import org.glassfish.jersey.media.multipart.MultiPartFeature
import org.glassfish.jersey.server.ResourceConfig
import org.springframework.aop.framework.AopProxyUtils
import org.springframework.context.ApplicationContext
import java.net.URI
import javax.ws.rs.Path
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter

// Jersey warns for every resource registered as an instance (a known, harmless quirk); keep it quiet.
private val providersLog = java.util.logging.Logger.getLogger("org.glassfish.jersey.internal.inject.Providers")
    .apply { level = java.util.logging.Level.SEVERE }

/** Spring beans whose class, or a superclass, carries @Path. */
fun pathBeans(context: ApplicationContext): List<Any> =
    context.beanDefinitionNames.map { context.getBean(it) }.filter { bean ->
        generateSequence(AopProxyUtils.ultimateTargetClass(bean)) { it.superclass }
            .any { it.isAnnotationPresent(Path::class.java) }
    }

/**
 * Serves every @Path bean of [context] at http://127.0.0.1:[port]/api/.
 * The caller's login comes from the X-User header; [onRequest] gets it before each request,
 * [afterRequest] runs after each response. [extra] providers or resources are registered too.
 */
fun serveHttp(
    context: ApplicationContext,
    port: Int,
    onRequest: (login: String?) -> Unit,
    afterRequest: () -> Unit,
    extra: List<Any> = emptyList(),
): AutoCloseable {
    val config = ResourceConfig()
    pathBeans(context).forEach { config.register(it) }
    config.register(MultiPartFeature::class.java)
    config.register(ContainerRequestFilter { req: ContainerRequestContext ->
        onRequest(req.getHeaderString("X-User"))
    })
    config.register(ContainerResponseFilter { _: ContainerRequestContext, _: ContainerResponseContext ->
        afterRequest()
    })
    extra.forEach { if (it is Class<*>) config.register(it) else config.register(it) }
    val server = JdkHttpServerFactory.createHttpServer(URI("http://127.0.0.1:$port/api/"), config)
    return AutoCloseable { server.stop(0) }
}
