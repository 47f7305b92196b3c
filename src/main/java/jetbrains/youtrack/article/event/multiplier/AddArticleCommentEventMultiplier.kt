package jetbrains.youtrack.article.event.multiplier

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.rollback.reconstructInMemoryPropertyReversedEvents

/**
 * The comment counterpart of AddArticleEventMultiplier: an added comment is split into the
 * addition and the text it was written with.
 */
class AddArticleCommentEventMultiplier : EventMultiplier {

    override fun match(xdEvent: XdAbstractEvent, memberName: String?): Boolean {
        return memberName == null && xdEvent.target.type == XdArticleComment.entityType
    }

    override fun multiply(xdEvent: XdAbstractEvent, reverse: Boolean): List<Event> {
        val article = xdEvent.container as XdArticle

        // The oldest reversed text event stands for the text at creation when it carries this event's row.
        val textOnCreationEvent = reconstructInMemoryPropertyReversedEvents(
                container = article,
                startEvent = xdEvent,
                propName = "text")
                .lastOrNull()?.takeIf { it.entity == xdEvent.entity }

        val commentAddedEvent = eventRollbackService
                .createEvents(xdEvent, article, false, null, reverse)
                .first()

        return listOfNotNull(commentAddedEvent, textOnCreationEvent).let {
            if (reverse) it.reversed() else it
        }
    }
}
