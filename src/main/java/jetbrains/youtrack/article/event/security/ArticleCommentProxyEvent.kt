/*
 * Decides whether an article comment event is visible to the current viewer.
 */
package jetbrains.youtrack.article.event.security

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.security.TargetProxyEvent
import jetbrains.youtrack.persistent.security.securityService
import kotlinx.dnq.toXd

class ArticleCommentProxyEvent(event: Event, category: EventCategory) : TargetProxyEvent(event, category) {

    override fun isVisible(): Boolean {
        val xdComment = target.toXd<XdArticleComment>()
        // A comment whose text metadata has a parent other than its own article counts as inline
        // in a draft and is hidden; with no metadata, access alone decides.
        val isInlineInDraft = xdComment.textMetadata?.let { it.parent != xdComment.article } ?: false
        if (isInlineInDraft) {
            return false
        }
        return securityService.isAccessible(xdComment)
    }
}
