/*
 * Spring component for issues mentioned inside article comments, pairing the issue entity type
 * with the comment's mentionedIssues link so the inherited comment queries return issues.
 */
package jetbrains.youtrack.article.persistent.mention

import jetbrains.charisma.parser.mention.ProjectDocumentMentionRenameHandler
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import org.springframework.stereotype.Component

@Component
class ArticleCommentIssueMentionsProvider : ArticleCommentMentionsProvider<XdIssue>, ProjectDocumentMentionRenameHandler<XdArticle, XdArticleComment, XdIssue> {

    override val targetType: XdEntityType<XdIssue>
        get() = XdIssue

    /**
     * Its database name is resolved in getMentions, so this must stay a persisted link of
     * XdArticleComment.
     */
    override val mentionedProperty: KProperty1<XdArticleComment, XdMutableQuery<XdIssue>>
        get() = XdArticleComment::mentionedIssues
}
