/*
 * Holds the options for an article export: which articles to export, whether to include children,
 * attachments and comments, whether to produce a single document, the content type and the link.
 * Each instance draws its own random UUID.
 */
package jetbrains.youtrack.article.gaprest.export

import java.util.UUID
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.article.gaprest.Article

open class ArticlesExportRequest : DelegateProvider<ArticlesExportRequest>() {
  var articles: List<Article>? by nullableDelegate()
  var includeChildren: Boolean by nullableDelegate()
  var includeAttachments: Boolean by nullableDelegate()
  var includeComments: Boolean by nullableDelegate()
  var singleDocument: Boolean by nullableDelegate()
  var contentType: String by nullableDelegate()
  var link: String by nullableDelegate()
  var uuid: String = UUID.randomUUID().toString()

  override fun isAccessible(): Boolean {
    return true
  }
  /**
   * Every request reports the same id, export, so only uuid tells two requests apart.
   */
  override val id: String get() {
    return "export"
  }
}
