/*
 * Registers the two extension links on XdTextMetadata as a Spring component that implements the
 * ExtensionPropertyProvider contract.
 */
package jetbrains.youtrack.article.persistent.edit

import jetbrains.youtrack.api.scripts.ExtensionPropertyProvider
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import org.springframework.stereotype.Component
import kotlin.reflect.KProperty

@Component
class TextMetadataExternalPropertiesProvider : ExtensionPropertyProvider {
    /**
     * Returns property references, not their values.
     */
    override fun getProperties(): List<KProperty<*>> {
        return listOf(
                XdTextMetadata::actionChain,
                XdTextMetadata::editStep)
    }
}
