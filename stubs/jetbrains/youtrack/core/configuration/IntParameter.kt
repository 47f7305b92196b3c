// Host stand-in: whole-number configuration parameters, read from the JVM's system properties.
package jetbrains.youtrack.core.configuration

object IntParameter {
    fun fromConfig(key: String, default: Int): Int = System.getProperty(key)?.toIntOrNull() ?: default
}
