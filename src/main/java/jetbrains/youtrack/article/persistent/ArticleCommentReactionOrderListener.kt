/*
 * Spring component that attaches article comments to the shared reaction-order listener by naming
 * the property that holds their reactions.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.XdReaction
import jetbrains.youtrack.persistent.reaction.BaseReactionOrderListener
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdMutableQuery
import org.springframework.stereotype.Component

@Component
class ArticleCommentReactionOrderListener : BaseReactionOrderListener<XdArticleComment>() {
    /**
     * A property reference rather than a query result, so the base class reads each comment's
     * reactions itself.
     */
    override val reactionsProperty: KProperty1<XdArticleComment, XdMutableQuery<XdReaction>>
        get() = XdArticleComment::reactions
}
