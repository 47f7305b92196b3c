// Stand-in for the legacy Xodus-DNQ session lookup (not served by any registry).
package com.jetbrains.teamsys.dnq.database

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession

fun getThreadSessionOrThrow(store: TransientEntityStore): TransientStoreSession = store.threadSessionOrThrow
