// Host stand-in: a 0..1 link between two entity types that a bean declares. When an entity of the
// second type is removed, the host clears the link on the entities of the first type, or deletes them.
package jetbrains.youtrack.api.persistence

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreListener

interface DynamicLink0_1 {
    val betweenTypes: Pair<String, String>
    val dbPropertyName: String
    val cascadeOnDelete: Boolean
    val clearOnDelete: Boolean
}

fun installDynamicLinks(store: TransientEntityStore, links: Collection<DynamicLink0_1>) {
    store.listeners.add(object : TransientStoreListener {
        override fun beforeConstraints(changes: List<TransientEntityChange>) {
            val removed = changes.filter { it.changeType == EntityChangeType.REMOVE }.map { it.transientEntity }
            links.forEach { link ->
                val targets = removed.filter { it.type == link.betweenTypes.second }.map { it.id }.toSet()
                if (targets.isEmpty() || !(link.cascadeOnDelete || link.clearOnDelete)) return@forEach
                store.threadSessionOrThrow.getAll(link.betweenTypes.first).filter { s -> s.linkIds(link.dbPropertyName).any { it in targets } }
                    .toList().forEach { source -> if (link.cascadeOnDelete) source.delete() else source.deleteLinks(link.dbPropertyName) }
            }
        }
    })
}
