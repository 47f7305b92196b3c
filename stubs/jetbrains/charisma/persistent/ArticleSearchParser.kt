// Host stand-in: the article search parser. A query is words, "quoted phrases" and `commenter: login`
// keywords; an article matches when each word or phrase occurs in its summary or content (any case) and
// each commenter commented on it. Matches come best first: a hit in the summary counts three, one in the
// content one. An unclosed quotation mark is a parse error.
package jetbrains.charisma.persistent

import jetbrains.youtrack.api.parser.ArticlesParseResult
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.context.SearchContext
import jetbrains.youtrack.article.parser.getCommentedArticles
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.query.XdQueryImpl
import kotlinx.dnq.query.asSequence

object articleSearchParser {
    fun parse(folders: Iterable<XdProject>, query: String, context: SearchContext): ArticlesParseResult {
        val errors = mutableListOf<String>()
        val commenter = Regex("commenter:\\s*(\\S+)")
        val commenters = commenter.findAll(query).map { m ->
            XdUser.query(XdUser::login eq m.groupValues[1]).firstOrNull()?.getCommentedArticles()?.toList()?.toSet().orEmpty()
        }.toList()
        val terms = Regex("\"([^\"]*)\"|(\\S+)").findAll(query.replace(commenter) { " ".repeat(it.value.length) }).mapNotNull { m ->
            if (m.groups[1] == null && m.value.startsWith("\"")) {
                errors += "Unclosed quotation mark at position ${m.range.first + 1}"
                null
            } else (m.groups[1] ?: m.groups[2])!!.value.trim().lowercase().takeIf { it.isNotEmpty() }
        }.toList()
        val projects = folders.toSet().ifEmpty { context.contextFolders.toSet() }
        val documents = XdQueryImpl(XdArticle) {
            XdArticle.all().asSequence()
                .filter { projects.isEmpty() || it.project in projects }
                .filter { a -> commenters.all { a in it } }
                .map { it to score(it, terms) }
                .filter { (_, score) -> score != null }
                .sortedByDescending { (_, score) -> score }
                .map { it.first }
        }
        return ArticlesParseResult(errors.ifEmpty { null }, documents, terms)
    }

    /** Null when a term is missing. */
    private fun score(article: XdArticle, terms: List<String>): Int? {
        val summary = article.summary.orEmpty().lowercase()
        val content = article.description.orEmpty().lowercase()
        return terms.sumOf { t ->
            val hits = 3 * (summary.split(t).size - 1) + content.split(t).size - 1
            if (hits == 0) return null
            hits
        }
    }
}
