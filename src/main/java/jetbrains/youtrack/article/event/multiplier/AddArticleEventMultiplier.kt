/*
 * Expands a stored article-creation event into in-memory events for history rollback: the
 * article-created event plus, when present, the description set at creation. match picks
 * member-less events whose target is an article. multiply builds the list in forward order and
 * flips it when reverse is true.
 */
package jetbrains.youtrack.article.event.multiplier

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.rollback.reconstructInMemoryPropertyReversedEvents

class AddArticleEventMultiplier : EventMultiplier {

    override fun match(xdEvent: XdAbstractEvent, memberName: String?): Boolean {
        return memberName == null && xdEvent.target.type == XdArticle.entityType
    }

    override fun multiply(xdEvent: XdAbstractEvent, reverse: Boolean): List<Event> {
        val article = xdEvent.container as XdArticle

        val reversedDescriptionEvents = reconstructInMemoryPropertyReversedEvents(
                container = article,
                startEvent = xdEvent,
                propName = "description")

        // Only the last reconstructed reversed description event is kept, and only if it belongs
        // to the same entity as the creation event; otherwise nothing is added.
        val descriptionOnCreationEvent = reversedDescriptionEvents.lastOrNull()?.takeIf { it.entity == xdEvent.entity }

        val articleCreatedEvent = eventRollbackService
                .createEvents(xdEvent, article, false, null, reverse)
                .first()

        return listOfNotNull(articleCreatedEvent, descriptionOnCreationEvent).let {
            if (reverse) it.reversed() else it
        }
    }
}
