/*
 * Presents an attachment add or remove event on an article as a change to a multi-value
 * "Attachment" field. The event's target is the attachment, which is shown by name and reported as
 * added or removed depending on the event type.
 */
package jetbrains.youtrack.article.notifications.data.event.adapter

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.notifications.EntityAssociationEventAdapter
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import kotlinx.dnq.toXd

class ArticleAttachmentsEventAdapter(event: Event) : EntityAssociationEventAdapter<XdArticleAttachment>(event, XdArticleAttachment) {
    override fun getEntityPresentation(entity: XdArticleAttachment): String {
        // A null attachment name is shown as an empty string.
        return entity.name.orEmpty()
    }

    override fun getName(): String {
        return TITLE
    }

    override fun getRemovedValues(): Iterable<XdArticleAttachment> {
        // Only REMOVE events report a removed value, and any other type gives an empty list.
        return if (event.type == XdEventType.REMOVE)
            wrap()
        else
            listOf()
    }

    override fun getAddedValues(): Iterable<XdArticleAttachment> {
        // Only ADD events report an added value, so an event is never both added and removed.
        return if (event.type == XdEventType.ADD)
            wrap()
        else
            listOf()
    }

    private fun wrap(): Iterable<XdArticleAttachment> {
        // Each event concerns exactly one attachment, its target, so the list always has one
        // element.
        return listOf(event.target.toXd<XdArticleAttachment>())
    }

    companion object {
        private val TITLE = "Attachment"
    }
}
