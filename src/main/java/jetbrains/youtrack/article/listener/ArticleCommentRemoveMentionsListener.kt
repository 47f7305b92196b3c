/*
 * When an article comment is deleted, it recomputes the denormalized mentions of its article,
 * unless that article is being removed as well.
 */
package jetbrains.youtrack.article.listener

import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.persistent.mention.AbstractMentionsListener
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
open class ArticleCommentRemoveMentionsListener : SelfRegisteredXdListener<XdArticleComment>() {
    override fun removedSyncBeforeConstraints(removed: XdArticleComment) {
        if (removed.article.isRemoved) return

        // The article is reloaded by its persistent id, not used through the link held by the
        // comment being removed.
        val article = DnqUtils.fromPersistentId(DnqUtils.toPersistentId(removed.article.entity)).toXd<XdArticle>()

        AbstractMentionsListener.denormalizeMentions(article)
    }
}
