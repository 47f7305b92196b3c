/*
 * Decides visibility for article comment attachment events. The event needs an accessible target
 * as well as the inherited check, and each linked entity must pass the article attachment security
 * service.
 */
package jetbrains.youtrack.article.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.security.articleAttachmentSecurityService
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.event.security.AssociationProxyEvent
import kotlinx.dnq.toXd

class ArticleCommentAttachmentsProxyEvent(event: Event, category: EventCategory) : AssociationProxyEvent(event, category) {

    override fun isVisible(): Boolean = security.isAccessible(target.toXd()) && super.isVisible()

    override fun filterVisibleLinks(entities: Iterable<Entity>): Iterable<Entity> {
        val attachmentSecurity = articleAttachmentSecurityService
        // Filtering is lazy, so each entity is checked only when the returned iterable is walked.
        return entities.asSequence().filter {
            attachmentSecurity.isAccessible(it.toXd())
        }.asIterable()
    }
}
