package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.api.workflow.configuration.EntityChangeHandler
import jetbrains.youtrack.api.workflow.configuration.InvocationPolicy
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.getPinnedComments
import jetbrains.youtrack.persistent.listeners.PinnedCommentsRestrictionsHandler
import kotlinx.dnq.util.hasChanges

class ArticlePinnedCommentsRestrictionsHandler(comment: XdArticleComment) :
        PinnedCommentsRestrictionsHandler<XdArticleComment>(comment) {

    override val errorMessageId = "ArticlePinnedCommentsRestrictionsListener.max_pinned_comments"

    override fun doInvoke(): EntityChangeHandler.InvocationResult {
        checkAbilityPinByComment()
        return EntityChangeHandler.InvocationResult(false, InvocationPolicy.DONT_INVOKE)
    }

    /**
     * Any change to isPinned, including unpinning, is checked; the pinned count may equal
     * ALLOWED_PINNED_COMMENTS_NUMBER but not exceed it.
     */
    override fun canPinComment() =
            !entity.hasChanges(XdArticleComment::isPinned) || entity.hasChanges(XdArticleComment::isPinned) &&
            entity.article.getPinnedComments().size <= ALLOWED_PINNED_COMMENTS_NUMBER

}
