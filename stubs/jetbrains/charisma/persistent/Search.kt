// Host stand-in: text search over summaries (every word of the text, in any case), the readable issue
// id pattern, and the read permission filter of queries.
package jetbrains.charisma.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.isAccessible
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdEntityIterable
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.XdQueryImpl

object textSearcher {
    fun findArticlesWithSummary(iterable: XdEntityIterable, text: String?): XdEntityIterable {
        val words = text.orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        return XdEntityIterable(iterable.entities.filter { e ->
            val summary = (e.getProperty("summary") as String?).orEmpty().lowercase()
            words.all { it in summary }
        })
    }
}

object permissions {
    fun <T : XdEntity> apply(user: XdUser, query: XdQuery<T>): XdQuery<T> =
        XdQueryImpl(query.entityType) { query.iterate().filter { it.isAccessible(Operation.READ, user) } }
}
