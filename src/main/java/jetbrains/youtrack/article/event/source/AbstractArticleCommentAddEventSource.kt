/*
 * Provides the base for event sources that turn article comments into add events. Subclasses
 * supply queryComments to pick the comments for an article. queryTargets narrows those comments by
 * the selector's creation interval and author, then orders them. toAddEvent wraps each comment
 * with its article, timestamp and author. The private match applies the same selector test to a
 * single given comment.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.exodus.query.LinkEqual
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.persistent.and
import jetbrains.youtrack.event.persistent.eventSequenceType
import jetbrains.youtrack.event.source.AddEvent
import jetbrains.youtrack.event.source.AddEventSource
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.query.sortedBy

abstract class AbstractArticleCommentAddEventSource : AddEventSource<XdArticle, XdArticleComment>() {

    override val containerType: XdEntityType<XdArticle>
        get() = XdArticle.Companion
    override val targetType: XdEntityType<XdArticleComment>
        get() = XdArticleComment.Companion

    override fun queryTargets(
        container: XdArticle?,
        target: XdArticleComment?,
        selector: EventSelector,
        reverse: Boolean
    ): Sequence<XdArticleComment> {
        // A given target skips the query: it is the only comment, if it matches the selector.
        if (target != null) {
            return if (match(target, selector)) sequenceOf(target) else emptySequence()
        }
        val intervalNode = selector.createTimeIntervalNode("created")
        val authorNode = selector.author?.let { LinkEqual("author", it) }
        // The combined node can be null, and then the comment query is left unfiltered.
        val selectorNode = and(authorNode, intervalNode)
        val comments = queryComments(container).let { if (selectorNode != null) it.query(selectorNode) else it }
        // If the container has an event sequence type, comments are sorted by creation time,
        // ascending unless reverse is set; otherwise the query order is kept or reversed.
        return (if (container?.eventSequenceType != null) comments.sortedBy(XdArticleComment::created, !reverse) else if (reverse) comments.reversed() else comments).asSequence()
    }

    abstract fun queryComments(container: XdArticle?): XdQuery<XdArticleComment>

    /**
     * Without a container the event uses the comment's own article, and a null timestamp falls
     * back to the comment's creation time.
     */
    override fun toAddEvent(container: XdArticle?, target: XdArticleComment, timestamp: Long?): Event = AddEvent(
        container ?: target.article,
        target,
        timestamp ?: target.created,
        target.author,
        sourceCategory,
        XdArticleRealEvent.Companion
    )

    private fun match(target: XdArticleComment, selector: EventSelector) =
        selector.isInTimeInterval(target.created) && (selector.author?.let { it == target.author.entity } ?: true)
}
