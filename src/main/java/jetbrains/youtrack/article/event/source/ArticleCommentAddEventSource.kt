/*
 * Defines the event source for plain article comments, meaning comments with no textMetadata link.
 * It builds on the shared comment-add base and narrows both the bulk query and the single-entity
 * check to the same condition. The inline source applies the opposite test, so no comment matches
 * both sources. Spring injects the category bean named articleCommentsCategory.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCommentAddEventSource : AbstractArticleCommentAddEventSource() {

    override val ordinal: Int get() = 1100

    override val type: String get() = TYPE

    override val sourceId: String get() = ID

    @Autowired
    @Qualifier("articleCommentsCategory")
    override lateinit var sourceCategory: EventCategory

    // Plain comments are the ones without text metadata
    override fun queryComments(container: XdArticle?): XdQuery<XdArticleComment> =
            (container?.comments ?: XdArticleComment.all()).query(XdArticleComment::textMetadata eq null)

    override fun matchesTarget(target: Entity): Boolean {
        if (super.matchesTarget(target)) {
            // A target matches only if the base check accepts it and it has no textMetadata link;
            // failing either test returns false.
            if (target.getLink(XdArticleComment::textMetadata.getDBName()) == null) {
                return true
            }
        }
        return false
    }

    companion object {
        const val TYPE = "ArticleComments"
        const val ID = "AC"
    }
}
