// Stand-in for Xodus-DNQ findOrNew (not served by any registry): the template runs on a new entity;
// where an existing entity already has every value the template set, the new one is dropped for it.
package kotlinx.dnq.creator

import jetbrains.exodus.database.TransientEntity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.firstOrNull

fun <T : XdEntity> XdEntityType<T>.findOrNew(template: T.() -> Unit): T {
    val created = new(template)
    val entity = created.entity as TransientEntity
    val session = entity.store.threadSessionOrThrow
    val record = session.changes.getValue(entity.id)
    val existing = all().iterate().firstOrNull { other ->
        other != created &&
                record.oldProperties.keys.all { other.entity.getProperty(it) == entity.getProperty(it) } &&
                record.addedLinks.keys.all { (other.entity as TransientEntity).linkIds(it).toSet() == entity.linkIds(it).toSet() }
    } ?: return created
    record.addedLinks.forEach { (name, targets) -> targets.forEach { session.getEntity(it).deleteLink(name, entity) } }
    session.changes.remove(entity.id)
    session.txn.getEntity(entity.id).let { e -> e.linkNames.forEach { e.deleteLinks(it) }; e.delete() }
    return existing
}

fun <T : XdEntity> XdEntityType<T>.findOrNew(query: XdQuery<T>, init: T.() -> Unit): T = query.firstOrNull() ?: new(init)
