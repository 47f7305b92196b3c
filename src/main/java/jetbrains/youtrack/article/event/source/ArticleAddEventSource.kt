/*
 * Implements a Spring component that reports article creation as add events, where each article is
 * both container and target. queryTargets either tests a given article against the selector or
 * queries articles not marked deleted. That query is narrowed by the selector's created interval
 * and reporter and returned in query order or reversed. toAddEvent then builds the event with the
 * reporter as author and the injected articleCreatedCategory.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.exodus.query.LinkEqual
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.persistent.and
import jetbrains.youtrack.event.source.AddEvent
import jetbrains.youtrack.event.source.AddEventSource
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleAddEventSource : AddEventSource<XdArticle, XdArticle>() {

    companion object {
        const val TYPE = "Article"
        const val ID = "AA"
    }

    override val ordinal: Int = 1000
    override val type: String = TYPE
    override val sourceId: String = ID

    override val containerType: XdEntityType<XdArticle>
        get() = XdArticle.Companion

    override val targetType: XdEntityType<XdArticle>
        get() = XdArticle.Companion

    @Autowired
    @Qualifier("articleCreatedCategory")
    override lateinit var sourceCategory: EventCategory

    override fun queryTargets(
        container: XdArticle?,
        target: XdArticle?,
        selector: EventSelector,
        reverse: Boolean
    ): Sequence<XdArticle> {
        // A given container skips the query: it is the single result when it matches the selector.
        if (container != null) {
            return if (match(container, selector)) sequenceOf(container) else emptySequence()
        }

        val intervalNode = selector.createTimeIntervalNode("created")
        // The selector author is compared with the article's reporter link, the same field that
        // match and toAddEvent use.
        val authorNode = selector.author?.let { LinkEqual("reporter", it) }
        val selectorNode = and(authorNode, intervalNode)
        val nonDeletedNode = XdArticle::deleted.ne(true)
        // Deleted articles are excluded in every query; the selector node, when present, is joined
        // to that filter with and.
        val mixedNode = selectorNode?.let { nonDeletedNode and it } ?: nonDeletedNode
        return (XdArticle.query(mixedNode).let { if (reverse) it.reversed() else it }).asSequence()
    }

    /**
     * Container and target are both the article; with no timestamp, its creation time is used.
     */
    override fun toAddEvent(container: XdArticle?, target: XdArticle, timestamp: Long?): Event = AddEvent(
        target,
        target,
        timestamp ?: target.created,
        target.reporter,
        sourceCategory,
        XdArticleRealEvent.Companion
    )

    private fun match(target: XdArticle, selector: EventSelector) =
        selector.isInTimeInterval(target.created) && (selector.author?.let { it == target.reporter.entity } ?: true)
}
