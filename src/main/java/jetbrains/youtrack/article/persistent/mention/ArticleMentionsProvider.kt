/*
 * Base for mention providers where both the document and the source are an article; subclasses
 * supply only mentionedProperty, an article's link to mentioned entities of type T. Membership
 * checks, the reverse search for mentioning articles and mention listing all go through that link,
 * and only the description is scanned as text.
 */
package jetbrains.youtrack.article.persistent.mention

import jetbrains.charisma.parser.mention.MentionsProvider
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.persistent.mention.XdTextPropertyWrapper
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

abstract class ArticleMentionsProvider<T : XdEntity> : MentionsProvider<XdArticle, XdArticle, T> {
  override val documentType: XdEntityType<XdArticle>
    get() = XdArticle
  override val sourceType: XdEntityType<XdArticle>
    get() = XdArticle
  override val isPrimary: Boolean
    get() = true

  override fun getTextProperties(target: XdArticle): List<XdTextPropertyWrapper<XdArticle>> =
    listOf(XdTextPropertyWrapper(XdArticle::description, XdArticle::description.getDBName()))

  override fun isMentioned(container: XdArticle, entity: T) =
    mentionedProperty(container).contains(entity)

  override fun getMentionedIn(entity: T) =
    XdArticle.query(mentionedProperty.contains(XdArticle::class, entity))

  /**
   * Articles already are the project documents, so the query passes through unchanged.
   */
  override fun toProjectDocuments(items: XdQuery<XdArticle>): XdQuery<XdArticle> = items

  override fun getMentions(container: XdArticle): XdQuery<T> = mentionedProperty(container)
}
