/*
 * Returns the attachment named by an article activity event as a list, wrapping the event's target
 * entity as an ArticleAttachment.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.ArticleAttachment
import jetbrains.youtrack.event.gaprest.impl.AbstractAttachmentActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleAttachmentActivityItem(_event: Event? = null) : AbstractAttachmentActivityItem<ArticleAttachment>(_event) {

    /**
     * Built once, on first read, and then cached; the list always holds exactly one element and is
     * never empty.
     */
    override val attachments: List<ArticleAttachment> by lazy {
        listOf(XodusDatabase.wrap(ArticleAttachment::class.java, event.target))
    }
}
