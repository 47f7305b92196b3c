/*
 * Defines the event source for inline article comments, meaning comments that carry a textMetadata
 * link. It mirrors the plain comment source with the condition inverted, in both the bulk query
 * and the single-entity check, so each comment belongs to exactly one of the two sources. Spring
 * injects the category bean named articleInlineCommentsCategory. Its ordinal of 1200 places it
 * after the plain source's 1100.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleInlineCommentAddEventSource : AbstractArticleCommentAddEventSource() {

    override val ordinal: Int get() = 1200

    override val type: String get() = TYPE

    override val sourceId: String get() = ID

    @Autowired
    @Qualifier("articleInlineCommentsCategory")
    override lateinit var sourceCategory: EventCategory

    // Inline comments are the ones that carry text metadata
    override fun queryComments(container: XdArticle?): XdQuery<XdArticleComment> =
            (container?.comments ?: XdArticleComment.all()).query(XdArticleComment::textMetadata ne null)

    override fun matchesTarget(target: Entity): Boolean {
        if (super.matchesTarget(target)) {
            // The base check must pass first; only then does a present textMetadata link make the
            // target inline.
            if (target.getLink(XdArticleComment::textMetadata.getDBName()) != null) {
                return true
            }
        }
        return false
    }

    companion object {
        const val TYPE = "ArticleInlineComments"
        const val ID = "AIC"
    }
}
