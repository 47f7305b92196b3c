/*
 * Gives a newly added draft comment the visibility of the first comment on its text metadata;
 * nothing is copied when the draft has no metadata or that metadata has no comments yet.
 */
package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.article.persistent.XdDraftArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Component

@Component
class InlineDraftArticleCommentListener : SelfRegisteredXdListener<XdDraftArticleComment>() {

    override fun addedSyncBeforeConstraints(added: XdDraftArticleComment) {
        val tmd = added.textMetadata ?: return

        val firstComment = tmd.comments.firstOrNull() ?: return

        added.copyVisibility(firstComment)
    }
}
