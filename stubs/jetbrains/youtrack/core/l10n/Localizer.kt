// Host stand-in: messages by key, read from every messages.properties on the class path.
package jetbrains.youtrack.core.l10n

import java.text.MessageFormat
import java.util.Properties

object localizer {
    private val messages = Properties().apply {
        localizer::class.java.classLoader.getResources("messages.properties").asSequence().forEach { url -> url.openStream().use { load(it) } }
    }

    fun localizedMsg(key: String, vararg args: Any?): String =
        messages.getProperty(key)?.let { MessageFormat.format(it, *args) } ?: key
}
