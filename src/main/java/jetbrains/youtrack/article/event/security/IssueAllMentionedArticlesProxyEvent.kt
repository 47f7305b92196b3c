/*
 * Keeps only the linked entities of an issue's mentioned-articles event that security reports as
 * accessible; Iterable.filter builds the resulting list eagerly.
 */
package jetbrains.youtrack.article.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.event.security.AssociationProxyEvent
import kotlinx.dnq.toXd

open class IssueAllMentionedArticlesProxyEvent(event: Event, category: EventCategory) : AssociationProxyEvent(event, category) {

    override fun filterVisibleLinks(entities: Iterable<Entity>): Iterable<Entity> {
        return entities.filter { security.isAccessible(it.toXd()) }
    }
}
