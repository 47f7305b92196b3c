// Host stand-in: the current thread's session of a store.
package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession

val TransientEntityStore.session: TransientStoreSession get() = threadSessionOrThrow
