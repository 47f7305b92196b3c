/*
 * Runs an article search query for the logged-in user and returns matching articles that are not
 * removed and that this user can read, with the parse result available alongside. The query is
 * parsed in a search context limited to the given projects when any are given. Parse errors abort
 * with a ParseErrorException. Otherwise the documents are explicitly sorted or left in relevance
 * order before the lazy security filter is applied.
 */
package jetbrains.youtrack.article.parser

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.main.size
import jetbrains.charisma.parser.parseResultUtil
import jetbrains.charisma.parser.search.ParseErrorException
import jetbrains.charisma.persistent.articleSearchParser
import jetbrains.youtrack.api.parser.ArticlesParseResult
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.context.contextFactory
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.loggedInUser

import kotlin.Pair

import kotlinx.dnq.query.asSequence

object ArticleSearchService {

    /**
     * Drops the parse result and keeps only the filtered article sequence.
     */
    fun searchSortedAndSecured(folders: Iterable<XdProject>, query: String): Sequence<XdArticle> = searchSortedAndSecuredToParseResult(folders, query).first

    fun searchSortedAndSecuredToParseResult(folders: Iterable<XdProject>, query: String): Pair<Sequence<XdArticle>, ArticlesParseResult> {
        val me = loggedInUser
        val ctx = contextFactory.createSearchContext(me).also {
            // With an empty folder list the context gets no folder restriction.
            if (folders.isNotEmpty())
                it.contextFolders = folders
        }
        val parseResult: ArticlesParseResult = articleSearchParser.parse(folders, query, ctx)
        val parseErrors = parseResult.parseErrors?.toList() ?: emptyList()
        if (!parseErrors.isEmpty()) {
            throw ParseErrorException(parseErrors, ctx, "query", localizer.localizedMsg("Issue.cant_parse_search_query"))
        }
        // Relevance order is kept only when at most one folder is given and the parse result
        // reports relevance sorting for that folder, which is null when there are no folders. With
        // two folders, for example, the explicit sort is always used.
        val articles = if (folders.size > 1 || !parseResult.shouldSortByRelevance(folders.firstOrNull())) {
            parseResultUtil.sort(XdArticle, parseResult.documents, parseResult)
        } else {
            parseResult.documents
        }
        // The filter is lazy: removal and READ access are checked as the sequence is consumed,
        // against the user captured at the start.
        return articles.asSequence().filter {
            !it.isRemoved && it.isAccessible(Operation.READ, me)
        } to parseResult
    }
}
