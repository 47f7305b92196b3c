// Host stand-in: what the article search parser makes of a query: its errors, the matching articles
// (best match first) with their scores, and the words searched for.
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery

class ArticlesParseResult(val parseErrors: List<String>?, val documents: XdQuery<XdArticle>, val terms: List<String>) {
    /** Relevance is an order only where there was text to match. */
    fun shouldSortByRelevance(folder: XdProject?): Boolean = terms.isNotEmpty()
}
