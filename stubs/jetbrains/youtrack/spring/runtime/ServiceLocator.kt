// Host stand-in: beans by name from the host's Spring context.
package jetbrains.youtrack.spring.runtime

import org.springframework.context.ApplicationContext

object ServiceLocator {
    lateinit var context: ApplicationContext

    fun getBean(name: String): Any = context.getBean(name)
    fun <T> getBean(type: Class<T>): T = context.getBean(type)
    fun <T> getBeans(type: Class<T>): Collection<T> = context.getBeansOfType(type).values
}
