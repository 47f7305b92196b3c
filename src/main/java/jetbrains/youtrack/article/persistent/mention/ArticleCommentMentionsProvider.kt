/*
 * Shared mention logic for article comments grouped under their article: implementers supply only
 * targetType and mentionedProperty, and each query filters, flattens or maps through that link,
 * going from an article to what its comments mention or from an entity back to comments and their
 * articles.
 */
package jetbrains.youtrack.article.persistent.mention

import jetbrains.charisma.parser.mention.MentionsProvider
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.persistent.mention.XdTextPropertyWrapper
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

interface ArticleCommentMentionsProvider<T : XdEntity> : MentionsProvider<XdArticle, XdArticleComment, T> {

    override val documentType: XdEntityType<XdArticle> get() = XdArticle

    override val sourceType: XdEntityType<XdArticleComment> get() = XdArticleComment

    /**
     * Only the comment text is exposed, paired with its database property name so it matches the
     * stored field.
     */
    override fun getTextProperties(target: XdArticleComment): List<XdTextPropertyWrapper<XdArticleComment>> =
        listOf(XdTextPropertyWrapper(XdArticleComment::text, XdArticleComment::text.getDBName(XdArticleComment::class.entityType)))

    /**
     * True when at least one of the article's comments links entity; three comments with one
     * linking the issue gives true.
     */
    override fun isMentioned(container: XdArticle, entity: T): Boolean =
        container.comments.query(mentionedProperty.contains(XdArticleComment::class, entity)).isNotEmpty

    override fun getMentionedIn(entity: T): XdQuery<XdArticleComment> {
        return XdArticleComment.query(mentionedProperty.contains(XdArticleComment::class, entity))
    }

    /**
     * Distinct, so two matching comments on one article yield that article once.
     */
    override fun toProjectDocuments(items: XdQuery<XdArticleComment>): XdQuery<XdArticle> {
        return items.mapDistinct(XdArticleComment::article)
    }

    /**
     * Flattens the link over all the article's comments by its database name; an entity mentioned
     * in two comments appears once.
     */
    override fun getMentions(container: XdArticle): XdQuery<T> {
        return container.comments.flatMapDistinct<T>(
            mentionedProperty.getDBName(XdArticleComment::class.entityType),
            targetType
        )
    }
}
