/*
 * Spring component that tracks users mentioned in an article, supplying only the mentionedUsers
 * link to the shared article lookups and adding user-rename handling.
 */
package jetbrains.youtrack.article.persistent.mention

import jetbrains.charisma.parser.mention.UserMentionRenameHandler
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdMutableQuery
import org.springframework.stereotype.Component

@Component
class ArticleUserMentionsProvider : ArticleMentionsProvider<XdUser>(),
  UserMentionRenameHandler<XdArticle, XdArticle> {
  override val mentionedProperty: KProperty1<XdArticle, XdMutableQuery<XdUser>>
    get() = XdArticle::mentionedUsers
}
