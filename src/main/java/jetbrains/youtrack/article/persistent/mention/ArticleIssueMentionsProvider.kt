/*
 * Spring component that records which issues an article mentions. It reuses the article-level
 * lookups in ArticleMentionsProvider and joins the project-document rename handling for issues.
 */
package jetbrains.youtrack.article.persistent.mention

import jetbrains.charisma.parser.mention.ProjectDocumentMentionRenameHandler
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import org.springframework.stereotype.Component

@Component
class ArticleIssueMentionsProvider : ArticleMentionsProvider<XdIssue>(),
  ProjectDocumentMentionRenameHandler<XdArticle, XdArticle, XdIssue> {

  /**
   * Set once at construction; the base class reads it for every membership check, reverse search
   * and mention listing.
   */
  override val mentionedProperty: KProperty1<XdArticle, XdMutableQuery<XdIssue>> = XdArticle::mentionedIssues
  override val targetType: XdEntityType<XdIssue>
    get() = XdIssue
}
