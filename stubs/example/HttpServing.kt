// Part of the example host stand-in: serves the module's REST resources over HTTP.
package example

import org.eclipse.jetty.server.Server
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder
import org.glassfish.jersey.media.multipart.MultiPartFeature
import org.glassfish.jersey.server.ResourceConfig
import org.glassfish.jersey.servlet.ServletContainer
import org.springframework.aop.framework.AopProxyUtils
import org.springframework.context.ApplicationContext
import java.net.InetSocketAddress
import javax.ws.rs.Path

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
 * Serves every @Path bean of [context] at http://127.0.0.1:[port]/api/, with the [extra] providers
 * (the REST framework's, which sign in the caller named by the X-User header).
 */
fun serveHttp(context: ApplicationContext, port: Int, extra: List<Any> = emptyList()): AutoCloseable {
    val config = ResourceConfig()
    pathBeans(context).forEach { config.register(it) }
    config.register(MultiPartFeature::class.java)
    extra.forEach { if (it is Class<*>) config.register(it) else config.register(it) }
    // A servlet in Jetty, as asynchronous (suspended) responses need a container that can hold them
    val server = Server(InetSocketAddress("127.0.0.1", port))
    server.handler = ServletContextHandler().apply {
        contextPath = "/api"
        addServlet(ServletHolder(ServletContainer(config)).apply { isAsyncSupported = true }, "/*")
    }
    server.start()
    return AutoCloseable { server.stop() }
}
