// Host stand-in: an entity's properties and links as they were at one point of its history.
package jetbrains.youtrack.event.rollback.snapshot

import jetbrains.exodus.entitystore.Entity

class EntityPropertiesHistorySnapshot(private val properties: Map<String, Any?>) {
    fun getProperty(name: String): Any? = properties[name]
}

class EntityLinkHistorySnapshot(val links: Map<String, List<Entity>>)
