package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/** Computes the description for deleting an article. */
internal object ArticleRestDocDeleteDoc : (GapDocStringBuilder) -> Any by {
  "Delete the article. Note that this operation can not be undone."
}
