// Host stand-in: extension properties that scripts may read on entities.
package jetbrains.youtrack.api.scripts

import kotlin.reflect.KProperty

interface ExtensionPropertyProvider {
    fun getProperties(): List<KProperty<*>>
}
