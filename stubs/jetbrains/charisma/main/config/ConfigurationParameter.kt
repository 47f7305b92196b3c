// Host stand-in: configuration parameters, read from the JVM's system properties.
package jetbrains.charisma.main.config

object ConfigurationParameter {
    fun getParameter(key: String): String? = System.getProperty(key)
    fun getParameter(key: String, default: String): String = System.getProperty(key) ?: default
}
