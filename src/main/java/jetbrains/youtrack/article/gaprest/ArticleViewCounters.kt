/*
 * Exposes read-only view statistics for one article: view counts per view type, the raw view
 * records, and counts of readable issues and articles that mention it. Every property is computed
 * on each access, from XdArticleView queries or the mentions provider, keyed by the article held
 * in xdEntity. Reading the object as a whole is gated by isAccessible.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.parser.mention.mentionsProviderContainer
import jetbrains.charisma.persistent.permissions
import jetbrains.gap.resource.SecondarySerializer
import jetbrains.gap.resource.components.impl.delegate.IterableValueResourceFactory
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.filterReadAccessible
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.article.persistent.XdArticleView
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.mapLazy
import jetbrains.youtrack.gaprest.db.util.toKt
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList

@SecondarySerializer
open class ArticleViewCounters : DatabaseEntity() {

    override val xdEntity: XdArticle by entityDelegate()

    // Number of views of the article per view type
    val counters: List<ArticleViewCounter> by readOnlyDelegate {
        // The base query is reused twice: once to collect the distinct view types, then narrowed
        // per type for its count. For example, types A and B with 3 and 1 views give two counters,
        // 3 and 1, and an article with no views gives an empty list.
        val articleViews = XdArticleView.query(XdArticleView::article eq xdEntity)
        articleViews.mapDistinct(XdArticleView::viewType).toList().map { type ->
            ArticleViewCounter(XodusDatabase.wrap(ArticleViewType::class.java, type.entity), articleViews.query(XdArticleView::viewType eq type).size())
        }
    }

    /**
     * Each view entity is converted only as the iterable is walked, and the result is served
     * through an iterable resource factory.
     */
    val views: Iterable<ArticleView> by readOnlyDelegate {
        XdArticleView.query(XdArticleView::article eq xdEntity)
                .asIterable()
                .mapLazy { it.toKt<ArticleView>() }
    }.resource(IterableValueResourceFactory())

    /**
     * Mentioning issues pass through the logged-in user's permissions before counting, so issues
     * that user cannot read are left out.
     */
    val incomingIssueLinks: Int
        get() = permissions.apply(
                loggedInUser,
                mentionsProviderContainer.getMentionedInDocuments(XdIssue, xdEntity)
        ).size()

    /**
     * Mentioning articles are filtered for read access item by item while iterating, then counted.
     */
    val incomingArticleLinks: Int
        get() = mentionsProviderContainer.getMentionedInDocuments(XdArticle, xdEntity)
                .asSequence()
                .filterReadAccessible()
                .count()

    override fun isAccessible(): Boolean = articleSecurityService.canViewViews(xdEntity)
}
