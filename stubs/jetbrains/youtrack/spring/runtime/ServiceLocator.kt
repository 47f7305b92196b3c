// Host stand-in: beans by name from the host's Spring context.
package jetbrains.youtrack.spring.runtime

import org.springframework.context.ApplicationContext

object ServiceLocator {
    lateinit var context: ApplicationContext

    @Suppress("UNCHECKED_CAST")
    fun <T> getBean(name: String): T = context.getBean(name) as T
    fun <T> getBean(type: Class<T>): T = context.getBean(type)
    fun <T> getBeans(type: Class<T>): Collection<T> = context.getBeansOfType(type).values
}
