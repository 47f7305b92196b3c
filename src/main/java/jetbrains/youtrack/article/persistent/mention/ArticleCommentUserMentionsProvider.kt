/*
 * Registers a Spring component that tracks users mentioned in article comments. It points the
 * comment mention logic at each comment's mentionedUsers link and adds the user-rename handling
 * contract.
 */
package jetbrains.youtrack.article.persistent.mention

import jetbrains.charisma.parser.mention.UserMentionRenameHandler
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdMutableQuery
import org.springframework.stereotype.Component

@Component
class ArticleCommentUserMentionsProvider : ArticleCommentMentionsProvider<XdUser>,
  UserMentionRenameHandler<XdArticle, XdArticleComment> {
  override val mentionedProperty: KProperty1<XdArticleComment, XdMutableQuery<XdUser>>
    get() = XdArticleComment::mentionedUsers
}
