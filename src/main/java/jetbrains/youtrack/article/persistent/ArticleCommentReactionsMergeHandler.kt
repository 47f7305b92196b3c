/*
 * Spring component that fits the shared reactions merge handler to article comments, passing their
 * entity type to the base.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.persistent.reaction.ReactionsMergeHandler
import jetbrains.youtrack.core.persistent.XdReaction
import kotlinx.dnq.query.contains
import org.springframework.stereotype.Component

@Component
class ArticleCommentReactionsMergeHandler : ReactionsMergeHandler<XdArticleComment>(XdArticleComment) {
    /**
     * Builds a query condition matching article comments whose reactions link contains the given
     * reaction.
     */
    override fun findReactionQuery(reaction: XdReaction): NodeBase {
        return XdArticleComment::reactions.contains(XdArticleComment::class, reaction)
    }

}
