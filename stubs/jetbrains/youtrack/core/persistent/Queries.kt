// Host stand-in: conversions between queries, entity sets and search results, and restoring documents.
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.exodus.entitystore.util.EntityIdSetFactory
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.XdQueryImpl

fun <T : XdEntity> Sequence<T>.asQuery(type: XdEntityType<T>): XdQuery<T> = XdQueryImpl(type) { this }

fun XdQuery<*>.toIdSet(): EntityIdSet = iterate().fold(EntityIdSetFactory.newSet()) { set, e -> set.add(e.entityId) }
