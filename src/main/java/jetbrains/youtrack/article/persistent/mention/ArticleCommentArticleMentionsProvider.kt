/*
 * Spring component for articles mentioned inside article comments; the queries come from
 * ArticleCommentMentionsProvider, and this class only fixes the target type and the link to read.
 */
package jetbrains.youtrack.article.persistent.mention

import jetbrains.charisma.parser.mention.ProjectDocumentMentionRenameHandler
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticle
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import org.springframework.stereotype.Component

@Component
class ArticleCommentArticleMentionsProvider : ArticleCommentMentionsProvider<XdArticle>, ProjectDocumentMentionRenameHandler<XdArticle, XdArticleComment, XdArticle> {

    override val targetType: XdEntityType<XdArticle>
        get() = XdArticle

    /**
     * Link on each comment that holds the mentioned articles; the inherited queries filter and
     * flatten on it.
     */
    override val mentionedProperty: KProperty1<XdArticleComment, XdMutableQuery<XdArticle>>
        get() = XdArticleComment::mentionedArticles
}
