// Stand-in for Xodus-DNQ queries by database link name (not served by any registry).
package kotlinx.dnq.query

import jetbrains.exodus.database.TransientEntity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd

/** The distinct entities of [type] that the query's entities link by the link named [dbName]. */
fun <T : XdEntity> XdQuery<*>.flatMapDistinct(dbName: String, type: XdEntityType<T>): XdQuery<T> =
    XdQueryImpl(type) { iterate().flatMap { (it.entity as TransientEntity).linkedEntities(dbName).asSequence() }.map { it.toXd<T>() }.distinct() }
