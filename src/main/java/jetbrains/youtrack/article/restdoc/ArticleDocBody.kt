/*
 * Writes the article entity's documentation body into a GapDocStringBuilder: an opening paragraph,
 * then a chapter titled Related Resources with an intro paragraph and a list of four links to
 * other documentation pages.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.chapter
import jetbrains.youtrack.gaprest.doc.model.li
import jetbrains.youtrack.gaprest.doc.model.list
import jetbrains.youtrack.gaprest.doc.model.p

internal object ArticleDocBody : (GapDocStringBuilder) -> Unit {
  override fun invoke(doc: GapDocStringBuilder) {
    doc.p {
      "Represents an article."
    }
    doc.chapter(title = "Related Resources") {
      p {
        "Below you can find the list of resources that let you work with this entity."
      }
      // Each li block yields one HTML anchor whose href names another page file.
      list {
        li {
          "<a href=\"resource-api-articles.xml\">Articles</a>"
        }
        li {
          "<a href=\"resource-api-articles-articleID-parentArticle.xml\">Parent Article</a>"
        }
        li {
          "<a href=\"resource-api-articles-articleID-childArticles.xml\">Sub-articles</a>"
        }
        li {
          "<a href=\"resource-api-admin-projects-projectID-articles.xml\">Articles in a Project</a>"
        }
      }
    }
  }
}
