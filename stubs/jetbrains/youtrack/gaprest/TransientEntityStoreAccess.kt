// Host stand-in: the store the REST layer works on.
package jetbrains.youtrack.gaprest

import jetbrains.exodus.database.TransientEntityStore
import kotlinx.dnq.store.container.StaticStoreContainer

val transientEntityStore: TransientEntityStore get() = StaticStoreContainer.store
