// Host stand-in: a whole-number setting of the server, read from the JVM's system properties.
package jetbrains.youtrack.core.configuration

class IntParameter(val key: String, val default: Int) {
    val value: Int get() = Integer.getInteger(key, default)

    companion object {
        fun fromConfig(key: String, default: Int) = IntParameter(key, default)
    }
}
