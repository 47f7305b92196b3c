// Host stand-in: the web framework's bean container of the running instance.
package webr.framework.controller

import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.context.ApplicationContext

class BeanContainer(val context: ApplicationContext)

object WebLocalScope {
    fun getContainer() = BeanContainer(ServiceLocator.context)
}
