package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Fixed description of the visibility field; the builder argument is ignored.
 */
internal object VisibilityDoc : (GapDocStringBuilder) -> String  {
  override fun invoke(visibility: GapDocStringBuilder): String {
    return "Visibility settings of the article. These settings describe who is allowed to see the article."
  }
}
