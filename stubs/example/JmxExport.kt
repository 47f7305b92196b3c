// Part of the example host stand-in: exports @ManagedResource beans over JMX.
package example

import org.springframework.aop.framework.AopProxyUtils
import org.springframework.context.ApplicationContext
import org.springframework.core.annotation.AnnotationUtils
import org.springframework.jmx.export.MBeanExporter
import org.springframework.jmx.export.annotation.AnnotationJmxAttributeSource
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.jmx.export.assembler.MetadataMBeanInfoAssembler
import java.lang.management.ManagementFactory
import javax.management.ObjectName

/** Registers every @ManagedResource bean in the platform MBean server; returns the object names. */
fun exportJmx(context: ApplicationContext): List<ObjectName> {
    val beans = context.beanDefinitionNames.map { it to context.getBean(it) }.filter { (_, bean) ->
        AnnotationUtils.findAnnotation(AopProxyUtils.ultimateTargetClass(bean), ManagedResource::class.java) != null
    }
    val exporter = MBeanExporter()
    // a host started again in the same JVM (tests) takes over the names
    exporter.setRegistrationPolicy(org.springframework.jmx.support.RegistrationPolicy.REPLACE_EXISTING)
    exporter.server = ManagementFactory.getPlatformMBeanServer()
    exporter.setAssembler(MetadataMBeanInfoAssembler(AnnotationJmxAttributeSource()))
    return beans.map { (name, bean) ->
        val objectName = ObjectName("jetbrains.youtrack:type=$name")
        exporter.registerManagedResource(bean, objectName)
        objectName
    }
}
