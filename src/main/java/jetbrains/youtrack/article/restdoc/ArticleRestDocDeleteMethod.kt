/*
 * Describes the delete-article method by forwarding each call to fillDeleteMethodDoc, which sets
 * the permissions, the id path segment, the description and a sample.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/** Fills the documentation for deleting an article. */
internal class ArticleRestDocDeleteMethod(
  private val articleIdDescription: String
) : (GapMethodDocRef) -> Unit by { it.fillDeleteMethodDoc(articleIdDescription) }

private fun GapMethodDocRef.fillDeleteMethodDoc(articleIdDescription: String) {
  permissions(ArticleRestDocDeletePermissions)
  // The id text comes from the constructor and is wrapped as a function that returns it.
  pathSegment("id", ArticleRestDocDeleteArticleIdDescription(articleIdDescription))
  doc(ArticleRestDocDeleteDoc)
  sample(ArticleRestDocDeleteSample)
}
