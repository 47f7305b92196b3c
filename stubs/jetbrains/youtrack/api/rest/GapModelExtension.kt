// Host stand-in: tells the REST framework which REST class shows an entity type.
package jetbrains.youtrack.api.rest

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlinx.dnq.XdEntityType
import kotlin.reflect.KClass

interface GapModelExtension {
    val xdType: XdEntityType<*>
    val ktType: KClass<out DatabaseEntity>
}
