// Host stand-in: the default order of found documents: last updated first.
package jetbrains.charisma.parser

import jetbrains.youtrack.api.parser.ArticlesParseResult
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.XdQueryImpl

object parseResultUtil {
    fun <T : XdEntity> sort(type: XdEntityType<T>, documents: XdQuery<T>, result: ArticlesParseResult): XdQuery<T> =
        XdQueryImpl(type) { documents.iterate().sortedByDescending { it.entity.getProperty("updated") as Long? ?: 0L } }
}
