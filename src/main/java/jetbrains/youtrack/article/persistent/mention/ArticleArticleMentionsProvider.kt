/*
 * Spring component that sets up article-to-article mentions, naming the article entity type as the
 * target and reusing the article mention logic it inherits.
 */
package jetbrains.youtrack.article.persistent.mention

import jetbrains.charisma.parser.mention.ProjectDocumentMentionRenameHandler
import jetbrains.youtrack.article.persistent.XdArticle
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import org.springframework.stereotype.Component

@Component
open class ArticleArticleMentionsProvider : ArticleMentionsProvider<XdArticle>(), ProjectDocumentMentionRenameHandler<XdArticle, XdArticle, XdArticle> {

    override val targetType: XdEntityType<XdArticle>
        get() = XdArticle

    /**
     * Mentions are kept as a link on the mentioning article itself, not on its comments.
     */
    override val mentionedProperty: KProperty1<XdArticle, XdMutableQuery<XdArticle>>
        get() = XdArticle::mentionedArticles

}
